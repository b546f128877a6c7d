package com.vivo.ai.skillkit.client;

import android.content.Context;

/**
 * Rom version and the features that follow from it.
 */
public final class SystemInfo {

    public static float getRomVersion(Context context) {
        return ClientUtils.getMergedRomVersion(context);
    }

    public static boolean isCastSupported(Context context) {
        return ClientUtils.isVersionAtLeast16(context);
    }
}
