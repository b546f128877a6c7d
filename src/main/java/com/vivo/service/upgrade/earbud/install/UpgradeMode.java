/*
 * Install modes, each carrying an int code. getMode maps 0, 1 and 3 to their constants and returns
 * the caller's fallback for any other value; for example getMode(2, FOREGROUND) gives FOREGROUND.
 */
package com.vivo.service.upgrade.earbud.install;

public enum UpgradeMode {
    FOREGROUND(0),
    BACKGROUND(1),
    SINGLE_MANUAL(3);

    private final int mValue;

    UpgradeMode(int value) {
        this.mValue = value;
    }

    public static UpgradeMode getMode(int value, UpgradeMode upgradeMode) {
        if (value == 0) {
            return FOREGROUND;
        }
        if (value != 1) {
            return value != 3 ? upgradeMode : SINGLE_MANUAL;
        }
        return BACKGROUND;
    }

    public int value() {
        return this.mValue;
    }
}
