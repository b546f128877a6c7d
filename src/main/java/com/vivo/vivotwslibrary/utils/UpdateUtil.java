/*
 * Translates a Gaia client UpgradeFail into a vmupgrade UpgradeError, mapping four failure
 * statuses to fixed numeric codes and carrying the failure message across.
 */
package com.vivo.vivotwslibrary.utils;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;

public class UpdateUtil {

    public static UpgradeError failToError(UpgradeFail upgradeFail) {
        switch (upgradeFail.getStatus()) {
          case GAIA_INITIALISATION_ERROR:
            return new UpgradeError(21,
                upgradeFail.getMessage());
          case UPGRADE_PROCESS_ERROR:
            return new UpgradeError(23,
                upgradeFail.getMessage());
          case RECONNECTION_ERROR:
            return new UpgradeError(24,
                upgradeFail.getMessage());
          case PACKET_ERROR:
            return new UpgradeError(22,
                upgradeFail.getMessage());
          default:
              break;
        }
        // Every other status falls through to code 11 with an empty message, so its original
        // message is dropped.
        return new UpgradeError(11, "");
    }

}
