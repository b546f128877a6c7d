package privacytext;

import android.content.Context;

/**
 * Text helpers for the privacy agreement dialog.
 */
public final class PrivacyTextUtils {

    private PrivacyTextUtils() {
    }

    /** The label of the app the context belongs to, as the launcher shows it. */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
