/*
 * Int codes for upgrading with both earbuds (0) or with one (1).
 */
package com.vivo.service.upgrade.earbud.install;

public interface UpgradePowerMode {
    public static final int POWER_MODE_DOUBLE_EAR = 0;
    public static final int POWER_MODE_SINGLE_EAR = 1;
}
