/*
 * Provides a static front end to an upgrade library. init fills in the shared bridge
 * configuration, and the other methods start checks, downloads, installs, cancellations and file
 * clean-up through shared singletons. initSdk must run first. It records the application, package
 * info and context, and installs default implementations for the identifier, URL paths, reporting,
 * hashing, device identifier, request, install backend and cipher. It then registers two download
 * modes, queues an UpgradeResultReporter, and finally sets the init state that isInited tests. The
 * check and light-update calls recompute the global flags from their mode's configuration before
 * each query, and most overloads default the package to the host app's own.
 */
package com.vivo.upgrade.library;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgradeSwitches;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.ILanguageCode;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeFlags;
import com.vivo.upgradelibrary.common.modulebridge.DefaultIdentifier;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.CipherHolder2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.BaseDownload;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager2;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CustomSilentTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CustomSilentTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingExecutor;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.CheckUpgradeCallbackHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckPushMsgChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.noui.NoUiAppChainManager;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.normal.NoUiAppUpdateInfo;
import com.vivo.upgradelibrary.normal.NoUiUrlPathImpl;
import com.vivo.upgradelibrary.normal.NormalDeviceIdentifierImpl;
import com.vivo.upgradelibrary.normal.NormalHashArithmetic;
import com.vivo.upgradelibrary.normal.exitApp.AppLifecycleTracker;
import com.vivo.upgradelibrary.normal.report.ReportImpl;
import com.vivo.upgradelibrary.normal.upgrademode.LightDownloadAndSilentUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NoUiDownloadAndUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.utils.AppStoreInstallHelper;
import com.vivo.upgradelibrary.normal.upgrademode.install.utils.InstallHelperHolder;
import com.vivo.upgradelibrary.normal.upgraderequest.NormalRequestApp;

import java.util.HashMap;
import java.util.Map;

public final class VivoUpgradeClient {
    /**
     * UpgradeResultReporter also logs under this tag.
     */
    public static final String TAG = "VivoUpgradeClient";

    private static void initSdk(Application app, Identifier identifier){
        // A null app, or a call after a completed init, returns without changing the
        // configuration, so only the first successful init takes effect.
        if (app == null) {
            return;
        }

        if (isInited()) {
            return;
        }

        SdkConfig.initAppType(false);
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        bridgeConfig.context = app;
        // 读取应用包信息
        HostVersionProvider appInfoHolder = AppInfoHolder.instance;
        // If the package info cannot be read, init returns before the init state is set at the
        // end, so this call does not count as initialization.
        try {
            appInfoHolder.packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            Logger2.error("PackageInfoManager", "Exception:" + e, (Throwable) e);
        }
        if (appInfoHolder.packageInfo == null) {
            return;
        }

        PathManager pathManager = ContextHolder.instance;
        // The application context is preferred, with the Application itself used when that returns
        // null.
        if (app.getApplicationContext() == null) {
            pathManager.context = app;
        } else {
            pathManager.context = app.getApplicationContext();
        }
        SystemUtils.updateTalkBackState(app);

        // The config's package name is this library's package, separate from the host package that
        // AppInfoHolder reports.
        bridgeConfig.packageName = "com.vivo.upgrade.library";
        bridgeConfig.appId = 10000482;
        bridgeConfig.addLifecycleCallback(new AppLifecycleTracker());
        // A null identifier falls back to DefaultIdentifier, so bridgeConfig.identifier is never
        // left null by init.
        if (identifier == null) {
            bridgeConfig.identifier = new DefaultIdentifier();
        } else {
            bridgeConfig.identifier = identifier;
        }

        bridgeConfig.updateInfoClass = NoUiAppUpdateInfo.class;
        NoUiUrlPathImpl noUiUrlPath = new NoUiUrlPathImpl();
        bridgeConfig.urlPath = noUiUrlPath;
        ReportImpl report = new ReportImpl();
        bridgeConfig.reporter = report;
        // 默认关闭大数据上报
        report.logReportClosed();
        NormalHashArithmetic hashArithmetic = new NormalHashArithmetic();
        bridgeConfig.hashArithmetic = hashArithmetic;
        bridgeConfig.deviceIdentifierClass = NormalDeviceIdentifierImpl.class;
        bridgeConfig.requestAppClass = NormalRequestApp.class;

        boolean hasAppStoreTool = AppStoreInstallHelper.hasAppStoreTool;

        bridgeConfig.installBackend = InstallHelperHolder.instance;
        bridgeConfig.cipher = new CipherHolder2();

        // set upgrade modes
        HashMap modes = new HashMap<>();
        modes.put(100, NoUiDownloadAndUpgrade.class);
        modes.put(10, LightDownloadAndSilentUpgrade.class);
        bridgeConfig.downloadModes = modes;
        // The result check is handed to the reporter, which runs the stored-version comparison.
        bridgeConfig.getReporter().reportUpgradeInfo(new UpgradeResultReporter());
        // Setting the state last means isInited turns true only after every field above is filled.
        InstallFlags.initState.set(0);
    }

    /**
     * 调试模式
     */
    public static void setDebugMode(boolean debug) {
        // not used
    }

    /**
     * 是否支持汇报大数据，输出接口
     */
    public static void setSupportReport(boolean isSupport) {
        // This is the same switch as setSupportReportOverSea; both set one global flag shared by
        // every caller.
        setSupportReportOverSea(isSupport);
    }

    /**
     * 设置是否支持大数据汇报
     * @param supportReport true, 启动大数据汇报；false，关闭大数据汇报
     */
    public static void setSupportReportOverSea(boolean supportReport) {
        UpgradeSwitches.enabled = supportReport;
    }

    /**
     * 设置国家码
     * @param countryCode 国家码
     */
    public static void setCountryCode(ICountryCode countryCode) {

        ModuleBridgeHolder.config.countryCode = countryCode;
    }

    /**
     * 设置语言包
     * @param languageCode 语言包
     */
    public static void setLanguageCode(ILanguageCode languageCode) {

        ModuleBridgeHolder.config.languageCode = languageCode;
    }

    public static void checkUpgrade(OnCheckUpgradeListener listener) {
        String packageName = AppInfoHolder.instance.getPackageName();
        // This overload and the packageName overload default manualTrigger to true.
        checkUpgrade(packageName, listener, true);
    }

    public static void checkUpgrade(String packageName, OnCheckUpgradeListener listener) {
        checkUpgrade(packageName, listener, true);
    }

    public static void checkUpgrade(OnCheckUpgradeListener listener, boolean manualTrigger) {
        String packageName = AppInfoHolder.instance.getPackageName();
        checkUpgrade(packageName, listener, manualTrigger);
    }

    public static void checkUpgrade(String packageName, OnCheckUpgradeListener listener,
            boolean manualTrigger) {
        // 设置flag
        {
            // With no configuration for this mode, the flags are 33554946, which equals 0x2000202.
            // With isUseDefultFlags, those same bits are ORed into the configured flags. Otherwise
            // the configured flags are used as they are. BridgeFlags.flags is global, so the last
            // check or light update to run decides it.
            UpgradeConfigure configure = UpgradeConfigure.getConfigure(4);
            if (configure == null) {
                BridgeFlags.flags = 33554946;
            } else if (configure.isUseDefultFlags()) {
                BridgeFlags.flags = configure.getFlags() | 0x2000202;
            } else {
                BridgeFlags.flags = configure.getFlags();
            }
        }

        AppQueryManager cache = AppQueryManager.instance;
        // Each call builds a new chain manager for the package. The listener is wrapped in
        // CheckUpgradeCallbackHolder, and the query runs through the shared AppQueryManager.
        NoUiAppChainManager manager = new NoUiAppChainManager(packageName, cache,
                false, manualTrigger, "5");
        manager.registerCallBack(new CheckUpgradeCallbackHolder(listener));
        cache.queryUpgrade(packageName, manager);
    }

    public static void downloadApk(String packageName, final OnDownloadListener listener, final boolean autoInstall,
            final boolean manualTrigger) {

        // Download, progress and the optional auto-install are all delegated to the shared upgrade
        // manager.
        UpgradeManagerHolder.instance.doDownloadProgress(packageName, listener, autoInstall, manualTrigger);

    }

    public static void downloadApk(OnDownloadListener listener, final boolean manualTrigger) {
        // autoInstall defaults to true here.
        downloadApk(listener, true, manualTrigger);
    }

    public static void downloadApk(OnDownloadListener listener, final boolean autoInstall, final boolean manualTrigger) {
        downloadApk(AppInfoHolder.instance.getPackageName(), listener, autoInstall, manualTrigger);
    }

    public static void installApk(OnInstallListener listener) {
        InstallManager iMgr = InstallHolder.INSTANCE;
        String packageName = AppInfoHolder.instance.getPackageName();
        // The own-package install passes true as the third argument, while installApk(String, ...)
        // passes false. The fourth argument tells whether the stored context runs under the system
        // UID.
        iMgr.startInstall(packageName, listener, true, SystemUtils.isSystemUid(ModuleBridgeHolder.config.getContext()));
    }

    public static boolean cancelDownload() {
        String packageName = AppInfoHolder.instance.getPackageName();
        return cancelDownload(packageName);
    }

    public static boolean cancelDownload(final String packageName) {
        DownloadManager2 manager = DownloadManagerHolder.INSTANCE;
        // The manager's monitor is held for both the lookup and the cancel. This excludes only
        // other code that also synchronizes on the manager.
        synchronized (manager) {
            Map tasks = manager.tasks;
            // The method returns true only when a task for this package exists and cancel(true)
            // was called on it. A null map, an empty map or no matching task returns false.
            if (tasks != null && tasks.size() > 0) {
                BaseDownload task = (BaseDownload) manager.tasks.get(packageName);
                if (task != null) {
                    task.cancel(true);
                    return true;
                }
            }
            return false;
        }
    }

    public static void installApk(String packageName, OnInstallListener listener) {
        InstallManager iMgr = InstallHolder.INSTANCE;
        // Unlike the own-package overload, this passes false as the third argument.
        iMgr.startInstall(packageName, listener, false, SystemUtils.isSystemUid(ModuleBridgeHolder.config.getContext()));

    }

    public static void init(Application app) {
        initSdk(app, null);
    }

    public static void init(Application app, Identifier identifier) {
        initSdk(app, identifier);
    }

    public static void setOnInstallCallback(OnInstallCallback installCallback) {
        ModuleBridgeHolder.config.onInstallCallback = installCallback;
    }

    public static void installSystemUidApk(OnInstallListener listener) {
        String packageName = AppInfoHolder.instance.getPackageName();
        // The system-UID argument is always true here, unlike installApk, which checks the
        // context.
        InstallHolder.INSTANCE.startInstall(packageName, listener, true, true);
    }

    public static void deleteApk(Context context, String packageName) {
        if (context == null) {
            return;
        }

        // The APK is deleted at both path variants that getApkPath returns, for false and for
        // true.
        PathManager instance = ContextHolder.instance;
        String apkPath = instance.getApkPath(packageName, false);
        instance.deleteFile(apkPath);

        String apkPath2 = instance.getApkPath(packageName, true);
        instance.deleteFile(apkPath2);
    }

    public static boolean isApkExists(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        PathManager instance = ContextHolder.instance;
        // Only the path variant for false is checked, and an empty path counts as not existing.
        String apkPath = instance.getApkPath(packageName, false);
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        return instance.fileExists(apkPath);
    }

    public static boolean checkPushMsg(String msg) {
        // 解析push消息
        HashMap<String, String> mapMsg = AppChainManager.parsePushMsg(msg);
        boolean isValid = CheckPushMsgChain.isPushMsgValid(mapMsg);
        return isValid;
    }

    public static void doLightUpdateProgress(final String packageName) {
        Logger2.info(TAG, "doLightUpdateProgress");
        // 设置flag
        {
            // This repeats the flag selection in checkUpgrade, but reads configuration 20 instead
            // of 4.
            UpgradeConfigure configure = UpgradeConfigure.getConfigure(20);
            if (configure == null) {
                BridgeFlags.flags = 33554946;
            } else if (configure.isUseDefultFlags()) {
                BridgeFlags.flags = configure.getFlags() | 0x2000202;
            } else {
                BridgeFlags.flags = configure.getFlags();
            }
        }

        // 走查询流程
        HostVersionProvider appInfoHolder = AppInfoHolder.instance;
        AppQueryManager cache = AppQueryManager.instance;
        // The query targets the host package, and the argument packageName goes to the manager as
        // a separate parameter. manualTrigger is fixed at true.
        NoUiAppChainManager manager = new NoUiAppChainManager(appInfoHolder.getPackageName(),
                cache, false, true, packageName, "2");
        cache.queryUpgrade(appInfoHolder.getPackageName(), manager);
    }

    public static boolean isInited() {
        // Any state value of 0 or more counts as initialized.
        return InstallFlags.initState.get() >= 0;
    }

    public static void installSilent(OnInstallListener listener) {
        // The own-package call passes true as the last argument, and the explicit-package overload
        // passes false.
        InstallHolder.INSTANCE.installSilently(listener, AppInfoHolder.instance.getPackageName(), true);
    }

    public static void installSilent(String packageName, OnInstallListener listener) {
        InstallHolder.INSTANCE.installSilently(listener, packageName, false);
    }

    public static void triggerSInstall() {
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        Logger2.info("BridgeConfig", "triggerSInstall");
        CustomSilentTiming timing = bridgeConfig.silentTiming;
        // The custom silent task runs on the shared executor only when a timing has been
        // configured; otherwise the call only logs.
        if (null != timing) {
            Context context = bridgeConfig.getContext();
            SilentTimingExecutor.executor.execute(new CustomSilentTask(timing, context));
        }
    }
}
