/*
 * A tap on the connect button, the auto-connect preference or a launch extra calls connectVPN.
 * That asks Android for VPN consent if it is still needed, then fetchProfile posts the device
 * request and hands the answer to VpnStatus.startVPN. From then on the screen changes only in
 * updateState. That method is registered as a VpnStatus listener from onCreate until onDestroy,
 * swaps the connect and disconnect buttons, and starts IdleNotification with a start or stop
 * action. The sign-in and user-data callbacks refresh the drawer and the header name and photo.
 */
package mobi.melvevo.usvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.blinkt.openvpn.core.VPNApplication;
import de.blinkt.openvpn.core.VpnStatus;
import de.hdodenhof.circleimageview.CircleImageView;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.ads.DisconnectDialog;
import mobi.melvevo.usvpn.notification.IdleNotification;
import mobi.melvevo.usvpn.request.Links;
import mobi.melvevo.usvpn.request.RequestListener;
import mobi.melvevo.usvpn.request.RequestStringPost;
import mobi.melvevo.usvpn.user.UserManager;
import mobi.melvevo.usvpn.util.IabHelper;
import mobi.melvevo.usvpn.util.IabResult;
import mobi.melvevo.usvpn.view.LVWifi;

/**
 * The main screen: connects and disconnects the VPN, shows the signed-in user and hosts the
 * drawer.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, VpnStatus.StateListener {
    public static final String SKU_VIP = "usvpn_vip_30_days";
    /**
     * Differs from BaseActivity's sign-in request code.
     */
    private static final int RC_VPN_PERMISSION = 7012;

    /**
     * These views are used only after ButterKnife.bind in onCreate. They are package-private, so
     * ConnectTest, in the same package, reads them directly.
     */
    TextView buttonToggleConnect;
    TextView buttonToggleDisconnect;
    TextView textConnecting;
    TextView textviewUserName;
    CircleImageView imageUserPhoto;
    Toolbar toolbar;
    FrameLayout adLayout;
    View layout_main;
    View layoutConnecting;
    LVWifi connectingWifi;

    private FragmentNavigationDrawer drawerFragment;
    private DisconnectDialog disconnectDialog;
    private final IabHelper iabHelper = new IabHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before setSupportActionBar and the listener setup below, since both use the
        // bound fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        drawerFragment = (FragmentNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        // onBackPressed asks this dialog first, so it has to exist before any Back press.
        disconnectDialog = new DisconnectDialog(this);

        // The banner is built in code and placed into adLayout rather than declared in the layout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ad_main_banner));
        adView.loadAd(new AdRequest.Builder().build());
        adLayout.addView(adView);

        buttonToggleConnect.setOnClickListener(this);
        buttonToggleDisconnect.setOnClickListener(this);
        // Paired with removeStateListener in onDestroy.
        VpnStatus.addStateListener(this);

        // Either the stored preference (false when unset) or an intent extra "direct" equal to 3
        // starts connecting at once. A missing extra reads as 0.
        boolean autoConnect = VPNApplication.getInstance().getPreferences()
                .getBoolean(UserManager.TAG_AUTO_CONNECT_WHEN_START, false);
        if (autoConnect || getIntent().getIntExtra("direct", 0) == 3) {
            connectVPN();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on the first creation.
        onStartUser();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the listener set no longer holds this activity once it is
        // destroyed.
        VpnStatus.removeStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_toggle_connect:
                // Only the connect tap is tracked. Disconnect goes through the dialog instead of
                // stopping the VPN here.
                AppTracker.trackerButton(this, "connect");
                connectVPN();
                break;
            case R.id.button_toggle_disconnect:
                disconnectDialog.showDisconnectDialog();
                break;
        }
    }

    /**
     * Asks Android's VPN consent first; the profile is fetched once it is given.
     */
    private void connectVPN() {
        // VpnService.prepare returns null when consent was already given, so the system dialog is
        // skipped then.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, RC_VPN_PERMISSION);
        } else {
            fetchProfile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused consent does nothing: showConnecting has not run yet, so the connect button is
        // still showing.
        if (requestCode == RC_VPN_PERMISSION && resultCode == RESULT_OK) {
            fetchProfile();
        }
    }

    /**
     * The profile request has its own listener: this activity's parses every answer as user data.
     */
    private void fetchProfile() {
        // The overlay shows before the request, so a slow server still leaves visible feedback.
        showConnecting(true);
        textConnecting.setText(R.string.text_connecting);
        RequestStringPost.newRequest(newDeviceRequest(Links.link_profile).buildEncrypt(), false, "fetch_profile",
                new RequestListener() {
                    @Override
                    public void requestStart(String tag) {
                    }

                    @Override
                    public void requestSuccess(String tag, String data) {
                        // On success nothing changes here; the buttons wait for updateState to
                        // report LEVEL_CONNECTED.
                        if (!VpnStatus.startVPN(data)) {
                            connectFailed(R.string.connect_failed_profile);
                        }
                    }

                    @Override
                    public void requestFail(String tag, VolleyError error) {
                        // Network errors and the 30 000 ms timeout below both end here.
                        connectFailed(R.string.connect_failed_server);
                    }
                })
                .timeout(1000 * 30)
                .request();
    }

    /**
     * Hiding the overlay brings the connect button back before the toast.
     */
    private void connectFailed(int message) {
        showConnecting(false);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The overlay and the connect button are always set opposite to each other, and the animation
     * follows the overlay.
     */
    private void showConnecting(boolean connecting) {
        layoutConnecting.setVisibility(connecting ? View.VISIBLE : View.GONE);
        buttonToggleConnect.setVisibility(connecting ? View.GONE : View.VISIBLE);
        if (connecting) {
            connectingWifi.startAnim();
        } else {
            connectingWifi.stopAnim();
        }
    }

    @Override
    public void updateState(String state, String message, VpnStatus.ConnectionStatus level) {
        Intent idle = new Intent(this, IdleNotification.class);
        switch (level) {
            // Connecting only updates the text and returns early, so no IdleNotification is
            // started for this level.
            case LEVEL_CONNECTING:
                textConnecting.setText(message);
                return;
            case LEVEL_CONNECTED:
                // showConnecting(false) makes the connect button visible, so it has to be hidden
                // again right after; the order matters.
                showConnecting(false);
                buttonToggleConnect.setVisibility(View.GONE);
                buttonToggleDisconnect.setVisibility(View.VISIBLE);
                idle.setAction(IdleNotification.ACTION_START_CONNECT_VPN);
                break;
            // Every level other than connecting or connected leaves the connect button showing and
            // the disconnect button hidden.
            default:
                showConnecting(false);
                buttonToggleDisconnect.setVisibility(View.GONE);
                idle.setAction(IdleNotification.ACTION_STOP_CONNECT_VPN);
                break;
        }
        startService(idle);
    }

    /**
     * Touches no view; the screen follows through the updateState callback.
     */
    public void forceDisconnectVPN() {
        VpnStatus.stopVPN();
    }

    /**
     * Buys VIP; a paid purchase is sent to the server with the user's data request.
     */
    public void addMoreVIP() {
        iabHelper.launchPurchaseFlow(this, SKU_VIP, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, String purchaseData) {
                // A failed or cancelled purchase is only toasted and nothing is sent to the
                // server.
                if (!result.isSuccess()) {
                    Toast.makeText(MainActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // The current ID token goes with the purchase data, through the same user-data
                // request that sign-in uses.
                requestUserData(userManager.getUserIdToken(), purchaseData);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the disconnect panel first, then the drawer, and only then leaves the
        // activity.
        if (disconnectDialog.isDialogShowing()) {
            disconnectDialog.dismissDisconnectDialog();
        } else if (drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void googleSignInCompleted(String token) {
        drawerFragment.startLoadingUserView();
        // Null purchase data: a plain sign-in has nothing to redeem.
        requestUserData(token, null);
    }

    @Override
    public void onFetchUserDataCompleted() {
        drawerFragment.updateUserView();
        textviewUserName.setText(userManager.getUserName());
        // The avatar drawable shows until the photo loads.
        Glide.with(this).load(userManager.getUserPhoto()).placeholder(R.drawable.ic_drawer_avatar).into(imageUserPhoto);
    }

    @Override
    public void onFetchUserDataFailed(String errorMessage) {
        // Also runs on failure, so the drawer leaves the loading state that googleSignInCompleted
        // started.
        drawerFragment.updateUserView();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFail(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSignOut() {
        drawerFragment.updateUserView();
        textviewUserName.setText(null);
        imageUserPhoto.setImageResource(R.drawable.ic_drawer_avatar);
    }
}
