// Stand-in for Google Play services API client: Api, a token naming an API that is added to a
// GoogleApiClient with options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
