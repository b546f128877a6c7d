package com.vivo.v5;

import com.vivo.v5.extension.CommonExtension;

/**
 * Versions of this web SDK, which the core is told at start, and of the loaded core.
 */
public final class BuildInfo {
    private static final long SDK_VER_CODE = 50000L;
    private static final String SDK_VER_NUMBER = "5.0.0";

    private BuildInfo() {
    }

    public static long getSdkVerCode() {
        return SDK_VER_CODE;
    }

    public static String getSdkVerNumber() {
        return SDK_VER_NUMBER;
    }

    public static long getCoreVerCode() {
        return CommonExtension.getInstance().getCoreVerCode();
    }

    public static String getCoreVerNumber() {
        return CommonExtension.getInstance().getCoreVerNumber();
    }
}
