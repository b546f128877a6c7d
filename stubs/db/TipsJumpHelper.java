// Stand-in for the jump helper of the bundled tips SDK (the part that talks to the phone's Tips
// app), which the tree lacks. It opens the Tips app through its launch intent, carrying the
// target id and the caller's flags as extras.
package db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

public final class TipsJumpHelper {
    private static final String TAG = "TipsJumpHelper";
    static final String TIPS_PACKAGE = "com.vivo.Tips";
    private static NetEnv runEnv = NetEnv.RELEASE;

    private TipsJumpHelper() {
    }

    public static void setRunEnv(NetEnv netEnv) {
        runEnv = netEnv;
    }

    /** The installed Tips version when it is at least minVersion, else -1. */
    public static int getAppJumpCompletedVer(Context context, int minVersion) {
        int version = TipsUtils.getTipsVersionCode(context);
        return version >= minVersion ? version : -1;
    }

    /** Opens the store page of the Tips app. */
    public static void installTips(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TIPS_PACKAGE));
        start(context, intent);
    }

    public static void reportContainerClickData(Context context, int containerId, int position) {
        SLog.i(TAG, "reportContainerClickData: " + containerId + " " + position + " env=" + runEnv);
    }

    public static void reportContainerExposureData(Context context, int containerId) {
        SLog.i(TAG, "reportContainerExposureData: " + containerId + " env=" + runEnv);
    }

    public static Intent getJumpToTipsIntent(Context context, int id, boolean z) {
        return getJumpToTipsIntent(context, id, z, false, false);
    }

    public static Intent getJumpToTipsIntent(Context context, int id, boolean z, boolean z2) {
        return getJumpToTipsIntent(context, id, z, z2, false);
    }

    /** Null when the Tips app is not installed. */
    public static Intent getJumpToTipsIntent(Context context, int id, boolean z, boolean z2, boolean z3) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(TIPS_PACKAGE);
        if (intent == null) {
            return null;
        }
        intent.putExtra("tips_id", id);
        intent.putExtra("from_package", context.getPackageName());
        intent.putExtra("flag1", z);
        intent.putExtra("flag2", z2);
        intent.putExtra("flag3", z3);
        intent.putExtra("test_env", runEnv == NetEnv.TEST);
        return intent;
    }

    public static void jumpToTips(Context context, int id, boolean z) {
        jumpToTips(context, id, z, false, false);
    }

    public static void jumpToTips(Context context, int id, boolean z, boolean z2) {
        jumpToTips(context, id, z, z2, false);
    }

    public static void jumpToTips(Context context, int id, boolean z, boolean z2, boolean z3) {
        start(context, getJumpToTipsIntent(context, id, z, z2, z3));
    }

    public static void jumpToTipsSupportGather(Context context, int id, boolean z) {
        jumpToTipsSupportGather(context, id, z, false, false);
    }

    public static void jumpToTipsSupportGather(Context context, int id, boolean z, boolean z2) {
        jumpToTipsSupportGather(context, id, z, z2, false);
    }

    public static void jumpToTipsSupportGather(Context context, int id, boolean z, boolean z2, boolean z3) {
        Intent intent = getJumpToTipsIntent(context, id, z, z2, z3);
        if (intent != null) {
            intent.putExtra("support_gather", true);
        }
        start(context, intent);
    }

    static boolean start(Context context, Intent intent) {
        if (intent == null) {
            SLog.i(TAG, "no Tips app to open");
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
