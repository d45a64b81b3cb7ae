package sunmi.common.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Small helpers of the hybrid (H5/Flutter) layer.
 */
public class HybridUtils {

    /**
     * Fills the one %s of format with arg, e.g. for error messages returned to pages.
     */
    public static String getString(String format, String arg) {
        return String.format(Locale.ENGLISH, format, arg);
    }

    /**
     * Whether some installed app can handle the intent.
     */
    public static boolean isIntentAvailable(Activity activity, Intent intent) {
        return !activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
