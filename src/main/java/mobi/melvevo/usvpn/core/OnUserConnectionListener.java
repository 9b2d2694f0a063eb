/*
 * Callbacks reporting Google sign-in, the outcome of a user data fetch, authentication failure and
 * sign-out.
 */
package mobi.melvevo.usvpn.core;

public interface OnUserConnectionListener {

    void googleSignInCompleted(String token);

    void onFetchUserDataCompleted();

    void onFetchUserDataFailed(String errorMessage);

    void onAuthenticationFail(String errorMessage);

    void onSignOut();
}
