package mobi.melvevo.usvpn.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import mobi.melvevo.usvpn.core.AppTracker;

public final class Utils {
    private Utils() {

    }

    /**
     * Converts device-independent pixels into screen pixels
     * @param resources The resources to read the display metrics from.
     * @param dp value in dp
     * @return The dp in pixel values
     */
    public static float dp2px(@NonNull final Resources resources, final float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 makes a later int cast round to nearest, e.g. 3dp at density 2.625 gives 7.875 +
        // 0.5, which casts to 8.
        return dp * scale + 0.5f;
    }

    /**
     * Converts scaled pixel units into screen pixels
     * @param resources The resources to read the display metrics from.
     * @param sp value in sp
     * @return The sp in pixel values
     */
    public static float sp2px(@NonNull final Resources resources, final float sp) {
        // scaledDensity includes the user's font-size setting. No rounding offset is added here.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * Returns "" when the package info lookup fails; the error is passed to AppTracker.
     */
    public static String getAppVersionName(@NonNull final Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppTracker.error("Utils", e);
        }
        return result;
    }
}
