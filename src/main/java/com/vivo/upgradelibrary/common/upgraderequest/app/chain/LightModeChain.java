/*
 * Resolves clashes with a download already in state 50 for the same package, looked up in
 * InstallFlagsHolder's per-package states. For a light upgrade request (bit 16 of the thread-local
 * flags), such a download makes the current upgrade stop when its level is 2, 7 or 8, and the
 * request always continues. For any other request the same state ends the request with a callback
 * of result 6 and 4 and a false return. With no state for the package, or a state other than 50,
 * both paths return true.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class LightModeChain implements UpgradeChain {
    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask) {
        if ((BaseRequest.sFlagLocal.get().intValue() & 16) == 16) {
            InstallFlags flags = InstallFlagsHolder.instance;
            String pkgName = appUpdateInfo.getPkgName();
            DownloadState downloadState = (DownloadState) flags.states.get(pkgName);
            // True only when a state exists and equals 50; a null state skips the stop.
            if (!(downloadState == null || downloadState.state.get() != 50)) {
                BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
                BaseUpgrade baseUpgrade = bridgeConfig.currentUpgrade;
                if (baseUpgrade != null && (baseUpgrade.getUpgradeLevel() == 2 || baseUpgrade.getUpgradeLevel() == 7 || baseUpgrade.getUpgradeLevel() == 8)) {
                    BaseUpgrade currUpgrade = bridgeConfig.currentUpgrade;
                    if (currUpgrade != null) {
                        Logger2.info("CheckDownloadChain", "silent downloading , this is light mode , stop other silent downloading " + requestTask.getTaskId());
                        currUpgrade.stopUpgrade();
                    }
                }
            }
            // Only logged; no timers are touched here.
            Logger2.debug("CheckDownloadChain", "light mode , unRegisterAllSilentTiming");
        } else {
            InstallFlags flags2 = InstallFlagsHolder.instance;
            String pkgName2 = appUpdateInfo.getPkgName();
            DownloadState downloadState2 = (DownloadState) flags2.states.get(pkgName2);
            if (downloadState2 != null && downloadState2.state.get() == 50) {
                requestTask.callResultToCaller(6, appUpdateInfo, 4);
                return false;
            }
        }
        return true;
    }
}
