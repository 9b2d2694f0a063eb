/*
 * Does all its work in onCreate and shows no screen of its own. The VPN is stopped before any
 * toast, and finish() runs on both paths.
 */
package mobi.melvevo.usvpn.connect;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import de.blinkt.openvpn.core.VpnStatus;

import mobi.melvevo.usvpn.R;

/**
 * Stops the VPN and finishes; with the extra silent_disconnect it shows nothing.
 */
public class DisconnectVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnStatus.stopVPN();
        // A missing extra reads as false, so the toast shows unless the caller set
        // silent_disconnect to true.
        if (!getIntent().getBooleanExtra("silent_disconnect", false)) {
            Toast.makeText(this, R.string.vpn_disconnected, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
