/*
 * Drives MainActivity's connect and disconnect paths against the stub server and checks the
 * visible buttons, the VPN state and each IdleNotification action. Every test starts from
 * prepare() with consent treated as given; a test that needs the consent dialog overrides that.
 */
package mobi.melvevo.usvpn.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;

import de.blinkt.openvpn.core.VPNApplication;
import de.blinkt.openvpn.core.VpnStatus;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;
import mobi.melvevo.usvpn.notification.IdleNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
        // A null prepare result means consent is already given, so connectVPN goes straight to
        // fetchProfile.
        ShadowVpnService.setPrepareResult(null);
    }

    @Test
    public void connectsAfterConsentThenDisconnectsThroughThePanel() throws Exception {
        // A non-null intent makes connectVPN start it for a result instead of fetching.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = TestApp.launch(null);
        activity.buttonToggleConnect.performClick();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK runs fetchProfile, which shows the overlay at once, before any network reply.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.layoutConnecting.getVisibility());

        // The disconnect button appears only when updateState gets LEVEL_CONNECTED.
        TestApp.waitFor(() -> activity.buttonToggleDisconnect.getVisibility() == View.VISIBLE);
        assertTrue(VpnStatus.isVPNActive());
        assertEquals(View.GONE, activity.buttonToggleConnect.getVisibility());
        assertEquals(View.GONE, activity.layoutConnecting.getVisibility());
        // getNextStartedService consumes this entry, so the check at the end sees the stop action.
        assertEquals(IdleNotification.ACTION_START_CONNECT_VPN, shadowOf(activity).getNextStartedService().getAction());

        // Cancel keeps the VPN up; Back closes the panel before anything else.
        View panel = activity.findViewById(R.id.dialog_disconnect_vpn);
        activity.buttonToggleDisconnect.performClick();
        activity.findViewById(R.id.disconnect_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(VpnStatus.isVPNActive());
        activity.buttonToggleDisconnect.performClick();
        // The panel is open here, so Back closes it instead of leaving the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());

        activity.buttonToggleDisconnect.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Accepting stops the VPN; updateState's default branch then restores the connect button
        // and starts the stop action.
        activity.findViewById(R.id.disconnect_accept).performClick();
        assertFalse(VpnStatus.isVPNActive());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonToggleConnect.getVisibility());
        assertEquals(IdleNotification.ACTION_STOP_CONNECT_VPN, shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void refusedProfileRequestBringsTheConnectButtonBack() throws Exception {
        // Signed with another certificate, the request is one the server cannot read.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0badc0de")};
        MainActivity activity = TestApp.launch(null);
        activity.buttonToggleConnect.performClick();

        // The failure comes through requestFail, so the toast is the server message, not the
        // profile message.
        TestApp.waitFor(() -> activity.buttonToggleConnect.getVisibility() == View.VISIBLE);
        assertFalse(VpnStatus.isVPNActive());
        assertEquals(View.GONE, activity.layoutConnecting.getVisibility());
        assertEquals(activity.getString(R.string.connect_failed_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectsOnStartWhenAutoConnectIsOnOrFromTheProtectButton() throws Exception {
        // Set before launch, since onCreate reads the preference only once.
        VPNApplication.getInstance().getPreferences().edit().putBoolean("connect_when_app_start", true).apply();
        MainActivity auto = TestApp.launch(null);
        TestApp.waitFor(() -> auto.buttonToggleDisconnect.getVisibility() == View.VISIBLE);

        // Stopping the VPN and clearing the preference makes the second connect come only from the
        // extra.
        VpnStatus.stopVPN();
        VPNApplication.getInstance().getPreferences().edit().putBoolean("connect_when_app_start", false).apply();
        // "direct" equal to 3 is the launch extra that onCreate checks.
        Intent protect = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("direct", 3);
        MainActivity direct = TestApp.launch(protect);
        TestApp.waitFor(() -> direct.buttonToggleDisconnect.getVisibility() == View.VISIBLE);
    }
}
