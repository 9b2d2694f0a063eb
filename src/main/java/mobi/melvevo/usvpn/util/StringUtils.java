package mobi.melvevo.usvpn.util;

import android.util.Patterns;

public class StringUtils {

    /**
     * Null and empty are not valid.
     */
    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
