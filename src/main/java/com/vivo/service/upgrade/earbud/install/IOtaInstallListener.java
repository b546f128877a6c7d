/*
 * Callbacks an installer uses to report an earbud install's progress and outcome. Every method
 * except setSilentInstall receives the EarbudStatus involved. Errors also carry an UpgradeError,
 * and install errors add an int code. Progress reports carry the DeviceType they belong to.
 */
package com.vivo.service.upgrade.earbud.install;

import upgrade.DeviceType;

import app.upgrade2.UpgradeError;

import com.vivo.tws.bean.EarbudStatus;

public interface IOtaInstallListener {
    void handleAllDeviceInstallFinish(EarbudStatus earbudStatus);

    void handleInstallCheckError(EarbudStatus earbudStatus, UpgradeError upgradeError);

    void handleInstallError(EarbudStatus earbudStatus, UpgradeError upgradeError, int errorCode);

    void handleInstallReboot(EarbudStatus earbudStatus);

    void handleInstallStopped(EarbudStatus earbudStatus);

    void handleSilentInstallFinish(EarbudStatus earbudStatus);

    void handleUpgradeStart(EarbudStatus earbudStatus);

    void setSilentInstall(boolean silent);

    void updateInstallProgress(EarbudStatus earbudStatus, int progress, DeviceType deviceType);
}
