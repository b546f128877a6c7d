/*
 * Wraps an Android MediaCodecInfo and its VideoCapabilities into plain fields. newInstance copies
 * the codec names and ORs the vendor, software-only, hardware-accelerated and encoder properties
 * into the mFlags bit set, which the is* getters then test. setVideoCapabilities fills the maximum
 * size and frame rate from the supported ranges and hands the object to PlatformPatchManager. It
 * can then raise the maximum from the first and last performance points, and from that maximum
 * picks an 8K or 4K standard size and queries its frame rate. Until setVideoCapabilities runs,
 * every size and rate field stays zero.
 */
package com.vivo.videoeditorsdk.utils;

import android.media.MediaCodecInfo;
import android.util.Range;

import java.util.List;

class VideoCapabilitiesWrapper {
    private static final String TAG = "VideoCapabilitiesWrapper";
    String mMimeType = null;
    int mFlags = 0;
    String mName = "";
    String mCanonicalName = "";
    /**
     * Largest supported size and rate, written by setVideoCapabilities and possibly raised by
     * parsePerformancePoint; zero before that.
     */
    int mMaxWidth = 0;
    int mMaxHeight = 0;
    int mMaxFrameRate = 0;
    /**
     * Tier size of 7680x4320 or 3840x2160 and the rate reported for it; all three stay zero when
     * the maximum reaches neither tier.
     */
    int mStandardWidth = 0;
    int mStandardHeight = 0;
    int mStandardFrameRate = 0;
    MediaCodecInfo.VideoCapabilities mVideoCapabilities = null;
    /**
     * newInstance and the is* getters use these bit values as literal numbers, so editing a
     * constant here does not change them.
     */
    static final int FLAG_IS_ENCODER = 1;
    static final int FLAG_IS_VENDOR = 2;
    static final int FLAG_IS_SOFTWARE_ONLY = 4;
    static final int FLAG_IS_HARDWARE_ACCELERATED = 8;

    public VideoCapabilitiesWrapper() {
    }

    /**
     * Flags combine by OR, so a vendor codec that is also hardware accelerated gets mFlags 2 | 8 =
     * 10.
     */
    public static VideoCapabilitiesWrapper newInstance(MediaCodecInfo mediaCodecInfo) {
        VideoCapabilitiesWrapper videoCapabilitiesWrapper = new VideoCapabilitiesWrapper();
        videoCapabilitiesWrapper.mName = mediaCodecInfo.getName();
        videoCapabilitiesWrapper.mCanonicalName = mediaCodecInfo.getCanonicalName();
        if (mediaCodecInfo.isVendor()) {
            videoCapabilitiesWrapper.mFlags |= 2;
        }
        if (mediaCodecInfo.isSoftwareOnly()) {
            videoCapabilitiesWrapper.mFlags |= 4;
        }
        if (mediaCodecInfo.isHardwareAccelerated()) {
            videoCapabilitiesWrapper.mFlags |= 8;
        }
        if (mediaCodecInfo.isEncoder()) {
            videoCapabilitiesWrapper.mFlags |= 1;
        }
        return videoCapabilitiesWrapper;
    }

    // Parses "PerformancePoint(WIDTHxHEIGHT@RATE, ...)" and raises the max size and frame rate accordingly.
    private void parsePerformancePoint(MediaCodecInfo.VideoCapabilities.PerformancePoint performancePoint) {
        // Only the first comma-separated piece is read: "PerformancePoint(1920x1080@60, ...)"
        // yields 1920, 1080 and 60. Text that is not in WIDTHxHEIGHT@RATE form throws, and
        // setVideoCapabilities catches it.
        String[] parts = performancePoint.toString().split(",");
        if (parts.length > 0) {
            String sizePart = parts[0];
            if (sizePart.startsWith("PerformancePoint(")) {
                // 17 is the length of "PerformancePoint(", so the prefix is dropped.
                sizePart = sizePart.substring(17);
            }
            if (sizePart.endsWith(")")) {
                sizePart = sizePart.substring(0, sizePart.length() - 1);
            }
            String[] widthAndRest = sizePart.split("x");
            int pointWidth = Integer.valueOf(widthAndRest[0]).intValue();
            String[] heightAndRate = widthAndRest[1].split("@");
            int pointHeight = Integer.valueOf(heightAndRate[0]).intValue();
            int pointFrameRate = Integer.valueOf(heightAndRate[1]).intValue();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "pointWidth x pointHeight:" + pointWidth + " x " + pointHeight + "@" + pointFrameRate + "fps");
            }
            // The point replaces the maximum only when both its long and short sides are at least
            // the current ones, so orientation does not count: 1080x1920 replaces 1280x720, but
            // 3840x1080 does not replace 1920x1920.
            if (Math.max(pointWidth, pointHeight) >= Math.max(this.mMaxWidth, this.mMaxHeight) && Math.min(pointWidth, pointHeight) >= Math.min(this.mMaxWidth, this.mMaxHeight)) {
                this.mMaxWidth = pointWidth;
                this.mMaxHeight = pointHeight;
            }
            // The rate is taken only when the point now equals the maximum, including when it
            // equalled the old one; a smaller point leaves mMaxFrameRate as it was.
            if (pointWidth == this.mMaxWidth && pointHeight == this.mMaxHeight) {
                this.mMaxFrameRate = pointFrameRate;
            }
        }
    }

    public final boolean isEncoder() {
        return (this.mFlags & 1) != 0;
    }

    public final boolean isHardwareAccelerated() {
        return (this.mFlags & 8) != 0;
    }

    public final boolean isSoftwareOnly() {
        return (this.mFlags & 4) != 0;
    }

    public final boolean isVendor() {
        return (this.mFlags & 2) != 0;
    }

    /**
     * Steps run in order because each reads what the earlier ones wrote: width, then height for
     * that width, rate for that size, platform patch, performance points, then standard tier. A
     * null argument stores null and changes nothing else. Each query has its own catch, so a
     * failing call keeps that field's earlier value.
     */
    public void setVideoCapabilities(MediaCodecInfo.VideoCapabilities videoCapabilities) {
        Range<Integer> heightRange;
        Range<Double> frameRateRange = null;
        this.mVideoCapabilities = videoCapabilities;
        if (videoCapabilities != null) {
            try {
                // The height range is then asked for at this upper width, not looked up on its
                // own.
                this.mMaxWidth = videoCapabilities.getSupportedWidths().getUpper().intValue();
            } catch (Exception ignored) {
            }
            try {
                heightRange = videoCapabilities.getSupportedHeightsFor(this.mMaxWidth);
            } catch (Exception ignored) {
                heightRange = null;
            }
            if (heightRange != null) {
                try {
                    this.mMaxHeight = heightRange.getUpper().intValue();
                } catch (Exception ignored) {
                }
            }
            // Reset before the query so a failed query leaves 0 rather than an older rate.
            this.mMaxFrameRate = 0;
            try {
                if (PlatformPatchManager.shouldUseOriginalWidthHeightOrder()) {
                    frameRateRange = videoCapabilities.getSupportedFrameRatesFor(this.mMaxWidth, this.mMaxHeight);
                } else {
                    // The longer side is passed as width and the shorter as height, so 2160x3840
                    // is queried as 3840x2160.
                    frameRateRange = videoCapabilities.getSupportedFrameRatesFor(Math.max(this.mMaxWidth, this.mMaxHeight), Math.min(this.mMaxWidth, this.mMaxHeight));
                }
                if (frameRateRange != null) {
                    // Round the upper frame rate up to a whole number.
                    double upperRate = frameRateRange.getUpper().doubleValue();
                    int wholeRate = (int) upperRate;
                    // For example, 29.97 gives 29 + 1 = 30, while exactly 60.0 stays 60.
                    this.mMaxFrameRate = wholeRate + (((double) wholeRate) < upperRate ? 1 : 0);
                }
            } catch (Exception ignored) {
            }
            // The patch runs after the range-based values and before the performance points, which
            // can still raise whatever size it leaves.
            PlatformPatchManager.patchVideoCapabilities(this);
            try {
                List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                if (supportedPerformancePoints != null && supportedPerformancePoints.size() > 0) {
                    // Only the first and last points are parsed; a list of one is parsed once.
                    parsePerformancePoint(supportedPerformancePoints.get(0));
                    if (supportedPerformancePoints.size() > 1) {
                        parsePerformancePoint(supportedPerformancePoints.get(supportedPerformancePoints.size() - 1));
                    }
                }
            } catch (Exception ignored) {
            }
            // The tiers compare long and short sides, so orientation does not matter. Like the 8K
            // test, the 4K test includes its bound: exactly 3840x2160 sets the 4K standard size.
            // Standard fields are never cleared here, so a later call keeps an earlier tier.
            if (Math.max(this.mMaxWidth, this.mMaxHeight) >= 7680 || Math.min(this.mMaxWidth, this.mMaxHeight) >= 4320) {
                this.mStandardWidth = 7680;
                this.mStandardHeight = 4320;
            } else if (Math.max(this.mMaxWidth, this.mMaxHeight) >= 3840 || Math.min(this.mMaxWidth, this.mMaxHeight) >= 2160) {
                this.mStandardWidth = 3840;
                this.mStandardHeight = 2160;
            }
            // Same round-up as the maximum rate; a failed query keeps the previous standard rate.
            if (this.mStandardWidth > 0) {
                try {
                    frameRateRange = videoCapabilities.getSupportedFrameRatesFor(this.mStandardWidth, this.mStandardHeight);
                    if (frameRateRange != null) {
                        double upperRate = frameRateRange.getUpper().doubleValue();
                        int wholeRate = (int) upperRate;
                        this.mStandardFrameRate = wholeRate + (((double) wholeRate) < upperRate ? 1 : 0);
                    }
                } catch (Exception ignored) {
                }
                PlatformPatchManager.patchStandardFrameRate(this);
            }
            // Both ranges are the last values assigned, so frameRateRange shows the standard-size
            // query when one ran.
            if (Logger.getIsDebug()) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(this);
                sb.append(" SupportedWidths: ");
                sb.append(videoCapabilities.getSupportedWidths());
                sb.append(" supportedHeightsForWidth ");
                sb.append(heightRange);
                sb.append(" supportedFrameRatesForWidth ");
                sb.append(frameRateRange);
                sb.append("");
                Logger.d(TAG, sb.toString());
            }
        }
    }

    @Override
    public String toString() {
        return "" + ("mMimeType " + this.mMimeType) + (" mName " + this.mName) + (" mCanonicalName " + this.mCanonicalName) + (" isEncoder " + isEncoder()) + (" isVendor " + isVendor()) + (" isSoftwareOnly " + isSoftwareOnly()) + (" isHardwareAccelerated " + isHardwareAccelerated()) + (" mMaxWidth " + this.mMaxWidth) + (" mMaxHeight " + this.mMaxHeight) + (" mMaxFrameRate " + this.mMaxFrameRate) + (" mStandardWidth " + this.mStandardWidth) + (" mStandardHeight " + this.mStandardHeight) + (" mStandardFrameRate " + this.mStandardFrameRate) + "";
    }
}
