package com.vivo.ai.skillkit.client;

import android.content.Context;

/**
 * Rom version lookup, as used by the seek bars.
 */
public final class MathUtils {

    public static float getMergedRomVersion(Context context) {
        return ClientUtils.getMergedRomVersion(context);
    }
}
