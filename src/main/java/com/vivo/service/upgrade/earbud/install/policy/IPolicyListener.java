/*
 * Callbacks a policy uses to report back to its owner; for example, Tws1Policy calls
 * handleUpgradeStart with the control info's MAC, and calls handleInstallError when headset audio
 * connects.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import upgrade.DeviceType;

import app.upgrade2.UpgradeError;

public interface IPolicyListener {
    DeviceType getUpgradeProgressType();

    void handleAllDeviceUpgradeFinish();

    void handleInstallError(UpgradeError upgradeError);

    void handleInstallReboot();

    void handleInstallStoped();

    void handleSilentInstallFinish();

    void handleTransferStart();

    void handleUpgradeStart(String mac);

    void setDongleUpdate();

    void updateUpgradeProgress(int progress, DeviceType deviceType);
}
