// Stand-in for Google Play services sign-in: the sign-in screen is the host's; its result Intent
// carries the ID token in the EXTRA_ID_TOKEN extra, and sign-in succeeds only when it does.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {

    /** Action of the Intent that getSignInIntent gives (no component: the host answers it). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    /** String extra of the sign-in result Intent holding the signed-in account's ID token. */
    public static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (token == null || token.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(token));
    }
}
