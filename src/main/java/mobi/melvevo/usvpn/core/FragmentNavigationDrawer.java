/*
 * Builds the side drawer of MainActivity: a sign-in area showing the user's name, email and
 * avatar, an auto-connect switch backed by shared preferences, and items for purchase, settings,
 * FAQ, feedback, rating and opening another app. onCreateView binds the views and wires the
 * clickable items to onClick, which logs the tap through AppTracker and then calls into
 * MainActivity or starts an activity. The host must call setUp with the fragment's container ID
 * and the DrawerLayout before openDrawer, closeDrawer or the items that close the drawer are used.
 * The user area is refreshed only when updateUserView is called.
 */
package mobi.melvevo.usvpn.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.SignInButton;

import de.blinkt.openvpn.core.VPNApplication;
import de.hdodenhof.circleimageview.CircleImageView;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.dialog.DialogFeedback;
import mobi.melvevo.usvpn.setting.FAQActivity;
import mobi.melvevo.usvpn.setting.SettingsActivity;
import mobi.melvevo.usvpn.user.UserManager;
import mobi.melvevo.usvpn.util.FacebookUtil;

public class FragmentNavigationDrawer extends Fragment implements View.OnClickListener {

    /**
     * Bound by ButterKnife.bind in onCreateView and null before then.
     */
    @BindView(R.id.drawer_login_button)
    SignInButton buttonLogin;
    @BindView(R.id.drawer_logout)
    View buttonLogout;
    //
    @BindView(R.id.drawer_user_layout)
    View userLayout;
    @BindView(R.id.drawer_user_loading)
    View userLoading;
    @BindView(R.id.drawer_user_avatar)
    CircleImageView userAvatar;
    @BindView(R.id.drawer_user_detail_layout)
    View userDetailLayout;
    @BindView(R.id.drawer_user_name)
    TextView userName;
    @BindView(R.id.drawer_user_email)
    TextView userEmail;

    /**
     * drawerToggle, drawerLayout and mFragmentContainerView stay null until setUp runs;
     * isDrawerOpen checks for that, while openDrawer and closeDrawer use them directly.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View mFragmentContainerView;
    //
    private MainActivity activity;
    /**
     * Application-wide preferences holding TAG_AUTO_CONNECT_WHEN_START, read for the switch's
     * first state and toggled in onClick.
     */
    private SharedPreferences preferences;
    //
    private Switch autoConnectSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other host fails here with a
        // ClassCastException.
        activity = (MainActivity) getActivity();
        preferences = VPNApplication.getInstance().getPreferences();

        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Must run before the bound fields below are used.
        ButterKnife.bind(this, v);

        buttonLogin.setOnClickListener(this);
        buttonLogout.setOnClickListener(this);
        // The whole auto-connect row takes the click and the switch itself gets no listener;
        // onClick flips the stored value and moves the switch to match.
        v.findViewById(R.id.drawer_auto_connect).setOnClickListener(this);
        autoConnectSwitch = (Switch) v.findViewById(R.id.drawer_auto_connect_switch);
        // The first state follows the stored value, defaulting to off when it was never written.
        autoConnectSwitch.setChecked(preferences.getBoolean(UserManager.TAG_AUTO_CONNECT_WHEN_START, false));

        v.findViewById(R.id.drawer_diagnosis).setOnClickListener(this);
        v.findViewById(R.id.drawer_buy_vip).setOnClickListener(this);
        v.findViewById(R.id.drawer_more_location).setOnClickListener(this);
        v.findViewById(R.id.drawer_improve).setOnClickListener(this);
        v.findViewById(R.id.drawer_rate_us).setOnClickListener(this);
        v.findViewById(R.id.drawer_like_us).setOnClickListener(this);
        v.findViewById(R.id.drawer_setting).setOnClickListener(this);
        v.findViewById(R.id.drawer_faq).setOnClickListener(this);

        // The email view starts out showing the build label; updateUserView replaces it with the
        // email only when a user is logged in.
        textVersion(userEmail);

        return v;
    }

    /**
     * Writes the app name, build type and version into the view: versionCode 12 and versionName
     * 1.2 give text ending in _Release_12_1.2, and if the package lookup throws, the code stays 0
     * and the name empty, giving an ending of _Release_0_.
     */
    private void textVersion(TextView txt) {
        Context c = txt.getContext();
        String app = c.getString(R.string.app);
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            // do nothing
        }
        txt.setText(app + "_Release_" + versionCode + "_" + versionName);
    }

    /**
     * The user area and the loading indicator are switched as a pair, so only one of them shows at
     * a time.
     */
    public void startLoadingUserView() {
        userLayout.setVisibility(View.GONE);
        userLoading.setVisibility(View.VISIBLE);
    }

    public void finishLoadingUserView() {
        userLayout.setVisibility(View.VISIBLE);
        userLoading.setVisibility(View.GONE);
    }

    /**
     * Ends any loading state, then reads the login state through the activity's userManager and
     * shows either the profile with a logout button or the login button.
     */
    public void updateUserView() {
        finishLoadingUserView();
        UserManager userManager = activity.userManager;
        /* User conditionals */
        boolean isLogin = userManager.isLogin();
        if (isLogin) {
            /* User is logged-in */
            /* Update layout */
            userDetailLayout.setVisibility(View.VISIBLE);
            buttonLogin.setVisibility(View.GONE);
            buttonLogout.setVisibility(View.VISIBLE);
            /* Update information */
            userName.setText(userManager.getUserName());
            userEmail.setText(userManager.getUserEmail());
            // Glide.with(this) ties the image load to this fragment's lifecycle, so it is dropped
            // when the fragment is destroyed.
            Glide.with(this).load(userManager.getUserPhoto()).into(userAvatar);
        } else {
            /* User has not logged in */
            /* Update layout */
            userDetailLayout.setVisibility(View.GONE);
            // On the logged-out path the avatar goes back to the default drawable, while the name
            // and email text is left as it was.
            buttonLogin.setVisibility(View.VISIBLE);
            buttonLogout.setVisibility(View.GONE);
            /* Update information */
            userAvatar.setImageResource(R.drawable.ic_drawer_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // Used to point the rating links at this app's own store page.
        String pkgName = getActivity().getApplicationContext().getPackageName();

        switch (v.getId()) {
            case R.id.drawer_login_button:
                // Sign-in is tracked, started and the loading view shown; the drawer stays open,
                // and the loading view remains until updateUserView runs.
                AppTracker.trackerButton(activity, "login_drawer");
                // login
                activity.signInGoogle();
                // make sure user know a request is running
                startLoadingUserView();
                break;
            case R.id.drawer_logout:
                AppTracker.trackerButton(activity, "logout_drawer");
                // Logout neither closes the drawer nor changes the views here.
                activity.signOutGoogle();
                break;
            case R.id.drawer_buy_vip:
                AppTracker.trackerButton(activity, "drawer_buyvip");
                // VIP
                activity.addMoreVIP();
                closeDrawer();
                break;
            case R.id.drawer_more_location:
                AppTracker.trackerButton(activity, "drawer_more_location");
                // open cloud vpn
                openCloudVPN();
                break;
            case R.id.drawer_improve:
                AppTracker.trackerButton(activity, "drawer_impove");
                // Open Feedback
                new DialogFeedback().show(activity.getSupportFragmentManager(), null);
                closeDrawer();
                break;
            case R.id.drawer_rate_us:
                AppTracker.trackerButton(activity, "drawer_rate_us");
                // Open GG store
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                // The market: scheme opens the store app; when no activity handles it,
                // ActivityNotFoundException selects the web store page instead.
                try {
                    activity.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // Used when no app handles the market: scheme, as in openCloudVPN.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
                }
                closeDrawer();
                break;
            case R.id.drawer_like_us:
                AppTracker.trackerButton(activity, "drawer_like_us");
                // Open Facebook
                startFacebookPage();
                closeDrawer();
                break;
            case R.id.drawer_setting:
                AppTracker.trackerButton(activity, "drawer_setting");
                // open activity_setting
                startActivity(new Intent(activity, SettingsActivity.class));
                closeDrawer();
                break;
            case R.id.drawer_faq:
                AppTracker.trackerButton(activity, "drawer_FAQ");
                // open FAQ
                Intent faqIntent = new Intent(activity, FAQActivity.class);
                activity.startActivity(faqIntent);
                closeDrawer();
                break;
            case R.id.drawer_auto_connect:
                // toggle auto connect on app start
                boolean enabled = !(preferences.getBoolean(UserManager.TAG_AUTO_CONNECT_WHEN_START, false));
                // Computed by negating the stored value, so the false default becomes true on the
                // first tap; apply updates the in-memory value at once and saves to disk in the
                // background.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(UserManager.TAG_AUTO_CONNECT_WHEN_START, enabled);
                edit.apply();
                // The switch follows the stored preference.
                if (autoConnectSwitch != null) {
                    autoConnectSwitch.setChecked(enabled);
                }
                break;
        }
    }

    /* Open Cloud VPN Application */
    public void openCloudVPN(){
        // If the other app is installed its launch intent is started; otherwise its store page
        // opens with a referrer query, falling back from the market: scheme to the web page as in
        // the rate case.
        final String appPackageName = getString(R.string.package_cloud_vpn);
        if(isPackageInstalled(appPackageName, activity)){
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName
                                + "&referrer=utm_source%3Dusvpn%26utm_campaign%3Dmorelocation")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName
                                + "&referrer=utm_source%3Dusvpn%26utm_campaign%3Dmorelocation")));
            }
        }
    }

    /* Check if package exist */
    private boolean isPackageInstalled(final String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only the NameNotFoundException thrown for an absent package maps to false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Open fanpage thong qua intent -> browser
     */
    private void startFacebookPage() {
        // Any exception, including ActivityNotFoundException when nothing handles the URL, is
        // caught and logged, so the tap then does nothing visible.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            String url = FacebookUtil.getFacebookPageURL(activity);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            AppTracker.log(this, Log.getStackTraceString(e));
        }
    }

    /**
     * Kiem tra tinh trang cua drawer
     * WARNING : user <mFragmentContainerView> de kiem tra state
     *
     * @return Bool! drawer is open!
     */
    public boolean isDrawerOpen() {
        // False before setUp has supplied a DrawerLayout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Mo drawer
     */
    public void openDrawer() {
        // Needs setUp to have run; the container view found there identifies which drawer to open.
        drawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Dong drawer
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the
     * navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The container is looked up in the activity's layout by fragmentId; it is the view
        // openDrawer, closeDrawer and isDrawerOpen pass to the DrawerLayout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                activity,                    /* host Activity */
                this.drawerLayout,                    /* DrawerLayout object */
                toolbar,            /* nav drawer image to replace 'Up' caret */
                R.string.app,   /* "open drawer" description for accessibility */
                R.string.app  /* "close drawer" description for accessibility */) {
            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };

        // Registering the toggle lets it follow the drawer's movement on the toolbar icon, and
        // syncState then matches the icon to the current open or closed state.
        this.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

}
