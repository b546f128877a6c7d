/*
 * Runnable that, with a non-null context, asks the timing's installer whether the battery rule is
 * met and, if so, hands off to a silent install. The hand-off takes the lifecycle bridge from the
 * shared static ModuleBridgeHolder config, or a new DefaultInstallBridge when none is set. It
 * calls startTiming on that bridge and removes this AllPageFinishTiming from it. It then clears
 * the config's timingListener and calls scheduleSilentInstall on the installer.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.DefaultInstallBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class AllPageFinishSilentRunnable implements Runnable {
    public final Context context;
    public final AllPageFinishTiming timing;

    public AllPageFinishSilentRunnable(AllPageFinishTiming allPageFinishTiming, Context context) {
        this.timing = allPageFinishTiming;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AllPageFinishTiming allPageFinishTiming = this.timing;
        Context context = this.context;
        if (context == null) {
            return;
        }
        // A failed check returns before any bridge call, so the timing is left attached to the
        // bridge and nothing is scheduled.
        if (!allPageFinishTiming.installer.isPowerConditionMet(context)) {
            Logger2.log("AllPageFinishSilentTime", "runtime condition error , do nothing");
            return;
        }
        Logger2.log("AllPageFinishSilentTime", "direct install now and unRegisterAllSilentTiming");
        boolean isOverseas = ExtendUtils.isOverseas;
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        UpgradeLifecycleBridge upgradeLifecycleBridge = bridgeConfig.lifecycleBridge;
        // A DefaultInstallBridge made here is never stored in the config, so each run without a
        // configured bridge builds its own.
        if (upgradeLifecycleBridge == null) {
            upgradeLifecycleBridge = new DefaultInstallBridge();
        }
        upgradeLifecycleBridge.startTiming();
        upgradeLifecycleBridge.removeTimingListener(allPageFinishTiming);
        bridgeConfig.timingListener = null;
        allPageFinishTiming.installer.scheduleSilentInstall();
    }
}
