/*
 * Taps drawer rows and checks the intent each one starts, first with no other apps present, then
 * with the Facebook app and the other VPN app installed. A last case covers what the rate row
 * opens once unresolvable intents throw. The auto-connect switch must show the stored preference
 * and write it back when toggled.
 */
package mobi.melvevo.usvpn.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Switch;

import de.blinkt.openvpn.core.VPNApplication;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static final String CLOUD_VPN = "mobi.melvevo.cloudvpn";

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
    }

    /**
     * Returns the activity intent the application recorded next, or null if the tap started none.
     */
    private static Intent tap(MainActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Gives the package a MAIN/LAUNCHER activity, so looking up its launch intent finds one.
     */
    private static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void rowsOpenTheStoreFacebookAndTheOtherApp() {
        MainActivity activity = TestApp.launch(null);
        // With nothing installed, each row falls back to a store or web address. The referrer's
        // '=' and '&' are percent-encoded.
        assertEquals("market://details?id=mobi.melvevo.usvpn", tap(activity, R.id.drawer_rate_us).getDataString());
        assertEquals("https://www.facebook.com/usvpn", tap(activity, R.id.drawer_like_us).getDataString());
        assertEquals("market://details?id=" + CLOUD_VPN + "&referrer=utm_source%3Dusvpn%26utm_campaign%3Dmorelocation",
                tap(activity, R.id.drawer_more_location).getDataString());

        install("com.facebook.katana");
        install(CLOUD_VPN);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/usvpn",
                tap(activity, R.id.drawer_like_us).getDataString());
        // With CLOUD_VPN installed, the row launches that app's own activity instead of its store
        // page.
        assertEquals(CLOUD_VPN, tap(activity, R.id.drawer_more_location).getComponent().getPackageName());

        // From here, starting an intent that nothing resolves throws. The rate row is expected to
        // end on the https store address, which the browser added below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        assertEquals("https://play.google.com/store/apps/details?id=mobi.melvevo.usvpn",
                tap(activity, R.id.drawer_rate_us).getDataString());
    }

    @Test
    public void autoConnectSwitchFollowsThePreference() {
        VPNApplication.getInstance().getPreferences().edit().putBoolean("connect_when_app_start", true).apply();
        MainActivity activity = TestApp.launch(null);
        Switch autoConnect = activity.findViewById(R.id.drawer_auto_connect_switch);
        assertTrue(autoConnect.isChecked());

        // Tapping the row, not the switch itself, flips both the switch and the stored value.
        activity.findViewById(R.id.drawer_auto_connect).performClick();
        assertFalse(autoConnect.isChecked());
        // The default true in getBoolean makes this pass only if false was actually stored.
        assertFalse(VPNApplication.getInstance().getPreferences().getBoolean("connect_when_app_start", true));
    }
}
