/*
 * Builds the settings screen from app_setting and wires two entries: an about entry that opens a
 * dialog showing the installed version name, and the idle-notification switch, which tells the
 * IdleNotification service to start or cancel its timing.
 */
package mobi.melvevo.usvpn.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

import de.blinkt.openvpn.core.VpnStatus;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.core.AppTracker;
import mobi.melvevo.usvpn.notification.IdleNotification;
import mobi.melvevo.usvpn.user.UserManager;

public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.app_setting);

		findPreference("setting_about_us").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// If the package lookup throws, version stays empty and the dialog still opens
				// with a blank version.
				String version = "";
				try {
					Activity activity = getActivity();
					PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					version = packageInfo.versionName;
				} catch (Exception e) {
				}
				// The version fills the placeholder in dialog_about_message; the OK button has no
				// listener and only closes the dialog.
				new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).setTitle(R.string.dialog_about_title).setMessage(getString(R.string.dialog_about_message, version)).setPositiveButton(R.string.button_ok, null)
						.show();
				return true;
			}
		});

		findPreference(UserManager.TAG_NOTIFICATION_IDLE).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// equals(true) compares against a boxed Boolean.TRUE, so only a Boolean true takes
				// this branch and any other value counts as off.
				if ( newValue.equals( true ) ) {
					AppTracker.log("SettingFragment", "Notification : on");
					AppTracker.trackerButton(getActivity(), "notification_on");

					// The countdown only starts while no VPN is active; switching on during a
					// connection sends nothing to the service.
					if (!VpnStatus.isVPNActive()) {
						AppTracker.log("SettingFragment","enable notification, start count time to show Notification");
						Intent intent = new Intent(getActivity(), IdleNotification.class);
						intent.setAction(IdleNotification.ACTION_STOP_CONNECT_VPN);
						getActivity().startService(intent);
					}
				} else {
					AppTracker.log("SettingFragment", "Notification : off");
					AppTracker.log("SettingFragment","disable notification, stop count time to show Notification");
					AppTracker.trackerButton(getActivity(), "notification_off");

					// Switching off always sends the cancel action, whether or not a VPN is
					// active.
					Intent intent = new Intent(getActivity(), IdleNotification.class);
					intent.setAction(IdleNotification.ACTION_CANCEL_NOTIFICATION);
					getActivity().startService(intent);
				}
				// Returning true accepts the change so the preference stores newValue.
				return true;
			}
		});
	}
}
