/*
 * Tells the host's optional install callback that installation is starting.
 * BaseInstaller.saveInstallState posts it on the main looper, so onInstallStart runs on the main
 * thread, and nothing happens when no callback is set.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

public final class InstallStartTask implements Runnable {
    @Override
    public void run() {
        BridgeConfig config = ModuleBridgeHolder.config;
        if (config.onInstallCallback != null) {
            Logger2.d("BaseInstall", "callback from upgrade:callback onInstallCallback");
            config.onInstallCallback.onInstallStart();
        }
    }
}
