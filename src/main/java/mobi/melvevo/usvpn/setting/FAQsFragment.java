/*
 * Lists the FAQ questions from the app_faqs preference screen and, when one is tapped, looks up
 * its answer string and passes the question's title and answer to the hosting FAQActivity for
 * display. The question keys appear both in onCreate, which registers this fragment as the click
 * listener for each of the thirteen, and in the switch that picks the answer, so adding a question
 * means updating the XML, both places and a matching string resource.
 */
package mobi.melvevo.usvpn.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import mobi.melvevo.usvpn.R;

public class FAQsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.app_faqs);

		// findPreference returns null for a key missing from the XML, so every key listed here
		// must exist there or onCreate throws.
		findPreference("faq_what_is_vpn").setOnPreferenceClickListener(this);
		findPreference("faq_how_does_it_work").setOnPreferenceClickListener(this);
		findPreference("faq_how_do_i_use_vpn_pro").setOnPreferenceClickListener(this);
		findPreference("faq_does_vpn_pro_protect_my_persional_information").setOnPreferenceClickListener(this);
		findPreference("faq_where_can_i_browse_from").setOnPreferenceClickListener(this);
		findPreference("faq_why_is_my_city_not_in_the_list_of_location").setOnPreferenceClickListener(this);
		findPreference("faq_the_app_shows_me_in_the_wrong_location").setOnPreferenceClickListener(this);
		findPreference("faq_do_i_need_an_internet_connection_to_use_VPN_Pro").setOnPreferenceClickListener(this);
		findPreference("faq_will_bandwidth_i_use_when").setOnPreferenceClickListener(this);
		findPreference("faq_why_do_the_VPN_Pro_app_need_permission_to_access").setOnPreferenceClickListener(this);
		findPreference("faq_why_does_VPN_Pro_need_permission_to_access_my_location").setOnPreferenceClickListener(this);
		findPreference("faq_how_do_i_become_a_premium_user").setOnPreferenceClickListener(this);
		findPreference("faq_can_i_use_the_same_account_on_other_devices").setOnPreferenceClickListener(this);
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
		// The detail title is the preference's own title, so only the answer text comes from the
		// switch below.
		String title = preference.getTitle().toString();
		String detail = null;
		// For example, tapping "faq_how_does_it_work" picks R.string.faq_how_does_it_work_detail;
		// a key without a case leaves detail null, which is still passed on.
		switch (preference.getKey()){
			case "faq_what_is_vpn":
				detail = getString(R.string.faq_what_is_vpn_detail);
				break;
			case "faq_how_does_it_work":
				detail = getString(R.string.faq_how_does_it_work_detail);
				break;
			case "faq_how_do_i_use_vpn_pro":
				detail = getString(R.string.faq_how_do_i_use_vpn_pro_detail);
				break;

			case "faq_does_vpn_pro_protect_my_persional_information":
				detail = getString(R.string.faq_does_vpn_pro_protect_my_persional_information_detail);
				break;
			case "faq_where_can_i_browse_from":
				detail = getString(R.string.faq_where_can_i_browse_from_detail);
				break;
			case "faq_why_is_my_city_not_in_the_list_of_location":
				detail = getString(R.string.faq_why_is_my_city_not_in_the_list_of_location_detail);
				break;
			case "faq_the_app_shows_me_in_the_wrong_location":
				detail = getString(R.string.faq_the_app_shows_me_in_the_wrong_location_detail);
				break;
			case "faq_do_i_need_an_internet_connection_to_use_VPN_Pro":
				detail = getString(R.string.faq_do_i_need_an_internet_connection_to_use_VPN_Pro_detail);
				break;
			case "faq_will_bandwidth_i_use_when":
				detail = getString(R.string.faq_will_bandwidth_i_use_when_detail);
				break;
			case "faq_why_do_the_VPN_Pro_app_need_permission_to_access":
				detail = getString(R.string.faq_why_do_the_VPN_Pro_app_need_permission_to_access_detail);
				break;
			case "faq_why_does_VPN_Pro_need_permission_to_access_my_location":
				detail = getString(R.string.faq_why_does_VPN_Pro_need_permission_to_access_my_location_detail);
				break;
			case "faq_how_do_i_become_a_premium_user":
				detail = getString(R.string.faq_how_do_i_become_a_premium_user_detail);
				break;
			case "faq_can_i_use_the_same_account_on_other_devices":
				detail = getString(R.string.faq_can_i_use_the_same_account_on_other_devices_detail);
				break;
		}
		((FAQActivity) getActivity()).showDetail(title, detail);
		// Returning false reports the click as unhandled, so the preference's default click
		// handling still runs after the detail is shown.
		return false;
    }
}
