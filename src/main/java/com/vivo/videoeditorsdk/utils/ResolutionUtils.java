/*
 * Classifies video dimensions into resolution tiers by comparing width, height and long edge with
 * fixed pixel thresholds. It also computes a preview downscale factor and rounds sizes to even
 * values. All methods are stateless and independent.
 */
package com.vivo.videoeditorsdk.utils;

public class ResolutionUtils {

    private static final int PREVIEW_DOWNSCALE_TRIGGER_LONG_EDGE = 3840;

    private static final int PREVIEW_DOWNSCALE_TARGET_LONG_EDGE = 1920;

    public static boolean is1080pResolution(int width, int height) {
        // The last clause alone holds whenever either earlier one does, so the result is
        // max(width, height) > 1280. For example, 1281×100 is true.
        return (width > 1280 && height >= 720) || (width >= 720 && height > 1280) || Math.max(width, height) > 1280;
    }

    public static boolean is4KResolution(int width, int height) {
        // For example, 1921×1080 is true through the first clause, and 3840×100 is true through
        // the long-edge clause.
        return (width > 1920 && height >= 1080) ||
                (width >= 1080 && height > 1920) ||
                Math.max(width, height) >= 3840;
    }

    public static boolean is4KResolution2(int width, int height) {
        return (width > 2816 && height >= 1584) ||
                (width >= 1584 && height > 2816) ||
                Math.max(width, height) >= 3840;
    }

    public static boolean is8KResolution(int width, int height) {
        return (width > 4096 && height >= 2160) ||
                (width >= 2160 && height > 4096) ||
                Math.max(width, height) >= 7680;
    }

    public static boolean isAbove4KResolution(int width, int height) {
        // Both conditions are needed. 4096×2160 has 8847360 pixels, below 3840×2880 = 11059200, so
        // it is false. 7680×4320 is true.
        return Math.max(width, height) > 3840 && (width * height) > (3840 * 2880);
    }

    /**
     * Returns 1.0 up to a 3840 long edge. Above that it scales the long edge to 1920, so a
     * 7680-wide video gives 0.25.
     */
    public static float calcHighResPreviewScaleFactor(int videoWidth, int videoHeight) {
        int longEdge = Math.max(videoWidth, videoHeight);
        if (longEdge <= PREVIEW_DOWNSCALE_TRIGGER_LONG_EDGE) {
            return 1.0f;
        }
        return (float) PREVIEW_DOWNSCALE_TARGET_LONG_EDGE / longEdge;
    }

    public static int alignEven(int value) {
        // Clearing the low bit rounds down to even, so 1081 becomes 1080. Results below 2,
        // including those from 0, 1 and negative inputs, become 2.
        int aligned = value & ~1;
        return aligned < 2 ? 2 : aligned;
    }
}
