/*
 * Carries the settings of one install request from InstallManager to the installer tasks.
 * checkResult starts as whether the app runs under a system uid, while the other flags start false
 * and the strings null until a caller sets them.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

public final class InstallParams {
    public boolean enableReceiver;
    public boolean forceReinstall;
    public boolean checkResult;

    public boolean checkSafe;
    public boolean antiFakeInstall;

    public String md5;
    public String versionCodeKey;
    public String targetVersionCodeKey;
    public String pkgName;

    public InstallParams() {
        this.checkResult = SystemUtils.isSystemUid(ModuleBridgeHolder.config.getContext());
    }
}
