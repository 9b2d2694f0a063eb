/*
 * Drives a disconnect confirmation panel that is part of MainActivity's layout rather than a
 * separate window. The constructor finds the panel, hides it, loads a medium-rectangle banner ad
 * into the activity's ad container and wires both buttons to this listener. Show and dismiss
 * toggle the panel's visibility and keep isDialogShowing in step. Accept asks the activity to
 * force-disconnect only while the VPN is active, and both buttons close the panel. MainActivity
 * must already have its content view set, because every view is looked up through it.
 */
package mobi.melvevo.usvpn.ads;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.blinkt.openvpn.core.VpnStatus;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.core.MainActivity;

public class DisconnectDialog implements View.OnClickListener {
    private static final String TAG = "DisconnectDialog";
    private MainActivity mainActivity;
    private View dialogDisconnectVPN;
    private boolean isDialogShowing = false;
    private TextView cancelButton;
    private TextView disconnectButton;

    private FrameLayout adContainer;
    private AdView adView;

    public DisconnectDialog(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        dialogDisconnectVPN = mainActivity.findViewById(R.id.dialog_disconnect_vpn);
        adContainer = (FrameLayout) mainActivity.findViewById(R.id.native_ad_container);

        // Hidden at construction so it appears only after showDisconnectDialog.
        dialogDisconnectVPN.setVisibility(View.GONE);
        //cancel button
        this.cancelButton = (TextView) dialogDisconnectVPN.findViewById(R.id.disconnect_cancel);
        //disconnect button
        this.disconnectButton = (TextView) dialogDisconnectVPN.findViewById(R.id.disconnect_accept);

        // The ad is requested at construction, not when the panel is shown, so it can load before
        // the user opens the panel.
        initAds();
        this.cancelButton.setOnClickListener(this);
        this.disconnectButton.setOnClickListener(this);
    }

    void initAds() {
        AdView adView = new AdView(mainActivity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(mainActivity.getString(R.string.ad_disconnect_banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The container is looked up on the activity, not inside the panel view.
        adContainer.addView(adView);
    }

    public void showDisconnectDialog() {
        isDialogShowing = true;
        dialogDisconnectVPN.setVisibility(View.VISIBLE);
    }

    public void dismissDisconnectDialog() {
        isDialogShowing = false;
        dialogDisconnectVPN.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disconnect_accept:
                // If the VPN has already stopped, accept just closes the panel.
                if (VpnStatus.isVPNActive()) {
                    disconnectVPN(true);
                }
                dismissDisconnectDialog();
                break;
            case R.id.disconnect_cancel:
                dismissDisconnectDialog();
                break;
        }
    }

    /**
     * Disconnect from VPN
     */
    public void disconnectVPN(boolean showInterstitialAfter) {
        this.mainActivity.forceDisconnectVPN();
    }

    /**
     * Mirrors the last show or dismiss call. It is not read from the view's actual visibility.
     */
    public boolean isDialogShowing() {
        return isDialogShowing;
    }
}
