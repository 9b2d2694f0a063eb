/*
 * Maps a country code or location index to a drawable by building its resource name, falling back
 * to a fixed drawable when getIdentifier finds none and returns 0.
 */
package mobi.melvevo.usvpn.util;

import android.content.Context;

import java.util.Locale;

import mobi.melvevo.usvpn.R;

public class ResourceUtil {
    public static int getFlagFromCountryShort(Context context, String countryShort) {
        // Locale.US keeps lowercasing independent of the device language, e.g. "US" becomes
        // ic_flag_us.
        String str = "ic_flag_" + countryShort.toLowerCase(Locale.US);
        int resourceId = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
        if(resourceId == 0)
            resourceId = R.drawable.ic_flag_a_placeholder;
        return resourceId;
    }

    public static int getMapFromLocationIndex(Context context, int locationIndex) {
        String str = "background_wm_" + locationIndex;
        int resourceId = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
        if(resourceId == 0)
            resourceId = R.drawable.background_wm_0;
        return resourceId;
    }

}
