package com.vivo.upgradelibrary.upmode;

/**
 * Upgrade state passed to BaseUpgrade.callBackUpgradeState; no state is reported in this build.
 */
public enum UpGradeState {
}
