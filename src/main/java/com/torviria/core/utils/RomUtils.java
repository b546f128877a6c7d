package com.torviria.core.utils;

import android.content.Context;
import com.vivo.ai.skillkit.client.ClientUtils;

/** ROM version helpers. */
public final class RomUtils {

    private RomUtils() {
    }

    public static float getRomVersion() {
        return ClientUtils.getMergedRomVersion(null);
    }

    /** Black at the alpha ratio. */
    public static int getColorWithAlpha(float ratio) {
        return x_2.c(ratio);
    }

    /** Whether the system theme supplies the resources. */
    public static boolean isSystemRom(Context context) {
        return k_2.f(context);
    }
}
