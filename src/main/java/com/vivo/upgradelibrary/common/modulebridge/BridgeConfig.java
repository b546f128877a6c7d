package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.interfaces.ILanguageCode;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeMarker;
import com.vivo.upgradelibrary.common.modulebridge.bridge.HashArithmeticBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.report.UpgradeReporter;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.install.AppInstallBackend;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CustomSilentTiming;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * The upgrade library's configuration, filled by VivoUpgradeClient.init and read by the check,
 * download and install steps. There is one instance, ModuleBridgeHolder.config.
 */
public class BridgeConfig {
    public Application context;
    public String packageName;
    public int appId;
    public int sdkVersion;
    /** Sent as "from" with silent install reports. */
    public String source;

    public IIdentifierInter identifier;
    public ICountryCode countryCode;
    public ILanguageCode languageCode;
    public OnInstallCallback onInstallCallback;

    public Class updateInfoClass;
    public Class deviceIdentifierClass;
    public Class requestAppClass;
    /** Download mode (upgrade level) to upgrade class. */
    public HashMap downloadModes;
    /** Whether a download that lost its network waits for the network to come back and retries. */
    public boolean downloadOption;

    public BridgeMarker urlPath;
    public UpgradeReporter reporter;
    public HashArithmeticBridge hashArithmetic;
    public AppInstallBackend installBackend;
    public Object cipher;
    public QueryStatHelper queryStatHelper;
    public UpgradeCallback upgradeCallback;

    public UpgradeLifecycleBridge lifecycleBridge;
    public AllPageFinishTiming timingListener;
    public CustomSilentTiming silentTiming;
    public BaseUpgrade currentUpgrade;

    public Context getContext() {
        return context;
    }

    public UpgradeReporter getReporter() {
        return reporter;
    }

    public HashArithmeticBridge getFileHasher() {
        return hashArithmetic;
    }

    /** Made on first use. */
    public synchronized QueryStatHelper getStatHelper() {
        if (queryStatHelper == null) {
            queryStatHelper = new QueryStatHelper();
        }
        return queryStatHelper;
    }

    /** Without a registered callback the install steps are only logged. */
    public UpgradeCallback getUpgradeCallback() {
        if (upgradeCallback == null) {
            upgradeCallback = new UpgradeCallback() {
                @Override
                public void onSetup(String pkgName, AppUpdateInfo updateInfo) {
                    Logger2.info("BridgeConfig", "install setup: " + pkgName);
                }

                @Override
                public void onInstallFailed(String pkgName, AppUpdateInfo updateInfo, String result) {
                    Logger2.info("BridgeConfig", "install failed: " + pkgName + ", result " + result);
                }
            };
        }
        return upgradeCallback;
    }

    /**
     * Registers the callbacks with the application, which init set first; it is also kept as the
     * lifecycle bridge when it is one.
     */
    public void addLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        if (callback instanceof UpgradeLifecycleBridge) {
            lifecycleBridge = (UpgradeLifecycleBridge) callback;
        }
        if (context != null) {
            context.registerActivityLifecycleCallbacks(callback);
        }
    }
}
