package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Auth, with no network: a credential whose Google account the picker gave
 * signs that account in, and the signed-in user is kept for the process until signOut.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIdToken(credential.idToken);
        if (account == null) {
            return new Task<>(null, new IllegalArgumentException("Unknown Google ID token"));
        }
        currentUser = new FirebaseUser(account);
        return new Task<>(new AuthResult(), null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
