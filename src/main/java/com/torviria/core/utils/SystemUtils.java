package com.torviria.core.utils;

import com.vivo.ai.skillkit.client.ClientUtils;

/** ROM version helper. */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** Whether the ROM is 13 or later. */
    public static boolean isNewRomVersion() {
        return ClientUtils.getMergedRomVersion(null) >= 13.0f;
    }
}
