/*
 * Runnable for the custom silent timing. After logging, it stops on a null context or when the
 * timing installer's power check fails. Otherwise it starts timing on the lifecycle bridge, which
 * is the configured one or a new default, and calls removeTimingListener on it. It then clears the
 * shared timingListener and asks the installer to schedule a silent install.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.DefaultInstallBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class CustomSilentTask implements Runnable {
    public final Context context;
    public final CustomSilentTiming timing;

    public CustomSilentTask(CustomSilentTiming customSilentTiming, Context context) {
        this.timing = customSilentTiming;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Logger2.log("CustomSilentTime", "work start ");
        CustomSilentTiming customSilentTiming = this.timing;
        Context context = this.context;
        if (context == null) {
            return;
        }
        // The check passes without reading the battery when the update's silent-install config has
        // condition false. Otherwise, below 30% battery the device must be charging or full, and
        // low-power mode fails it at any level.
        if (!customSilentTiming.installer.isPowerConditionMet(context)) {
            Logger2.log("CustomSilentTime", "runtime condition error , do nothing");
            return;
        }
        Logger2.log("CustomSilentTime", "direct install now and unRegisterAllSilentTiming");
        boolean isOverseas = ExtendUtils.isOverseas;
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        UpgradeLifecycleBridge upgradeLifecycleBridge = bridgeConfig.lifecycleBridge;
        if (upgradeLifecycleBridge == null) {
            upgradeLifecycleBridge = new DefaultInstallBridge();
        }
        upgradeLifecycleBridge.startTiming();
        upgradeLifecycleBridge.removeTimingListener((AllPageFinishTiming) null);
        // The field belongs to the shared static config, so clearing it is seen by every reader of
        // ModuleBridgeHolder.config.
        bridgeConfig.timingListener = null;
        customSilentTiming.installer.scheduleSilentInstall();
    }
}
