/*
 * Operations that drive an earbud OTA install: each install variant takes an UpdateInfo and
 * returns a boolean, and the rest set mode, flag or info, or stop or terminate the install.
 */
package com.vivo.service.upgrade.earbud.install;

import com.vivo.commonbase.bean.UpdateInfo;

public interface OtaInstallHelper {
    boolean install(UpdateInfo updateInfo);

    boolean installLowPhoneBattery(UpdateInfo updateInfo);

    boolean installSilent(UpdateInfo updateInfo);

    boolean installSingleManual(UpdateInfo updateInfo);

    void installSingleSmart(int mode);

    void onTerminate();

    void setUpgradeFlag();

    void setUpgradeInfo(UpdateInfo updateInfo);

    void setUpgradeMode(UpgradeMode upgradeMode);

    void stopInstall();
}
