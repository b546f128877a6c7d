/*
 * Classifies a video's HDR kind, and reads or stamps a P3 colour marking on a MediaFormat. The
 * path and file-descriptor lookups open a MediaExtractor and report Dolby Vision if any track has
 * that MIME type. Otherwise they classify the first video track with the MediaFormat overload,
 * using its colour standard and transfer keys. The resulting HDRTYPE code feeds isHDRVideo,
 * isSupportHDR2SDR and isHDR2SDR, and isHDR2SDR is also gated by VideoEditorConfig. Zero means not
 * HDR or not determinable.
 */
package com.vivo.videoeditorsdk.media;

import common.LogHelper;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.vivo.videoeditorsdk.layer.MediaInfo;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.FileDescriptor;

public class HevcUtils {
    /**
     * Codes returned by the getHdrType overloads; 0 means none of them.
     */
    public static final int HDRTYPE_DOLBY_VISION = 20;
    public static final int HDRTYPE_HDR10 = 16;
    public static final int HDRTYPE_HLG = 18;
    static String TAG = "HevcUtils";

    public static final int VIVO_P3_COLOR_STANDARD = 10;
    public static final int VIVO_P3_COLOR_TRANSFER = 2;

    static {
        System.loadLibrary("VideoEditorSDK_jni");
    }

    public static int getHdrType(String path) {
        LogHelper.logJoined("path ", path, TAG);
        // Paths that are null or rejected by MediaInfo.isHdrContainer return 0 without opening an
        // extractor.
        if (null == path || !MediaInfo.isHdrContainer(path)) {
            return 0;
        }
        int hdrType = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Every track is checked, so a Dolby Vision track wins even if it comes after other
            // video tracks.
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                if ("video/dolby-vision".equals(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME))) {
                    hdrType = HDRTYPE_DOLBY_VISION;
                }
            }
            if (hdrType == 0) {
                for (int i = 0; i < extractor.getTrackCount(); ++i) {
                    MediaFormat mediaFormat = extractor.getTrackFormat(i);
                    // Only the first track whose MIME type starts with video/ is classified; a
                    // track with no MIME string throws here, and the catch then returns 0.
                    if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        hdrType = getHdrType(mediaFormat);
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            Logger.e(TAG, "getHdrType exception " + exception);
        } finally {
            // Released in finally so the extractor is freed on both the normal and the exception
            // path.
            extractor.release();
        }
        return hdrType;
    }

    public static boolean isSupportHDR2SDR(String path) {
        int hdrType = getHdrType(path);
        return isSupportHDR2SDR(hdrType);
    }


    public static boolean isSupportHDR2SDR(MediaFormat mediaFormat) {
        int hdrType = getHdrType(mediaFormat);
        return isSupportHDR2SDR(hdrType);
    }

    public static boolean isSupportHDR2SDR(int hdrType) {
        boolean bSupport = false;
        // True exactly for the three HDR codes; any other value, including 0, gives false.
        if (hdrType == HDRTYPE_HLG || hdrType == HDRTYPE_HDR10 || hdrType == HDRTYPE_DOLBY_VISION) {
            String platform = Build.HARDWARE.toLowerCase();
            platform.startsWith("mt");
            bSupport = true;
        }
        return bSupport;
    }

    public static boolean isHDR2SDR(int hdrType) {
        // Requires both the global HDR switch and a supported type.
        return VideoEditorConfig.getEnableHDR() && isSupportHDR2SDR(hdrType);
    }

    public static boolean isHDRVideo(int hdrType) {
        return hdrType == HDRTYPE_HDR10 || hdrType == HDRTYPE_HLG || hdrType == HDRTYPE_DOLBY_VISION;
    }

    public static int getHdrType(MediaFormat mediaFormat) {
        if (null == mediaFormat) {
            return 0;
        }

        if ("video/dolby-vision".equals(mediaFormat.getString(MediaFormat.KEY_MIME))) {
            return HDRTYPE_DOLBY_VISION;
        }
        // Both keys must be present; only BT2020 with ST2084 maps to HDR10 and BT2020 with HLG to
        // HLG, so BT2020 with any other transfer returns 0.
        if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD) && mediaFormat.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
            int nColorStandard = mediaFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD);
            int nColorTransfer = mediaFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
            if (nColorStandard == MediaFormat.COLOR_STANDARD_BT2020) {
                if (nColorTransfer == MediaFormat.COLOR_TRANSFER_ST2084) {
                    return HDRTYPE_HDR10;
                } else if (nColorTransfer == MediaFormat.COLOR_TRANSFER_HLG) {
                    return HDRTYPE_HLG;
                }
            }
        }
        return 0;
    }

    public static int getHdrType(FileDescriptor fileDescriptor) {
        return getHdrType(fileDescriptor, 0, Long.MAX_VALUE);
    }

    public static int getHdrType(FileDescriptor fileDescriptor, long offset, long length) {
        int ret = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            Logger.i(TAG, "getHdrType FileDescriptor " + fileDescriptor + ", offset:" + offset + ", len:" + length);

            // The default pair passed by the one-argument overload selects the whole-descriptor
            // setDataSource; any other offset or length reads just that range.
            if (offset == 0 && length == Long.MAX_VALUE)
                extractor.setDataSource(fileDescriptor);
            else
                extractor.setDataSource(fileDescriptor, offset, length);

            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                if ("video/dolby-vision".equals(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME))) {
                    ret = HDRTYPE_DOLBY_VISION;
                }
            }
            if (ret == 0) {
                for (int i = 0; i < extractor.getTrackCount(); ++i) {
                    MediaFormat mediaFormat = extractor.getTrackFormat(i);
                    if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        ret = getHdrType(mediaFormat);
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            Logger.e(TAG, "getHdrType exception " + exception);
        } finally {
            extractor.release();
        }
        return ret;
    }

    public static boolean isVivoP3Sdr(MediaFormat mediaFormat) {
        if (null == mediaFormat) {
            Logger.e(TAG, "isVivoP3Sdr: mediaFormat is null");
            return false;
        }
        // Missing keys read as 0; colour range is logged but takes no part in the result.
        int colorStand = mediaFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD) ?
                mediaFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD) : 0;
        int colorTransfer = mediaFormat.containsKey(MediaFormat.KEY_COLOR_TRANSFER) ?
                mediaFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER) : 0;
        int colorRange = mediaFormat.containsKey(MediaFormat.KEY_COLOR_RANGE) ?
                mediaFormat.getInteger(MediaFormat.KEY_COLOR_RANGE) : 0;

        boolean isVivoP3Sdr = (colorStand == VIVO_P3_COLOR_STANDARD)
                && (colorTransfer == VIVO_P3_COLOR_TRANSFER);
        Logger.i(TAG, "isVivoP3Sdr:" + isVivoP3Sdr + ", colorStand:" + colorStand
                + ", colorTransfer:" + colorTransfer + ", colorRange:" + colorRange);
        return isVivoP3Sdr;
    }

    public static void setVivoP3Sdr(MediaFormat mediaFormat) {
        if (null == mediaFormat) {
            Logger.e(TAG, "setVivoP3Sdr: mediaFormat is null");
            return;
        }
        // Writes the same two values that isVivoP3Sdr tests, so that check returns true for this
        // format afterwards.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, VIVO_P3_COLOR_STANDARD);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, VIVO_P3_COLOR_TRANSFER);
        Logger.i(TAG, "setVivoP3Sdr: color-standard=" + VIVO_P3_COLOR_STANDARD
                + ", color-transfer=" + VIVO_P3_COLOR_TRANSFER);
    }

    public static native int getHdrType(byte[] data);
}
