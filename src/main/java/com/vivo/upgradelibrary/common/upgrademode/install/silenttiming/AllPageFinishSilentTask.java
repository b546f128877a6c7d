/*
 * Runnable that logs a start line and then follows the same steps as AllPageFinishSilentRunnable.
 * It stops on a null context, and it also stops when the installer's power check fails. Otherwise
 * it takes the configured or a default lifecycle bridge, starts timing on it and removes this
 * AllPageFinishTiming from it. It then clears the shared timingListener and calls
 * scheduleSilentInstall.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.DefaultInstallBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class AllPageFinishSilentTask implements Runnable {
    public final Context context;
    public final AllPageFinishTiming timing;

    public AllPageFinishSilentTask(AllPageFinishTiming allPageFinishTiming, Context context) {
        this.timing = allPageFinishTiming;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Logger2.log("AllPageFinishSilentTime", "AllPageFinish , work start ");
        AllPageFinishTiming allPageFinishTiming = this.timing;
        Context context = this.context;
        if (context == null) {
            return;
        }
        // The check reads the sticky battery broadcast through this context; when it fails, the
        // bridge is left untouched and the timing stays registered.
        if (!allPageFinishTiming.installer.isPowerConditionMet(context)) {
            Logger2.log("AllPageFinishSilentTime", "runtime condition error , do nothing");
            return;
        }
        Logger2.log("AllPageFinishSilentTime", "direct install now and unRegisterAllSilentTiming");
        boolean isOverseas = ExtendUtils.isOverseas;
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        UpgradeLifecycleBridge upgradeLifecycleBridge = bridgeConfig.lifecycleBridge;
        if (upgradeLifecycleBridge == null) {
            upgradeLifecycleBridge = new DefaultInstallBridge();
        }
        // The order is start, remove this timing, clear the config field, then schedule.
        // scheduleSilentInstall can still do nothing when there is no update info or MD5, or when
        // canInstall refuses.
        upgradeLifecycleBridge.startTiming();
        upgradeLifecycleBridge.removeTimingListener(allPageFinishTiming);
        bridgeConfig.timingListener = null;
        allPageFinishTiming.installer.scheduleSilentInstall();
    }
}
