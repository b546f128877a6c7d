// Stand-in for the parameter task of the bundled tips SDK, which the tree lacks. run() gathers the
// calling app's package info and the installed Tips version, keeps them as the app info and the
// tips parameters, and hands the parameters to the listener when there is one.
package db;

import android.content.pm.PackageInfo;

import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.callback.OnResponseListener;
import com.vivo.tipshelper.util.common.TipsUtils;

public final class SkillCallLog implements Runnable {
    private final boolean flag;
    private final OnResponseListener listener;
    private String appInfo;
    private String params;

    public SkillCallLog(boolean flag, OnResponseListener listener) {
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    public void run() {
        TipsHelperSdk sdk = TipsHelperSdk.getInstance();
        PackageInfo info = sdk.getCurPackageInfo(sdk.getContext());
        appInfo = info == null ? "" : "packageName=" + info.packageName + "&versionCode=" + info.versionCode;
        params = appInfo + "&tipsVersion=" + TipsUtils.getTipsVersionCode(sdk.getContext()) + "&flag=" + flag;
        if (listener != null) {
            listener.onResponse(params);
        }
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getParams() {
        return params;
    }
}
