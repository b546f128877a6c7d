package com.vivo.ai.skillkit.client;

import android.content.Context;

/**
 * Whether the rom draws the new ui style (version 16 and later).
 */
public final class RomUtils {

    public static boolean isNewUiStyle(Context context) {
        return ClientUtils.isVersionAtLeast16(context);
    }
}
