/*
 * Ends the request with a callback of result 4 and 4 and returns false unless ExtendUtils reports
 * network permission; otherwise the request passes.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckSystemStateChain implements UpgradeChain {
    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask) {
        if (ExtendUtils.hasNetworkPermission()) {
            return true;
        }
        requestTask.callResultToCaller(4, appUpdateInfo, 4);
        return false;
    }
}
