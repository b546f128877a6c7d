package com.torviria.core.utils;

import android.content.Context;
import com.vivo.ai.skillkit.client.ClientUtils;

/** ROM version helpers of the preference edit text. */
public final class y_2 {

    private y_2() {
    }

    public static float c(Context context) {
        return ClientUtils.getMergedRomVersion(context);
    }

    /** Whether the ROM is 16 or later. */
    public static boolean g(Context context) {
        return ClientUtils.isVersionAtLeast16(context);
    }
}
