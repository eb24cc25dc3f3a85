package ru.dordabex.myeasynotes.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * REST client of the notes site. The base URL is the system property "myeasynotes.api"
 * (default http://localhost:8080/); every request carries the sign-in ID token.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "myeasynotes.api";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static String token;
    private static Api api;

    public static void setToken(String idToken) {
        token = idToken;
    }

    public static void setupRestClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
                    return chain.proceed(request);
                })
                .build();

        // Callbacks come back on the main thread, where the screens touch views and toasts.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainThread = mainHandler::post;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                // Scalars first: setLoaded's String body; Gson for the notes list.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
        api = retrofit.create(Api.class);
    }

    public static Api get() {
        return api;
    }
}
