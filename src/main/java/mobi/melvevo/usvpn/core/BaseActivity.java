/*
 * Runs Google sign-in, exchanges the account for a Firebase user, refreshes that user's ID token
 * and then fetches the app's user record from the server, reporting each outcome to subclasses
 * through OnUserConnectionListener callbacks. The path runs signInGoogle, the sign-in screen,
 * onActivityResult, firebaseAuthWithGoogle, handleFirebaseUserInfo and, for a signed-in user,
 * googleSignInCompleted with the token. requestUserData posts the request with this activity as
 * listener, and requestSuccess parses the reply and hands the detail to UserManager.
 * Authentication and fetch state live in the UserManager taken from VPNApplication, which each
 * step updates.
 */
package mobi.melvevo.usvpn.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import de.blinkt.openvpn.core.VPNApplication;

import mobi.melvevo.usvpn.database.UserObject;
import mobi.melvevo.usvpn.notification.IdleNotification;
import mobi.melvevo.usvpn.request.Links;
import mobi.melvevo.usvpn.request.RequestLink;
import mobi.melvevo.usvpn.request.RequestListener;
import mobi.melvevo.usvpn.request.RequestStringPost;
import mobi.melvevo.usvpn.user.UserManager;

/**
 * Shared Google and Firebase sign-in flow. Subclasses receive results through the
 * OnUserConnectionListener callbacks. The authentication and user-data states are UserManager's.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        OnUserConnectionListener,
        RequestListener {

    private static final String TAG = "BaseActivity";

    /**
     * Request code that onActivityResult matches to pick the sign-in result out of other activity
     * results.
     */
    private static final int RC_SIGN_IN = 6591;

    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;
    protected UserManager userManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID token is requested with the web client ID because firebaseAuthWithGoogle builds
        // the Firebase credential from the account's ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(mobi.melvevo.usvpn.R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and sends unresolved connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mAuth = FirebaseAuth.getInstance();
        userManager = VPNApplication.getInstance().getUserManager();
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /* Sign in to firebase auth using google account */
    public void signInGoogle() {
        if (userManager.isAuthenticating() || userManager.isUserDataFetching()) {
            /* Make sure only 1 authentication is running at same time */
            return;
        }
        AppTracker.log(this, " App Login! ");
        // Marked as doing before the sign-in screen opens, so a second call during the flow is
        // turned away by the check above.
        userManager.setStateAuthentication(UserManager.AUTHEN_STATE_DOING);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /* Sign out all google requests */
    public void signOutGoogle() {
        // Without a connected client the Firebase and Google sign-out calls are skipped and only
        // the local user data is cleared.
        if (mGoogleApiClient.isConnected()) {
            mAuth.signOut();
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // The status is not inspected; any result is passed on as no user,
                            // which ends in actionLogoutSuccess and onSignOut.
                            handleFirebaseUserInfo(null, "Google sign-out success!");
                        }
                    });
            try {
                FirebaseAuth.getInstance().signOut();
            } catch (Exception e) {
                AppTracker.error(TAG, Log.getStackTraceString(e));
            }
        } else {
            actionLogoutSuccess();
        }
    }

    /**
     * Sends the device fields, the optional purchase data and the login keys, encrypted by
     * buildEncrypt, with a timeout of 1000 * 30 = 30000 ms; the reply comes back to requestStart,
     * requestSuccess or requestFail of this activity under the tag fetch_user_data.
     */
    protected void requestUserData(@Nullable String loginKeys, @Nullable String purchaseData) {
        AppTracker.log(TAG, "start fetching User Data");
        RequestLink rq = newDeviceRequest(Links.link_user);

        if (purchaseData != null) {
            rq.put("jsonpurchasedata", purchaseData);
        }
        // loginkeys is always sent, as an empty string when no keys are given, while
        // jsonpurchasedata is added only when non-null.
        rq.put("loginkeys", (loginKeys == null) ? "" : loginKeys);
        /* Request server */
        RequestStringPost.newRequest(rq.buildEncrypt(), false, "fetch_user_data", this)
                .timeout(1000 * 30)
                .request();
    }

    /**
     * A request to link carrying the device fields that every API call sends.
     */
    protected RequestLink newDeviceRequest(String link) {
        RequestLink rq = new RequestLink(link);
        rq.put("uuid", VPNApplication.getUUID());
        rq.put("packageName", getPackageName());
        rq.put("devicedetail", VPNApplication.getDeviceDetail());
        rq.put("notifykeys", FirebaseInstanceId.getInstance().getToken());
        return rq;
    }

    @Override
    public void requestStart(String requestTag) {
        // The requestTag is not read here or in the other two callbacks, so every request made
        // with this activity as listener drives the user-data state.
        userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_DOING);
    }

    @Override
    public void requestSuccess(String requestTag, String response) {
        AppTracker.log(this, "User Data Login Success :\n" + response);
        Gson gson = new Gson();
        UserObject userObject = null;
        try {
            // An empty body gives null and a body that is not JSON throws; both are reported as a
            // failed fetch.
            userObject = gson.fromJson(response, UserObject.class);
        } catch (Exception e) {
            AppTracker.error(this, e);
        }
        // Three failures share onFetchUserDataFailed with different prefixes: an empty or
        // unparseable reply (Client), a non-zero error code from the server (Server Data, with its
        // message) and, below, a reply whose data lists are empty (Client).
        if (userObject == null) {
            userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_FAIL);
            onFetchUserDataFailed("Client : user data error");
        } else if (userObject.getError() != 0) {
            userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_FAIL);
            onFetchUserDataFailed("Server Data : " + userObject.getMessage());
        } else {
            UserObject.UserData.UserDetail userDetailObj = null;
            try {
                // A missing or empty data list at either level throws here; that is caught and
                // reported as a failed fetch.
                userDetailObj = userObject.getData().get(0).getData().get(0);
            } catch (Exception e) {
                AppTracker.error(this, e);
                userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_FAIL);
                onFetchUserDataFailed("Client : user data error");
            }
            // After the catch above the value is still null, so a failure already reported there
            // is not followed by a success path.
            if (userDetailObj != null) {
                userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_DONE);
                actionLoginAndFetchDataSuccess(userDetailObj);
            }
        }
    }

    @Override
    public void requestFail(String requestTag, VolleyError error) {
        // Any Volley error, whether no response or an error status, is reported with the same
        // connection message.
        userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_FAIL);
        onFetchUserDataFailed("Server : internet connection error");
    }

    /**
     * Junction for sign-in outcomes: a non-null user gets a freshly fetched ID token before the
     * session is recorded, while null, used for sign-out and failures, clears the session through
     * actionLogoutSuccess.
     */
    private void handleFirebaseUserInfo(FirebaseUser user, String desc) {
        AppTracker.log(TAG, desc == null ? "NULL " : desc);

        if (user != null) {
            AppTracker.log(this, "request Login Token.");
            // Passing true forces a new token from Firebase instead of a cached one, so the token
            // given to googleSignInCompleted is current.
            user.getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();
                                AppTracker.log(this, "Login Token success.");
                                // Authentication is marked ready and the data state is reset to none
                                // before googleSignInCompleted runs, so the next user-data fetch
                                // starts from idle.
                                userManager.setStateAuthentication(UserManager.AUTHEN_STATE_DONE);
                                userManager.setStateRequestUserData(UserManager.REQUEST_USER_DATA_NONE);
                                // The user and token are handed to UserManager before the subclass
                                // callback runs.
                                userManager.setAuthenticatedData(user, idToken);
                                googleSignInCompleted( idToken );
                            } else {
                                // A token failure is reported, the state set to failed and the
                                // local session cleared, so subclasses get onAuthenticationFail
                                // followed by onSignOut.
                                onAuthenticationFail("Error get ID Token");
                                userManager.setStateAuthentication(UserManager.AUTHEN_STATE_FAIL);
                                actionLogoutSuccess();
                            }
                        }
                    });
        } else {
            actionLogoutSuccess();
        }
    }

    /**
     * UserManager takes the detail first, then the subclass is told, then the IdleNotification
     * service is started with the countdown action.
     */
    private void actionLoginAndFetchDataSuccess(UserObject.UserData.UserDetail userDetail) {
        AppTracker.log(TAG, "login success!");
        /* Notify UserManager fetch data is completed */
        userManager.onFetchDataCompleted(userDetail);
        /* Notify Extended classes */
        onFetchUserDataCompleted();
        /* Start countdown notification */
        Intent intent = new Intent(this, IdleNotification.class);
        intent.setAction(IdleNotification.ACTION_START_COUNTDOWN_EXPIRE);
        startService(intent);
    }

    /**
     * Reached on explicit sign-out and on each failed sign-in step; UserManager's data is cleared
     * before onSignOut so subclasses see the cleared state.
     */
    private void actionLogoutSuccess() {
        AppTracker.log(TAG, "logout success!");
        userManager.onClearUserData();
        onSignOut();
    }

    /**
     * Restore the session of the currently signed-in firebase user, if any.
     */
    public void onStartUser() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // The state is set to doing even when there is no current user. In that case the null user
        // goes straight to actionLogoutSuccess.
        userManager.setStateAuthentication(UserManager.AUTHEN_STATE_DOING);
        handleFirebaseUserInfo(currentUser, "onStart");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        AppTracker.log(TAG, "onConnectionFailed");
        // Reports the failure first, then signs out so any partial session is cleared and
        // onSignOut follows.
        onAuthenticationFail("on Connection Google Sign-In Failed");
        signOutGoogle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // getSignInResultFromIntent can give null, and a cancelled or failed sign-in gives a
            // result that is not successful; both take the failure branch.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                onAuthenticationFail("Google : Sign-In failed");
                // After onAuthenticationFail the null user ends in actionLogoutSuccess, so
                // subclasses also get onSignOut; the status message, when present, goes only to
                // the log.
                handleFirebaseUserInfo(null,
                        result != null ?
                                "Google : Sign-In failed (" + result.getStatus().getStatusMessage() + ")" :
                                "Google : Sign-In failed ");
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AppTracker.log(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing the activity makes this an activity-scoped listener, which the Tasks API removes
        // when the activity stops, so a result arriving after that is not delivered.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            handleFirebaseUserInfo(user, "signInWithCredential:success");
                        } else {
                            onAuthenticationFail("Google : firebase auth failed");
                            handleFirebaseUserInfo(null, "signInWithCredential:failure\n" + task.getException());
                        }
                    }
                });
    }

}
