/*
 * Stops the chain for a light upgrade request, marked by bit 16 of the thread-local BaseRequest
 * flags, when PatchInfoHolder has no modern patcher. Other requests always pass. Returning false
 * here sends no callback to the caller.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.patch.PatchInfoHolder;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckLightUpgradeEnvChain implements UpgradeChain {
    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask) {
        if ((BaseRequest.sFlagLocal.get().intValue() & 16) == 16 && !PatchInfoHolder.instance.hasModernPatcher()) {
            Logger2.warn("CheckLightUpgradeEnvChain", "current patch version don't support LightUpgrade");
            return false;
        }
        return true;
    }
}
