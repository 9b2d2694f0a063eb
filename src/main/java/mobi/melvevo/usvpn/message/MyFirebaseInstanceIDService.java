/*
 * When Firebase refreshes the instance ID token, this service reads the new token, writes it to
 * the app log through AppTracker and passes it to sendRegistrationToServer.
 */
package mobi.melvevo.usvpn.message;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import mobi.melvevo.usvpn.core.AppTracker;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppTracker.log(this, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
    }
}
