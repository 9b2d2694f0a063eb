/*
 * URL-encodes a value as UTF-8 for use in a query string, logging the stack trace through
 * AppTracker.error and returning null whenever encoding throws.
 */
package mobi.melvevo.usvpn.request;

import android.util.Log;

import java.net.URLEncoder;

import mobi.melvevo.usvpn.core.AppTracker;

public class RequestHelper {

    public static String parse(String value) {
        String result = null;
        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            AppTracker.error("Parse URI", Log.getStackTraceString(e));
        }
        return result;
    }
}
