package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Sign-In's account. Each account the picker answered with is kept by its ID
 * token for the process, so that a credential made from the token finds its account again.
 */
public class GoogleSignInAccount {
    private static final Map<String, GoogleSignInAccount> BY_ID_TOKEN = new HashMap<>();

    private final String id;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String displayName, String photoUrl, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        synchronized (BY_ID_TOKEN) {
            BY_ID_TOKEN.put(idToken, this);
        }
    }

    public static GoogleSignInAccount fromIdToken(String idToken) {
        synchronized (BY_ID_TOKEN) {
            return BY_ID_TOKEN.get(idToken);
        }
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }
}
