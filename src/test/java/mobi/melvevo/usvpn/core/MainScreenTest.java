/*
 * Checks that the application in this run is a VPNApplication and that MainActivity opens with its
 * connect toggle visible. It then opens the drawer from the start edge and expects the email
 * label, with no one signed in, to hold the release version string.
 */
package mobi.melvevo.usvpn.core;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import de.blinkt.openvpn.core.VPNApplication;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenOpensAndDrawerShowsVersion() throws Exception {
        TestApp.prepare();
        assertTrue(RuntimeEnvironment.getApplication() instanceof VPNApplication);
        MainActivity activity = TestApp.launch(null);
        assertEquals(View.VISIBLE, activity.buttonToggleConnect.getVisibility());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false turns off the animation, so isDrawerOpen is already true on the next line.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        TextView label = activity.findViewById(R.id.drawer_user_email);
        assertEquals("USVPN_Release_1_1.0", label.getText().toString());
    }
}
