// Stand-in for the experience-page navigation of the bundled tips SDK, which the tree lacks. A
// deeplink is opened with ACTION_VIEW; an experience link is opened inside the Tips app.
package db;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.tipshelper.util.common.SLog;

public final class ExperienceNavigator {
    private static final String TAG = "ExperienceNavigator";

    private ExperienceNavigator() {
    }

    /** True when an installed activity can open the link inside the Tips app. */
    public static boolean isShowJumpToExperience(Context context, String link) {
        Intent intent = experienceIntent(link);
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean jumpByDeeplink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        return open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public static boolean jumpToExperience(Context context, String link) {
        return open(context, experienceIntent(link));
    }

    private static Intent experienceIntent(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(TipsJumpHelper.TIPS_PACKAGE);
        return intent;
    }

    private static boolean open(Context context, Intent intent) {
        try {
            return TipsJumpHelper.start(context, intent);
        } catch (Exception e) {
            SLog.e(TAG, e);
            return false;
        }
    }
}
