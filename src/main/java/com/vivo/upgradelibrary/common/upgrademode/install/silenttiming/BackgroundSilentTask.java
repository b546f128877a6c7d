/*
 * Runnable that takes its timer and context from a BackgroundSilentTask2 state object. It stops
 * when that context is null or when the timer installer's power check fails. Otherwise it starts
 * timing on the configured or a default lifecycle bridge and calls removeTimingListener on it. It
 * then clears the shared timingListener and calls scheduleSilentInstall on the timer's installer.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.DefaultInstallBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class BackgroundSilentTask implements Runnable {
    public final BackgroundSilentTask2 state;

    public BackgroundSilentTask(BackgroundSilentTask2 backgroundSilentTask2) {
        this.state = backgroundSilentTask2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Logger2.log("BackgroundSilentTime", "install work");
        // Timer and context are read from the state when the task runs, not when it is built.
        BackgroundSilentTask2 backgroundSilentTask2 = this.state;
        BackgroundSilentTimer backgroundSilentTimer = backgroundSilentTask2.timer;
        Context context = backgroundSilentTask2.context;
        if (context == null) {
            return;
        }
        if (!backgroundSilentTimer.installer.isPowerConditionMet(context)) {
            Logger2.log("BackgroundSilentTime", "runtime condition error , do nothing");
            return;
        }
        Logger2.log("BackgroundSilentTime", "direct install now and unRegisterAllSilentTiming");
        boolean isOverseas = ExtendUtils.isOverseas;
        // ModuleBridgeHolder.config is shared static state, and its lifecycleBridge may be null.
        // In that case a new DefaultInstallBridge serves this run only.
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        UpgradeLifecycleBridge upgradeLifecycleBridge = bridgeConfig.lifecycleBridge;
        if (upgradeLifecycleBridge == null) {
            upgradeLifecycleBridge = new DefaultInstallBridge();
        }
        upgradeLifecycleBridge.startTiming();
        upgradeLifecycleBridge.removeTimingListener((AllPageFinishTiming) null);
        bridgeConfig.timingListener = null;
        backgroundSilentTimer.installer.scheduleSilentInstall();
    }
}
