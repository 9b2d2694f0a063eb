/*
 * Keeps the signed-in user's session in memory and a few per-device flags in the app's shared
 * preferences. Sign-in fills the profile fields. A completed fetch stores the account detail and
 * stamps the fetch time. VIP status combines that detail with TimerUtil's expiry check against the
 * stamp. Sign-in and data fetch each have their own state code, and isLogin needs both done.
 * Clearing resets the session but keeps any fetched detail, downgraded to free.
 */
package mobi.melvevo.usvpn.user;

import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.firebase.auth.FirebaseUser;

import de.blinkt.openvpn.core.VPNApplication;

import mobi.melvevo.usvpn.database.UserObject;
import mobi.melvevo.usvpn.util.TimerUtil;

public class UserManager {
    /**
     * Keys into the shared preferences from VPNApplication; changing a string orphans values
     * already saved under the old key.
     */
    public static final String TAG_SHOULD_SHOW_RATE_POPUP = "rate_popup";

    public static final String TAG_LAST_REQUEST_TIME = "request_time";
    public static final String TAG_IDLE_TIME_USE_VPN = "idle_time_use_vpn";
    public static final String TAG_NOTIFICATION_IDLE = "notification_idle";
    public static final String TAG_NEED_SHOW_TUTORIAL = "need_show_tutorial";
    public static final String TAG_AUTO_CONNECT_WHEN_START  = "connect_when_app_start";


    public static final int AUTHEN_STATE_NONE = 0;
    public static final int AUTHEN_STATE_DOING = 1;
    public static final int AUTHEN_STATE_DONE = 2;
    public static final int AUTHEN_STATE_FAIL = 3;
    private int stateAuthentication = AUTHEN_STATE_NONE;

    /**
     * Progress codes for the user data fetch, kept apart from the authentication state so each can
     * advance independently.
     */
    public static final int REQUEST_USER_DATA_NONE = 0;
    public static final int REQUEST_USER_DATA_DOING = 1;
    public static final int REQUEST_USER_DATA_DONE = 2;
    public static final int REQUEST_USER_DATA_FAIL = 3;
    private int stateRequestUserData = REQUEST_USER_DATA_NONE;


    public static final int USER_FREE = 0;
    public static final int USER_VIP = 1;

    private boolean isLogin = false;
    private UserObject.UserData.UserDetail userDetail;

    @Nullable
    private String userEmail;
    @Nullable
    private String userName;
    @Nullable
    private Uri userPhoto;
    @Nullable
    private String userIdToken;

    public UserManager() {

    }

    public boolean isVip(){
        if(userDetail == null)
            return false;

        // A nonzero flag alone is not enough: the subscription must also not have run out, judged
        // from the server's expire and current times plus the local time elapsed since the last
        // fetch.
        return (userDetail.getIsvip() !=0) && TimerUtil.isTimeLoginValid(this);
    }

    public UserObject.UserData.UserDetail getUserDetail() {
        return userDetail;
    }

    @Nullable
    public synchronized String getUserIdToken(){
        return userIdToken;
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    @Nullable
    public Uri getUserPhoto() {
        return userPhoto;
    }

    @Nullable
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * A null user or a null token clears all four profile fields together, so they either all come
     * from one sign-in or are all null; the state codes are left untouched.
     */
    public void setAuthenticatedData(@Nullable FirebaseUser user, @Nullable String userIdToken) {
        if (user == null || userIdToken == null) {
            this.userEmail = null;
            this.userName = null;
            this.userPhoto = null;
            this.userIdToken = null;
        } else {
            this.userEmail = user.getEmail();
            this.userName = user.getDisplayName();
            this.userPhoto = user.getPhotoUrl();
            this.userIdToken = userIdToken;
        }
    }

    public void setStateAuthentication(int stateAuthen) {
        this.stateAuthentication = stateAuthen;
    }

    public int getStateAuthentication() {
        return stateAuthentication;
    }

    public boolean isAuthenticating() {
        return stateAuthentication == AUTHEN_STATE_DOING;
    }

    public boolean isAuthenticated() {
        return stateAuthentication == AUTHEN_STATE_DONE;
    }

    public void setStateRequestUserData(int state) {
        this.stateRequestUserData = state;
    }

    public int getStateRequestUserData() {
        return stateRequestUserData;
    }

    public boolean isUserDataFetching(){
        return stateRequestUserData == REQUEST_USER_DATA_DOING;
    }

    public boolean isUserDataValid() {
        return stateRequestUserData == REQUEST_USER_DATA_DONE;
    }

    /**
     * TimerUtil measures elapsed time from the stored stamp, so it must be written together with
     * the detail whose server current time it pairs with.
     */
    public void onFetchDataCompleted(UserObject.UserData.UserDetail userDetail) {
        this.userDetail = userDetail;

        // save fetch data time to Share
        SharedPreferences.Editor pfe = VPNApplication.getInstance().getPreferences().edit();
        pfe.putLong(TAG_LAST_REQUEST_TIME, System.currentTimeMillis());
        pfe.apply();
    }

    public void onClearUserData(){
        stateAuthentication = AUTHEN_STATE_NONE;

        // With no fetched detail, the fetch state goes back to none; otherwise the detail and its
        // fetch state stay, and only the VIP flag is downgraded.
        if(userDetail == null){
            stateRequestUserData = REQUEST_USER_DATA_NONE;
        }else{
            userDetail.setIsvip(USER_FREE);
        }

        userName = null;
        userEmail = null;
        userPhoto = null;
        userIdToken = null;

        // Remove last fetch data time on Shared
        SharedPreferences.Editor pfe = VPNApplication.getInstance().getPreferences().edit();
        // Without the stamp, getLastRequestTime returns -1, so the elapsed time in TimerUtil
        // becomes about the whole current epoch time and the expiry check fails.
        pfe.remove(TAG_LAST_REQUEST_TIME);
        pfe.apply();
    }

    /**
     * Requires both a finished sign-in and a finished data fetch; right after onClearUserData this
     * is false because authentication is reset to none.
     */
    public boolean isLogin() {
        return stateAuthentication == AUTHEN_STATE_DONE && stateRequestUserData == REQUEST_USER_DATA_DONE;
    }

    public long getLastRequestTime() {
        return VPNApplication.getInstance().getPreferences().getLong(TAG_LAST_REQUEST_TIME, -1);
    }

    public void disableRatePopup(){
        SharedPreferences.Editor pfe = VPNApplication.getInstance().getPreferences().edit();
        pfe.putBoolean(TAG_SHOULD_SHOW_RATE_POPUP, false);
        pfe.apply();
    }

    /**
     * Read-modify-write of the idle counter: a stored 2 is written as 3 and 3 is returned; with
     * nothing stored it starts from 0 and returns 1.
     */
    public int addIdleTimeConnectVPN(){
        int idleTime = getIdleTimeConnectVPN();
        SharedPreferences.Editor pfe = VPNApplication.getInstance().getPreferences().edit();
        pfe.putInt(TAG_IDLE_TIME_USE_VPN, ++idleTime);
        pfe.apply();
        return idleTime;
    }

    public void removeIdleTimeConnectVPN(){
        SharedPreferences.Editor pfe = VPNApplication.getInstance().getPreferences().edit();
        pfe.putInt(TAG_IDLE_TIME_USE_VPN, 0);
        pfe.apply();
    }

    public int getIdleTimeConnectVPN(){
        return VPNApplication.getInstance().getPreferences().getInt(TAG_IDLE_TIME_USE_VPN, 0);
    }

    /**
     * Defaults to true, so the tutorial shows until disableShowTutorial has stored false.
     */
    public boolean needShowTutorial(){
        return VPNApplication.getInstance().getPreferences().getBoolean(TAG_NEED_SHOW_TUTORIAL, true);
    }

    public void disableShowTutorial(){
        SharedPreferences.Editor pfe = VPNApplication.getInstance().getPreferences().edit();
        pfe.putBoolean(TAG_NEED_SHOW_TUTORIAL, false);
        pfe.apply();
    }
}
