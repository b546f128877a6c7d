/*
 * Contract of each step: check may alter the info or call back the task, returning pass or fail.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public interface UpgradeChain {
    boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask);
}
