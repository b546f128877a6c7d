/*
 * Gives three report modes the fixed codes 0, 1 and 2, and converts a code back to its mode with a
 * fallback chosen by the caller.
 */
package com.vivo.service.earbud.log;

public enum LogMode {
    USER_REPORT(0),
    EARBUD_REPORT(1),
    MOBILE_REPORT(2);

    private final int mValue;

    LogMode(int value) {
        this.mValue = value;
    }

    /**
     * Any code other than 0, 1 or 2 returns defaultMode as given, so getMode(5, USER_REPORT) gives
     * USER_REPORT; a null default gives null.
     */
    public static LogMode getMode(int mode, LogMode defaultMode) {
        if (mode == 0) {
            return USER_REPORT;
        }
        if (mode != 1) {
            if (mode != 2) {
                return defaultMode;
            }
            return MOBILE_REPORT;
        } else {
            return EARBUD_REPORT;
        }
    }

    public int value() {
        return this.mValue;
    }
}
