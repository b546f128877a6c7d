package com.torviria.core.utils;


/** ROM version helper. */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** Whether the ROM is 13 or later. */
    public static boolean isNewRomVersion() {
        return RomUtils.getRomVersion() >= 13.0f;
    }
}
