/*
 * Provides one shared instance that caches the host app's PackageInfo and application Context.
 * Most of its methods pass straight through to helper classes that jump to tips or experience
 * pages, check support, report data and fetch tips parameters. Callers must run init(Context)
 * first: getContext, getCurPackageInfo() and the String-only jump methods throw until it has
 * supplied their values. It also builds an intent for a floating-window service and starts that
 * service with a target intent.
 */
package com.vivo.tipshelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.tipshelper.callback.OnResponseListener;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import db.ExperienceNavigator;
import db.SkillCallLog;
import db.TipsJumpHelper;
import db.TipsParamsFetcher;

public class TipsHelperSdk {
    private static final String TAG = "TipsHelperSdk";
    /**
     * Set by init, getCurPackageInfo(Context) or setTestPackageInfo. Once it is non-null, neither
     * init nor the lazy getter asks the package manager again.
     */
    private PackageInfo curPackageInfo;
    /**
     * Replaced on every init call, always with the application context rather than the context
     * passed in.
     */
    private Context mContext;

    /**
     * Throws instead of returning null. This happens before init, and also after an init whose
     * package lookup failed, unless setTestPackageInfo has supplied a value.
     */
    public PackageInfo getCurPackageInfo() {
        if (this.curPackageInfo != null) {
            return this.curPackageInfo;
        }
        SLog.i(TAG, "getCurPackageInfo null");
        throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
    }

    /**
     * The JVM builds this nested class, and so the instance, only on the first getInstance call,
     * and class loading makes that creation thread-safe without locks.
     */
    private static abstract class SingletonHolder {
        public static final TipsHelperSdk instance = new TipsHelperSdk();
    }

    private TipsHelperSdk() {
    }

    public static TipsHelperSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * init skips its lookup when a value is already cached, so calling this before init keeps the
     * test value.
     */
    public void setTestPackageInfo(PackageInfo packageInfo) {
        this.curPackageInfo = packageInfo;
    }

    public int getAppJumpCompletedVer(Context context, int i) {
        return TipsJumpHelper.getAppJumpCompletedVer(context, i);
    }

    public Context getContext() {
        if (this.mContext != null) {
            return this.mContext;
        }
        SLog.i(TAG, "mContext null");
        throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
    }

    /**
     * Addresses the intent to a fixed package and puts i into mirror_type and str into
     * source_package_name. freeform_type is added only for one hard-coded source package: it is 1
     * when z is true, otherwise i2 if i2 is positive. start_mode, the target intent and its
     * component are added only when intent is non-null. For example, (pkg, 0, false, 0, null, 5)
     * with a non-matching pkg gives only mirror_type 0 and source_package_name.
     */
    public Intent getStartPictureInPictureServiceIntent(String str, int i, boolean z, int i2, Intent intent, int i3) {
        Intent intent2 = new Intent();
        intent2.setAction("com.vivo.smartmultiwindow.manager_smartmultiwindow_state");
        intent2.setPackage("com.vivo.smartmultiwindow");
        Bundle bundle = new Bundle();
        bundle.putInt("mirror_type", i);
        if (TextUtils.equals("com.vivo.gamecube", str)) {
            if (z) {
                bundle.putInt("freeform_type", 1);
            } else if (i2 > 0) {
                bundle.putInt("freeform_type", i2);
            }
        }
        bundle.putString("source_package_name", str);
        if (intent != null) {
            ComponentName component = intent.getComponent();
            bundle.putInt("start_mode", i3);
            bundle.putParcelable("intent", intent);
            bundle.putParcelable("component_name", component);
        }
        intent2.putExtras(bundle);
        return intent2;
    }

    public String getTipsAppInfoSync() {
        SLog.i(TAG, "getTipsParamsSync:");
        // The SkillCallLog is built with no listener and run on the calling thread, so this call
        // blocks until run returns and then reads the app info it stored. Calling it on the main
        // thread throws instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SkillCallLog skillCallLog = new SkillCallLog(false, null);
            skillCallLog.run();
            return skillCallLog.getAppInfo();
        }
        throw new IllegalArgumentException("Don't call getTipsAppInfoSync on the main thread");
    }

    public void getTipsParams(OnResponseListener onResponseListener) {
        SLog.i(TAG, "getTipsParams:");
        // Unlike the sync variants, this does not run the task here; it hands the task to
        // TipsParamsFetcher, and the result goes to onResponseListener instead of being returned.
        TipsParamsFetcher.execute(new SkillCallLog(false, onResponseListener));
    }

    public String getTipsParamsSync() {
        SLog.i(TAG, "getTipsParamsSync:");
        // Same thread guard and blocking run as getTipsAppInfoSync, but this returns the params
        // instead of the app info.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SkillCallLog skillCallLog = new SkillCallLog(false, null);
            skillCallLog.run();
            return skillCallLog.getParams();
        }
        throw new IllegalArgumentException("Don't call getTipsParamsSync on the main thread");
    }

    /**
     * Looks up package info only if none is cached. A NameNotFoundException is logged and leaves
     * the value null, so getCurPackageInfo() will throw later, while the context is still stored.
     * Returns this so calls can be chained.
     */
    public TipsHelperSdk init(Context context) {
        if (this.curPackageInfo == null) {
            SLog.i(TAG, "init");
            try {
                this.curPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                SLog.i(TAG, "curPackageInfo:" + this.curPackageInfo.packageName + " " + this.curPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(TAG, e);
            }
        }
        this.mContext = context.getApplicationContext();
        return this;
    }

    public void installTips(Context context) {
        TipsJumpHelper.installTips(context);
    }

    /**
     * Each support check below only forwards its arguments to TipsUtils and returns that result
     * unchanged.
     */
    public boolean isSupport(Context context, boolean z, int i) {
        return TipsUtils.helpGuideSupport(context, z, i);
    }

    public boolean isSupportTipsGather(Context context, boolean z, int i) {
        return TipsUtils.helpGuideSupportTipsGather(context, z, i);
    }

    public boolean isTipsGatherSupport(Context context) {
        return TipsUtils.tipsGatheringsSupport(context);
    }

    public boolean isTipsGatherSupportInstall(Context context) {
        return TipsUtils.tipsGatheringsSupportInstall(context);
    }

    public boolean isTipsSupport(Context context) {
        return TipsUtils.tipsHelpGuideSupport(context);
    }

    public boolean isTipsSupportInstall(Context context) {
        return TipsUtils.tipsHelpGuideSupportInstall(context);
    }

    public void reportContainerClickData(Context context, int i, int i2) {
        TipsJumpHelper.reportContainerClickData(context, i, i2);
    }

    public void reportContainerExposureData(Context context, int i) {
        TipsJumpHelper.reportContainerExposureData(context, i);
    }

    public void setDebugMode(boolean z) {
        SLog.setDebugMode(z);
    }

    public void setRunEnv(NetEnv netEnv) {
        TipsJumpHelper.setRunEnv(netEnv);
    }

    /**
     * Needs no earlier init: it looks up and caches the value on first use. Any exception is
     * logged and swallowed, so this can return null where the no-argument getter would throw.
     */
    public PackageInfo getCurPackageInfo(Context context) {
        if (this.curPackageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                this.curPackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                SLog.e(TAG, e);
            }
        }
        return this.curPackageInfo;
    }

    public Intent getJumpToTipsIntent(Context context, int i, boolean z) {
        return TipsJumpHelper.getJumpToTipsIntent(context, i, z);
    }

    public boolean isShowJumpToExperience(Context context, String str) {
        return ExperienceNavigator.isShowJumpToExperience(context, str);
    }

    public boolean jumpByDeeplink(Context context, String str) {
        return ExperienceNavigator.jumpByDeeplink(context, str);
    }

    public boolean jumpToExperience(Context context, String str) {
        return ExperienceNavigator.jumpToExperience(context, str);
    }

    public void jumpToTips(Context context, int i, boolean z) {
        TipsJumpHelper.jumpToTips(context, i, z);
    }

    public void jumpToTipsSupportGather(Context context, int i, boolean z) {
        TipsJumpHelper.jumpToTipsSupportGather(context, i, z);
    }

    public Intent getJumpToTipsIntent(Context context, int i, boolean z, boolean z2) {
        return TipsJumpHelper.getJumpToTipsIntent(context, i, z, z2);
    }

    /**
     * These String-only overloads use the context cached by init, so they throw a RuntimeException
     * if init has never run.
     */
    public boolean isShowJumpToExperience(String str) {
        return ExperienceNavigator.isShowJumpToExperience(getInstance().getContext(), str);
    }

    public boolean jumpByDeeplink(String str) {
        return ExperienceNavigator.jumpByDeeplink(getInstance().getContext(), str);
    }

    public boolean jumpToExperience(String str) {
        return ExperienceNavigator.jumpToExperience(getInstance().getContext(), str);
    }

    public void jumpToTips(Context context, int i, boolean z, boolean z2) {
        TipsJumpHelper.jumpToTips(context, i, z, z2);
    }

    public void jumpToTipsSupportGather(Context context, int i, boolean z, boolean z2) {
        TipsJumpHelper.jumpToTipsSupportGather(context, i, z, z2);
    }

    public Intent getJumpToTipsIntent(Context context, int i, boolean z, boolean z2, boolean z3) {
        return TipsJumpHelper.getJumpToTipsIntent(context, i, z, z2, z3);
    }

    public void jumpToTips(Context context, int i, boolean z, boolean z2, boolean z3) {
        TipsJumpHelper.jumpToTips(context, i, z, z2, z3);
    }

    public void jumpToTipsSupportGather(Context context, int i, boolean z, boolean z2, boolean z3) {
        TipsJumpHelper.jumpToTipsSupportGather(context, i, z, z2, z3);
    }

    /**
     * Passes fixed values: mirror type 0, freeform requested (so freeform_type 1 when the source
     * matches), and start mode 2. Any exception from startService, such as an
     * IllegalStateException when a background start is refused, is only logged, so the caller gets
     * no failure signal.
     */
    public void startPictureInPictureAppService(Context context, String str, Intent intent) {
        try {
            context.startService(getStartPictureInPictureServiceIntent(str, 0, true, 2, intent, 2));
            SLog.i(TAG, "start startPictureInPictureAppService App successfully --targetIntent=" + intent);
        } catch (Exception e) {
            SLog.e(TAG, "Exception start startPictureInPictureAppService App failed .--targetIntent=" + intent + ", Exception e=" + e);
        }
    }
}
