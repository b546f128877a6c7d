package support;

import android.content.Context;

import com.vivo.tws.quickstart.QuickStartHelper;

/**
 * Whether the translate feature that some models' feature pages describe can be offered: one of
 * the translate apps is installed. The description lookup uses it so that its texts stay in step
 * with the covers and icons, which the same check picks.
 */
public final class FeatureSupport {

    private FeatureSupport() {
    }

    public static boolean isSupported(Context context) {
        return QuickStartHelper.isAiTranslateInstalled(context);
    }
}
