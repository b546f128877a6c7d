/*
 * Adjusts video codec limits for specific chip platforms and devices, keyed on the names
 * VideoEditorConfig reports. Callers pass decode parameters or a VideoCapabilitiesWrapper. The
 * methods either return an adjusted frame rate or decoder instance count, or overwrite capability
 * fields in place. Several adjustments derive limits from a macroblock-per-second budget, which
 * getMaxSupportedFrameRatesFor converts to frames per second; unlisted platforms get their inputs
 * back unchanged.
 */
package com.vivo.videoeditorsdk.utils;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

public class PlatformPatchManager {
    private static final String TAG = "PlatformPatchManager";

    /**
     * For AVC or HEVC on ERD9815, SM7250 or SDM768, the result is the budget-derived maximum
     * rounded to the nearest integer, replacing the given rate rather than capping it. For
     * example, 3840x2160 on SM7250 gives 1944000 * 256 / 8294400 = 60. Other MIME types and
     * platforms return frameRate as passed.
     */
    public static int patchFrameRate(int width, int height, int orientation, int frameRate, String mimeType) {
        float validFrameRate;
        String platformName = VideoEditorConfig.getPlatformName();
        if (!"video/hevc".equals(mimeType) && !"video/avc".equals(mimeType)) {
            return frameRate;
        }
        if ("ERD9815".equalsIgnoreCase(platformName)) {
            validFrameRate = getMaxSupportedFrameRatesFor(width, height, 3888000);
        } else if (!platformName.equalsIgnoreCase("SM7250") && !platformName.equalsIgnoreCase("SDM768")) {
            return frameRate;
        } else {
            validFrameRate = getMaxSupportedFrameRatesFor(width, height, 1944000);
        }
        return (int) (0.5d + validFrameRate);
    }

    /**
     * Starts from the given count and may replace it with a budget-based count for AVC/HEVC. It
     * then raises the count to the capability's standard-based count when that is larger, and
     * applies per-platform overrides for 4K/8K and for other sizes. Some overrides return early
     * and skip those after them.
     */
    public static float patchDecoderInstanceCount(float maxInstanceCount, int width, int height, int frameRate, VideoCapabilitiesWrapper videoCapabilities) {
        String platformName = VideoEditorConfig.getPlatformName();
        if (videoCapabilities.mMimeType.equals("video/hevc") || videoCapabilities.mMimeType.equals("video/avc")) {
            // macroblocks per second budget divided by the 16x16 macroblocks of one stream
            if ("ERD9815".equalsIgnoreCase(platformName)) {
                // The pixel count is divided with integer division. For 3840x2160 at 30 fps this
                // gives 3888000 / 32400 / 30 + 0.1 = 4.1, and 2.1 with the SM7250 budget below.
                maxInstanceCount = 3888000.0f / (width * height / 256) / frameRate + 0.1f;
            } else if (platformName.equalsIgnoreCase("SM7250") || platformName.equalsIgnoreCase("SDM768")) {
                maxInstanceCount = 1944000.0f / (width * height / 256) / frameRate + 0.1f;
            }
        }
        if (videoCapabilities.mStandardWidth > 0) {
            // Scales the standard operating point to this video: a standard of 3840x2160 at 30 fps
            // against a 1920x1080 video at 30 fps gives a size ratio of 4 and a standard count of
            // 4.0.
            float sizeRatio = (float) videoCapabilities.mStandardHeight / height * ((float) videoCapabilities.mStandardWidth / width);
            float standardInstanceCount = (float) videoCapabilities.mStandardFrameRate / frameRate * sizeRatio;
            if (Logger.getIsDebug()) {
                Logger.d("PlatformPatchManager", "count hardware decoder maxInstanceCount " + maxInstanceCount + " standardInstanceCount " + standardInstanceCount);
            }
            // The larger of the two estimates is kept.
            if (standardInstanceCount > maxInstanceCount) {
                maxInstanceCount = standardInstanceCount;
            }
        }
        if (Logger.getIsDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("count hardware decoder ");
            sb.append(maxInstanceCount);
            sb.append(" instance ");
            sb.append(width);
            sb.append(" x ");
            sb.append(height);
            sb.append("@");
            sb.append(frameRate);
            sb.append("FPS. ");
            sb.append(videoCapabilities);
            Logger.d("PlatformPatchManager", sb.toString());
        }
        if (ResolutionUtils.is4KResolution(width, height) || ResolutionUtils.is8KResolution(width, height)) {
            // Applies only to 4K, not 8K, with a count in [1, 2), and raises it to 2. It matches
            // SM4 and SDM4 prefixes, the exact names SM6, SM7, SDM6 and SDM7, and any MTK name
            // except MTK6991.
            boolean isQcomPad = (platformName.startsWith("SM4") || platformName.equals("SM6") || platformName.equals("SM7") || platformName.startsWith("SDM4") || platformName.equals("SDM6") || platformName.equals("SDM7") || (platformName.startsWith("MTK") && !"MTK6991".equalsIgnoreCase(platformName))) && ResolutionUtils.is4KResolution(width, height) && maxInstanceCount >= 1.0f && maxInstanceCount < 2.0f;
            boolean is4KWithHighFrameRate = (platformName.equals("MT6886") || platformName.equals("MTK6886")) && ResolutionUtils.is4KResolution2(width, height) && frameRate > 32;
            if (isQcomPad) {
                maxInstanceCount = 2.0f;
            }
            // This is checked after isQcomPad, so MTK6886 above 32 fps ends at 1 even if its count
            // was just raised to 2.
            if (is4KWithHighFrameRate) {
                maxInstanceCount = 1.0f;
            }
            // Sets 4 for MTK6993 at up to 125 fps, overriding any earlier value.
            if ("MTK6993".equalsIgnoreCase(platformName) && ResolutionUtils.is4KResolution2(width, height) && frameRate <= 125) {
                maxInstanceCount = 4.0f;
            }
            if ("MTK6835".equalsIgnoreCase(platformName)) {
                // Sizes are normalized to long and short sides so portrait and landscape compare
                // alike. For example, limits of 4096x2176 against a 2160x3840 video compare 4096 >
                // 3840 and 2176 > 2160.
                int maxWidth = Math.max(videoCapabilities.mMaxWidth, videoCapabilities.mMaxHeight);
                int maxHeight = Math.min(videoCapabilities.mMaxWidth, videoCapabilities.mMaxHeight);
                int videoWidth = Math.max(width, height);
                int videoHeight = Math.min(width, height);
                if (maxWidth > videoWidth && maxHeight > videoHeight && frameRate > 40 && frameRate < 65) {
                    // Returns at once. shouldAllowFrameRateByPatch uses the same 40 to 65 window
                    // but tests the standard rate for the lower bound.
                    return 1.1f;
                }
            }
        } else {
            Logger.i("PlatformPatchManager", "isSupportVideoDecoder instanceCount = " + maxInstanceCount + ", platformName = " + platformName);
            if ("UMS9230".equalsIgnoreCase(platformName) || "UMS9360".equalsIgnoreCase(platformName)) {
                Logger.i("PlatformPatchManager", " width = " + width + ", height = " + height + ", is1080pResolution = " + ResolutionUtils.is1080pResolution(width, height));
                // On these platforms a 1080p video returns 1.1 at once, whatever count was
                // computed.
                if (ResolutionUtils.is1080pResolution(width, height)) {
                    return 1.1f;
                }
            }
            // MTK6858 and MTK6858T always return here: 1080p forces 1.1, and other sizes keep the
            // computed count.
            if ("MTK6858".equalsIgnoreCase(platformName) || "MTK6858T".equalsIgnoreCase(platformName)) {
                if (ResolutionUtils.is1080pResolution(width, height)) {
                    maxInstanceCount = 1.1f;
                }
                Logger.i("PlatformPatchManager", "isSupportVideoDecoder instanceCount = " + maxInstanceCount);
                return maxInstanceCount;
            }
        }
        return maxInstanceCount;
    }

    public static float patchTranscodeInstanceCount(float instanceCount, int width, int height) {
        return -1.0f;
    }

    /**
     * Overwrites capability fields in place; each platform or device match sets fixed limits, and
     * unmatched ones leave the wrapper untouched.
     */
    public static void patchVideoCapabilities(VideoCapabilitiesWrapper videoCapabilities) {
        String platformName = VideoEditorConfig.getPlatformName();
        if ("ERD9815".equalsIgnoreCase(platformName) && ResolutionUtils.is8KResolution(videoCapabilities.mMaxWidth, videoCapabilities.mMaxHeight)) {
            videoCapabilities.mMaxFrameRate = 30;
        }
        if (platformName.equalsIgnoreCase("SM7250") || platformName.equalsIgnoreCase("SDM768")) {
            if ("video/hevc".equals(videoCapabilities.mMimeType) || "video/avc".equals(videoCapabilities.mMimeType)) {
                videoCapabilities.mMaxWidth = 4096;
                videoCapabilities.mMaxHeight = 2176;
                videoCapabilities.mMaxFrameRate = 60;
            }
        }
        // This match needs both the device name and the SM8635 platform.
        if ("PD2571".equalsIgnoreCase(VideoEditorConfig.getDeviceName())) {
            if (platformName.equalsIgnoreCase("SM8635") && ("video/hevc".equals(videoCapabilities.mMimeType) || "video/avc".equals(videoCapabilities.mMimeType))) {
                videoCapabilities.mMaxWidth = 4572;
                videoCapabilities.mMaxHeight = 2880;
            }
        }
    }

    /**
     * Besides standard frame rates, the MTK6991 Dolby Vision case raises the maximum size and
     * frame rate, and does so only when the reported maximum is 4K but not 8K.
     */
    public static void patchStandardFrameRate(VideoCapabilitiesWrapper videoCapabilities) {
        String platformName = VideoEditorConfig.getPlatformName();
        if ("ERD9815".equalsIgnoreCase(platformName) && ResolutionUtils.is8KResolution(videoCapabilities.mMaxWidth, videoCapabilities.mMaxHeight)) {
            videoCapabilities.mStandardFrameRate = 30;
        }
        if ((platformName.equalsIgnoreCase("SM7250") || platformName.equalsIgnoreCase("SDM768")) && ("video/hevc".equals(videoCapabilities.mMimeType) || "video/avc".equals(videoCapabilities.mMimeType))) {
            videoCapabilities.mStandardFrameRate = 60;
        }
        if ("MTK6991".equalsIgnoreCase(platformName) && "video/dolby-vision".equals(videoCapabilities.mMimeType) && ResolutionUtils.is4KResolution(videoCapabilities.mMaxWidth, videoCapabilities.mMaxHeight) && !ResolutionUtils.is8KResolution(videoCapabilities.mMaxWidth, videoCapabilities.mMaxHeight)) {
            videoCapabilities.mMaxFrameRate = 120;
            videoCapabilities.mMaxWidth = 8192;
            videoCapabilities.mMaxHeight = 4352;
        }
    }

    /**
     * Converts a macroblock-per-second budget into frames per second for 16x16 macroblocks as
     * budget * 256 / (width * height). For example, 1944000 at 1920x1080 gives 240. Non-positive
     * sizes return a large constant of about 2.1e9 instead of dividing.
     */
    public static float getMaxSupportedFrameRatesFor(int width, int height, int desired) {
        if (width <= 0 || height <= 0) {
            return 2.14748365E9f;
        }
        return ((((float) desired) * 1.0f) * 16.0f) * 16.0f / width / height;
    }

    /**
     * True only on UMS9230 and UMS9360.
     */
    public static boolean shouldUseOriginalWidthHeightOrder() {
        String platformName = VideoEditorConfig.getPlatformName();
        return "UMS9230".equalsIgnoreCase(platformName) || "UMS9360".equalsIgnoreCase(platformName);
    }

    /**
     * True only on MTK6835, MTK6858 and MTK6858T when the standard rate exceeds 40 and the video
     * rate is below 65. For example, a standard of 60 with a 60 fps video passes, while a standard
     * of 30 does not.
     */
    public static boolean shouldAllowFrameRateByPatch(int videoFrameRate, int standardFrameRate) {
        String platformName = VideoEditorConfig.getPlatformName();
        if (("MTK6835".equalsIgnoreCase(platformName) || "MTK6858".equalsIgnoreCase(platformName) || "MTK6858T".equalsIgnoreCase(platformName)) && standardFrameRate > 40 && videoFrameRate < 65) {
            return true;
        }
        return false;
    }
}
