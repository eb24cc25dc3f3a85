/*
 * Retrofit interface declaring two GET requests against the REST service: note list and status.
 */
package ru.dordabex.myeasynotes.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

import ru.dordabex.myeasynotes.domains.RestNote;

public interface Api {
    @GET("/rest/notes")
    Call<List<RestNote>> getNotes();

    @GET("/rest/status")
    Call<String> setLoaded();
}
