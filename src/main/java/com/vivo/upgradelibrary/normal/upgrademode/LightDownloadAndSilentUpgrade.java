/*
 * Drives an upgrade that downloads quietly and then installs, with no progress handling.
 * prepareUpgrade skips apps already marked as updating, and download starts only on a connected
 * network and then reports event 11. A finished download and an already present file both lead to
 * the base class install step followed by scheduleSilentInstall. That method reads the silent
 * install timings from appUpdateInfo and, for the current app only, arms a background timer, adds
 * an all-pages-finished listener or stores a custom timing on the shared bridge config.
 * checkCanContinueUpgrade stops the flow for patches above LIMIT_PATCH_SIZE.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppInstallState;
import com.vivo.upgradelibrary.common.modulebridge.DefaultInstallBridge;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PatchSizeLimitTask;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeConfig;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishSilentTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTask2;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTimer;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CustomSilentTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingExecutor;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LightDownloadAndSilentUpgrade extends BaseUpgrade {
    public static final String TAG = "LightDownloadAndSilentUpgrade";
    /**
     * 10 * 1024 * 1024 = 10485760; checkCanContinueUpgrade compares appUpdateInfo.patchSize
     * against it with a strict greater-than.
     */
    public static final int LIMIT_PATCH_SIZE = 10 * 1024 * 1024;

    public LightDownloadAndSilentUpgrade(UpgradeConfig upgradeConfig) {
        super(upgradeConfig);
        LogUtils.d(TAG, "LightDownloadAndSilentUpgrade");
    }

    /**
     * 按 appUpdateInfo 配置的静默安装时机安排静默安装
     */
    private void scheduleSilentInstall() {
        // Nothing is scheduled without a silent install config or with an empty timing list; null
        // entries in the list are skipped.
        if (appUpdateInfo == null || appUpdateInfo.sic == null || appUpdateInfo.sic.insTime == null || appUpdateInfo.sic.insTime.size() == 0) {
            return;
        }
        for (AppUpdateInfo.SilentInstallConfig.InstallTime installTime : appUpdateInfo.sic.insTime) {
            if (installTime == null) {
                continue;
            }
            // The package check runs for each entry; when the upgrade targets another package, no
            // entry schedules anything. Timing values other than 1, 2 and 3 match no case and are
            // ignored.
            if (AppInfoHolder.instance.getPackageName().equals(packageName)) {
                int timing = installTime.insTiming;
                int extra = installTime.insExtra;
                switch (timing) {
                    case 1:
                        //后台后静默安装
                        BackgroundSilentTimer backgroundSilentTime = new BackgroundSilentTimer(appUpdateInfo, extra * 1000L);
                        Context context = this.context;
                        UpgradeLifecycleBridge lifecycleBridge = ModuleBridgeHolder.config.lifecycleBridge;
                        if (lifecycleBridge == null) {
                            // Without a configured lifecycle bridge, a new DefaultInstallBridge is
                            // used for this call only; it is not stored back into the config.
                            lifecycleBridge = new DefaultInstallBridge();
                        }
                        // The timer is registered as the bridge's timing handler on every pass,
                        // but the delayed task is posted right away only when isTimingRunning
                        // returns true.
                        lifecycleBridge.setTimingHandler(backgroundSilentTime);
                        if (lifecycleBridge.isTimingRunning()) {
                            LogUtils.d("BackgroundSilentTime", "onBackground " + backgroundSilentTime.delayMillis + " after . work");
                            // Pending callbacks on the timer's handler are cleared first, so only
                            // the newly posted BackgroundSilentTask2 stays queued on that handler.
                            backgroundSilentTime.handler.removeCallbacksAndMessages(null);
                            backgroundSilentTime.handler.postDelayed(new BackgroundSilentTask2(backgroundSilentTime, context), backgroundSilentTime.delayMillis);
                        }
                        break;
                    case 2:
                        //所有页面finish后静默安装
                        AllPageFinishTiming allPageFinishSilentTime = new AllPageFinishTiming(appUpdateInfo);
                        Context appContext = this.context;
                        UpgradeLifecycleBridge lifecycleBridge2 = ModuleBridgeHolder.config.lifecycleBridge;
                        if (lifecycleBridge2 == null) {
                            lifecycleBridge2 = new DefaultInstallBridge();
                        }
                        lifecycleBridge2.addTimingListener(allPageFinishSilentTime);
                        // The listener is always added; the install task is also submitted at once
                        // on SilentTimingExecutor when isTimingEnabled returns true.
                        if (lifecycleBridge2.isTimingEnabled()) {
                            SilentTimingExecutor.executor.execute(new AllPageFinishSilentTask(allPageFinishSilentTime, appContext));
                        } else {
                            LogUtils.d("AllPageFinishSilentTime", "is not AllPage Finish this time");
                        }
                        break;
                    case 3:
                        //自定义静默安装
                        CustomSilentTiming timing1 = new CustomSilentTiming(appUpdateInfo);
                        // Stored on the shared config, where a later case 3 entry replaces an
                        // earlier one; nothing here starts it.
                        ModuleBridgeHolder.config.silentTiming = timing1;
                        break;
                }
            }
        }
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        // A null appUpdateInfo passes, and so does a patch size equal to the limit. Above the
        // limit, PatchSizeLimitTask is queued on the shared thread pool and false stops the
        // upgrade.
        if (appUpdateInfo != null && appUpdateInfo.patchSize > LIMIT_PATCH_SIZE) {
            LogUtils.d(TAG, "patch size over limit");
            ThreadPool.getExecutor().execute(new PatchSizeLimitTask());
            return false;
        }
        return true;
    }

    @Override
    public void dealDownloadFileExist(String path) {
        LogUtils.d(TAG, "dealDownloadFileExist " + path);
        // An already downloaded file goes straight to the install path, which also schedules the
        // silent install.
        installWhenFileExist(path);
    }

    @Override
    public int getUpgradeLevel() {
        // Fixed level 10 for this upgrade mode, whatever appUpdateInfo.level holds.
        return 10;
    }

    @Override
    public void prepareDownload(float totalSize) {
        LogUtils.d(TAG, "prepareDownload");
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        LogUtils.d(TAG, "handle none network");
    }

    @Override
    public void installAfterDownload(String path) {
        super.installAfterDownload(path);
        LogUtils.d(TAG, "installAfterDownload");
        // Silent install timings are armed only after the base class install step has run.
        scheduleSilentInstall();
    }

    public void download(boolean isForce) {
        if (context != null) {
            NetworkInfo info = null;
            try {
                // Any failure getting the service or the network info leaves info null, which is
                // handled as no network.
                ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                info = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                LogUtils.d("NetWorkHelperUtils", "getConnectionInfo ", e);
            }

            // A connected state with a type other than -1 is required; otherwise control falls
            // through to the no-network handling below.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED && info.getType() != -1) {

                startDownload(isForce, silentFlag);

                // Event 11 is reported after startDownload is called and only when appUpdateInfo
                // is set; the return keeps the no-network branch from running after a download has
                // started.
                if (appUpdateInfo != null) {
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("download_url", appUpdateInfo.durl);
                    extras.put("downloadFileSize", String.valueOf(appUpdateInfo.size));
                    extras.put("patch_type", appUpdateInfo.getPatchVersion());
                    ModuleBridgeHolder.config.getReporter().reportEventWithExtras(packageName, "11", String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), extras);
                }

                return;
            }
        }
        dealNoneNetWorkBeforeDownload();
        LogUtils.d(TAG, "doDownload: network unconnected...");
    }

    @Override
    public void prepareUpgrade(boolean isForce) {
        LogUtils.d(TAG, "prepareUpgrade");
        AtomicBoolean globalUpdating = InstallFlags.globalUpdating;
        InstallFlags installFlags = InstallFlagsHolder.instance;
        // appUpdateInfo is dereferenced without a check here, so it must be set before
        // prepareUpgrade runs.
        String pkgName = appUpdateInfo.getPkgName();
        AppInstallState installState = (AppInstallState) installFlags.appStates.get(pkgName);
        // 该应用正在更新时不再下载
        if (installState == null || !installState.updating.get()) {
            // A package with no entry in appStates counts as not updating.
            download(isForce);
        }
    }

    @Override
    public void onDownloadSuccess(String path) {
        LogUtils.d(TAG, "onDownloadSuccess: file path is " + path);
        // Success reuses installAfterDownload, so both this path and the existing-file path end in
        // scheduleSilentInstall.
        installAfterDownload(path);
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        // Failures are only logged; no retry and no report happen here.
        if (state == null) {
            LogUtils.d(TAG, "download state is null");
            return;
        }
        LogUtils.d(TAG, "onDownloadFailed:" + state.message + " code:" + state.code);
    }

    /**
     * Progress is ignored in this mode.
     */
    @Override
    public void onProgressUpdate(float progress, boolean isSilent) {

    }

    @Override
    public void onDownloadCancel() {
        LogUtils.d(TAG, "onDownloadCanceled");
    }

    @Override
    public void installWhenFileExist(String path) {
        super.installWhenFileExist(path);
        LogUtils.d(TAG, "installWhenFileExist " + path);
        scheduleSilentInstall();
    }

}
