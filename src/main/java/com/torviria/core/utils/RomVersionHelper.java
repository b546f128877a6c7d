package com.torviria.core.utils;

import android.content.Context;

/** ROM version helpers of the preference edit text. */
public final class RomVersionHelper {

    private RomVersionHelper() {
    }

    public static float c(Context context) {
        return RomUtils.getRomVersion();
    }

    /** Whether the ROM is 16 or later. */
    public static boolean g(Context context) {
        return RomUtils.getRomVersion() >= 16.0f;
    }
}
