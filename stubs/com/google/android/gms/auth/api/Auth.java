package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Sign-In, with no network. The account picker is Android's and Google's, so
 * the host answers the Intent that getSignInIntent gives; its answer holds the chosen account in
 * the extras "id", "email", "display_name", "photo_url" and "id_token".
 */
public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            Bundle extras = data == null ? null : data.getExtras();
            if (extras == null || extras.getString("id_token") == null) {
                return new GoogleSignInResult(null, new Status("Sign-in cancelled"));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(extras.getString("id"),
                    extras.getString("email"), extras.getString("display_name"),
                    extras.getString("photo_url"), extras.getString("id_token"));
            return new GoogleSignInResult(account, new Status("Signed in"));
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status("Signed out"));
        }
    }
}
