package mobi.melvevo.usvpn;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import de.blinkt.openvpn.core.VpnStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.melvevo.usvpn.core.MainActivity;
import mobi.melvevo.usvpn.stub.ApiServer;
import mobi.melvevo.usvpn.util.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the app up as a device has it: the package signed, the API stub server running and
 * Links pointed at it, and no signed-in user, VPN or purchase left from an earlier test.
 */
public final class TestApp {
    public static final Signature CERTIFICATE = new Signature("3082010a0282010100c0ffee75737670");

    private static final List<MainActivity> LAUNCHED = new ArrayList<>();

    private TestApp() {
    }

    /**
     * Starts MainActivity with the intent, as the launcher or a notification does; the next
     * prepare() stops it from following the VPN.
     */
    public static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        LAUNCHED.add(activity);
        return activity;
    }

    public static ApiServer prepare() throws Exception {
        for (MainActivity activity : LAUNCHED) {
            VpnStatus.removeStateListener(activity);
        }
        LAUNCHED.clear();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{CERTIFICATE};
        FirebaseAuth.getInstance().signOut();
        VpnStatus.stopVPN();
        shadowOf(app).clearStartedServices();
        IabHelper.setPaidForTest(false);
        return ApiServer.start(CERTIFICATE.toByteArray());
    }

    /**
     * Taps the drawer's login button and answers the account picker with the given result.
     */
    public static void signIn(MainActivity activity, int resultCode, Intent account) {
        activity.findViewById(R.id.drawer_login_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, resultCode, account);
    }

    /**
     * The picker's answer for an account of that name.
     */
    public static Intent account(String name, String idToken) {
        return new Intent().putExtra("id", name).putExtra("email", name + "@example.com")
                .putExtra("display_name", name).putExtra("id_token", idToken);
    }

    /**
     * Runs the main looper and its clock until the condition holds, giving the network up to ten
     * seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
