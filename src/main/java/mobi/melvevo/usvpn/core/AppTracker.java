/*
 * Reports screen views and button taps to Firebase Analytics as SELECT_CONTENT events, using the
 * analytics instance held by VPNApplication. The Activity overloads take the activity's simple
 * class name as the screen name and pass it to the String overloads, which build the event bundle.
 * Failures while building and logging an event are caught and dropped, so tracking does not
 * interrupt the caller. The deprecated Object overloads turn an object into a tag of TAG_PREFIX
 * plus its simple class name and forward it to the String log and error methods.
 */
package mobi.melvevo.usvpn.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.blinkt.openvpn.core.VPNApplication;

/**
 * Class dung de log va gui tracker khi cong tac trien khai
 *
 *
 */
@SuppressWarnings("unused")
public class AppTracker {

    private static final String TAG_PREFIX = "AppLog ";
    private static final boolean hasDebug = false;

    @Deprecated
    public static void log(String TAG, String message) {

    }

    @Deprecated
    public static void error(String TAG, String errorMessage) {

    }

    @Deprecated
    public static void log(Object object, String message) {
        // A null object gives the bare prefix as the tag, while an instance of MainActivity gives
        // "AppLog MainActivity".
        log(object != null ? TAG_PREFIX + object.getClass().getSimpleName() : TAG_PREFIX, message);
    }

    @Deprecated
    public static void error(Object object, String errorMessage) {
        error(object != null ? TAG_PREFIX + object.getClass().getSimpleName() : TAG_PREFIX, errorMessage);
    }

    @Deprecated
    public static void error(Object object, Exception e) {
        error(object != null ? TAG_PREFIX + object.getClass().getSimpleName() : TAG_PREFIX, Log.getStackTraceString(e));
    }

    public static void trackerScreen(Activity activity) {
        try {
            String screenName = activity.getClass().getSimpleName();
            trackerScreen(screenName);
        } catch (Exception e) {
            //
        }
    }

    public static void trackerScreen(String screenName) {
        // The analytics lookup sits outside the try, so anything it throws reaches the caller;
        // through the Activity overload it is caught there.
        FirebaseAnalytics mFirebaseAnalytics = VPNApplication.getInstance().getDefaultTracker();
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception e) {
            //
        }
    }

    public static void trackerButton(Activity activity, String eventName) {
        try {
            String screenName = activity.getClass().getSimpleName();
            trackerButton(screenName, eventName);
        } catch (Exception e) {
            //
        }
    }

    public static void trackerButton(String screenName, String eventName) {
        FirebaseAnalytics mFirebaseAnalytics = VPNApplication.getInstance().getDefaultTracker();
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
            // Unlike trackerScreen, CONTENT_TYPE carries the screen name and ITEM_NAME the event:
            // trackerButton("MainActivity", "login_drawer") sends ITEM_NAME "login_drawer" with
            // CONTENT_TYPE "MainActivity".
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception e) {
            //
        }
    }

    public static void trackerConnect(Activity activity, String typeConnectServer, long timeUse, String fromRes) {
        VPNApplication.getInstance().getDefaultTracker();
    }
}
