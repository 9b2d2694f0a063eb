package mobi.melvevo.usvpn.util;

import android.content.Context;
import android.content.pm.PackageManager;

import mobi.melvevo.usvpn.R;

public class FacebookUtil {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * With the Facebook app installed, the link that opens the page in that app; else the page's
     * web address.
     */
    public static String getFacebookPageURL(Context context) {
        String pageUrl = context.getString(R.string.facebook_page_url);
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return "fb://facewebmodal/f?href=" + pageUrl;
        } catch (PackageManager.NameNotFoundException e) {
            return pageUrl;
        }
    }
}
