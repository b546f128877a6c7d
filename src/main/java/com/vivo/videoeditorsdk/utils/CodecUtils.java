/*
 * Static entry point for codec queries: most methods forward unchanged to helper classes for
 * bitrate, resolution, Dolby and capability checks, some after filling in default arguments. The
 * logic kept here decides support from the MIME type without checking resolution, gates high
 * operating rates on the platform name, and stops and releases a MediaCodec. init forwards to
 * CodecInitializer, which fills the shared per-type codec tables.
 */
package com.vivo.videoeditorsdk.utils;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

public class CodecUtils {
    public static final double DEFAULT_BITRATE_EXP = 0.6499999761581421;
    private static final String TAG = "CodecUtils";

    public static double calcResolutionScaledBitrate(double baseBitrate, int srcWidth, int srcHeight, int dstWidth, int dstHeight, double exponent) {
        return EncodeParamUtils.calcResolutionScaledBitrate(baseBitrate, srcWidth, srcHeight, dstWidth, dstHeight, exponent);
    }

    public static String getDolbyDecoderName(int profile) {
        return DolbyCodecHelper.getDolbyDecoderName(profile);
    }

    public static int getSourceBitrateByPath(String path) {
        return EncodeParamUtils.getSourceBitrateByPath(path);
    }

    public static void init() {
        CodecInitializer.init();
    }

    public static boolean is1080pResolution(int width, int height) {
        return ResolutionUtils.is1080pResolution(width, height);
    }

    public static boolean is4KResolution(int width, int height) {
        return ResolutionUtils.is4KResolution(width, height);
    }

    public static boolean is4KResolution2(int width, int height) {
        return ResolutionUtils.is4KResolution2(width, height);
    }

    public static boolean is8KResolution(int width, int height) {
        return ResolutionUtils.is8KResolution(width, height);
    }

    public static boolean isDolbyVisionCodec(String codecName) {
        return DolbyCodecHelper.isDolbyVisionCodec(codecName);
    }

    public static boolean isDolbyVisionCodecForDpu(String codecName) {
        return DolbyCodecHelper.isDolbyVisionCodecForDpu(codecName);
    }

    /**
     * Dolby Vision is not disabled in this overload, so video/dolby-vision passes whenever a Dolby
     * decoder is reported.
     */
    public static boolean isSupportCodec(String mimeType) {
        return isSupportCodec(mimeType, false);
    }

    public static CollageCodecResult isSupportCollageDecoder(VideoSpec[] specs) {
        return CodecCapabilityChecker.isSupportCollageDecoder(specs);
    }

    public static boolean isSupportDolbyDecoder() {
        return DolbyCodecHelper.isSupportDolbyDecoder();
    }

    public static boolean isSupportDolbyEncoder() {
        return DolbyCodecHelper.isSupportDolbyEncoder();
    }

    /**
     * False for an empty platform name and for names starting with SM4 or SM6; any other non-empty
     * name returns true.
     */
    public static boolean isSupportHighOpRate() {
        String platformName = VideoEditorConfig.getPlatformName();
        return !TextUtils.isEmpty(platformName) && !platformName.startsWith("SM4") && !platformName.startsWith("SM6");
    }

    /**
     * Overloads without rotate or scene pass rotate 0 and EditScene.DEFAULT to the checker.
     */
    public static CodecResult isSupportVideoDecoder(String mimeType, int width, int height, int fps) {
        return CodecCapabilityChecker.isSupportVideoDecoder(mimeType, width, height, 0, fps, EditScene.DEFAULT);
    }

    public static CodecResult isSupportVideoEncoder(String mimeType, int width, int height, int fps) {
        return CodecCapabilityChecker.isSupportVideoEncoder(mimeType, width, height, fps);
    }

    /**
     * Returns 0 for null or a clean release and -1 if stop or release throws. If stop throws,
     * release is still attempted.
     */
    public static int releaseCodec(MediaCodec mediaCodec) {
        if (mediaCodec != null) {
            try {
                try {
                    mediaCodec.stop();
                } finally {
                    mediaCodec.release();
                }
            } catch (Exception e) {
                Logger.e(TAG, "release " + mediaCodec + " failed");
                return -1;
            }
        }
        return 0;
    }

    public static MediaCodec setDolbyDecoderTransfer(MediaCodec mediaCodec, int transfer) {
        return DolbyCodecHelper.setDolbyDecoderTransfer(mediaCodec, transfer);
    }

    public static String getDolbyDecoderName(String mimeType) {
        return DolbyCodecHelper.getDolbyDecoderName(mimeType);
    }

    public static boolean isSupportCodec(MediaFormat mediaFormat) {
        return isSupportCodec(mediaFormat, false);
    }

    public static CodecResult isSupportVideoDecoder(String mimeType, int width, int height, int rotate, int fps) {
        return CodecCapabilityChecker.isSupportVideoDecoder(mimeType, width, height, rotate, fps, EditScene.DEFAULT);
    }

    public static MediaCodec setDolbyDecoderTransfer(MediaCodec mediaCodec, MediaFormat mediaFormat, int transfer) {
        return DolbyCodecHelper.setDolbyDecoderTransfer(mediaCodec, mediaFormat, transfer);
    }

    /**
     * Video support is decided from the MIME type alone, while audio support asks the platform for
     * a matching decoder.
     */
    public static boolean isSupportCodec(MediaFormat mediaFormat, boolean disableDolbyVision) {
        if (mediaFormat == null) {
            Logger.w("AVDecoder", "mediaFormat is null.");
            return false;
        }
        // Null format and empty MIME both return false with a warning; MIME types outside video/
        // and audio/ fall through to the unsupported result.
        String string = mediaFormat.getString("mime");
        if (TextUtils.isEmpty(string)) {
            Logger.w("AVDecoder", "mime is empty.");
            return false;
        }
        boolean supported = false;
        if (string.startsWith("video/")) {
            // Parsed as not dolby-vision, or (not disabled and a Dolby decoder reported): every
            // other video type passes, and video/dolby-vision passes only under both conditions.
            // Example: disableDolbyVision true rejects dolby-vision on any device.
            if (!string.equals("video/dolby-vision") || !disableDolbyVision && isSupportDolbyDecoder()) {
                try {
                    mediaFormat.getInteger("width");
                    mediaFormat.getInteger("height");
                } catch (NullPointerException e) {
                }
                supported = true;
            }
        } else if (string.startsWith("audio/")) {
            // A fresh format holding only mime and, when present, profile is searched, so other
            // keys of the source format do not narrow the decoder match.
            MediaFormat audioFormat = new MediaFormat();
            audioFormat.setString("mime", string);
            try {
                // getInteger throws when the source has no profile key; that is logged and the
                // search continues with mime alone.
                audioFormat.setInteger("profile", mediaFormat.getInteger("profile"));
            } catch (Exception e) {
                Logger.e("AVDecoder", "audio file no  Profile mediaFormat = " + mediaFormat + ", Exception e = " + e.getMessage().toString());
            }
            // Searches the ALL_CODECS list; any non-null decoder name counts as supported.
            if (new MediaCodecList(1).findDecoderForFormat(audioFormat) != null) {
                supported = true;
            }
        }
        if (!supported) {
            Logger.w("AVDecoder", "not supported codec " + mediaFormat);
        }
        return supported;
    }

    public static CodecResult isSupportVideoDecoder(String mimeType, int width, int height, int fps, EditScene editScene) {
        return CodecCapabilityChecker.isSupportVideoDecoder(mimeType, width, height, 0, fps, editScene);
    }

    /**
     * Same rules as the MediaFormat overload, except audio is matched on mime alone with no
     * profile.
     */
    public static boolean isSupportCodec(String mimeType, boolean disableDolbyVision) {
        boolean supported = false;
        if (TextUtils.isEmpty(mimeType)) {
            Logger.w("AVDecoder", "mime is empty.");
            return false;
        }
        if (mimeType.startsWith("video/")) {
            if (!mimeType.equals("video/dolby-vision") || !disableDolbyVision && isSupportDolbyDecoder()) {
                supported = true;
            }
        } else if (mimeType.startsWith("audio/")) {
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString("mime", mimeType);
            if (new MediaCodecList(1).findDecoderForFormat(mediaFormat) != null) {
                supported = true;
            }
        }
        if (!supported) {
            Logger.w("AVDecoder", "not supported codec ".concat(mimeType));
        }
        return supported;
    }

    public static CodecResult isSupportVideoDecoder(String mimeType, int width, int height, int rotate, int fps, EditScene editScene) {
        return CodecCapabilityChecker.isSupportVideoDecoder(mimeType, width, height, rotate, fps, editScene);
    }

    /**
     * Immutable description of one collage clip passed to isSupportCollageDecoder; the
     * four-argument constructor sets rotate to 0.
     */
    public static class VideoSpec {
        public final int fps;
        public final int height;
        public final String mime;
        public final int rotate;
        public final int width;

        public VideoSpec(String mime, int width, int height, int fps) {
            this(mime, width, height, 0, fps);
        }

        public VideoSpec(String mime, int width, int height, int rotate, int fps) {
            this.mime = mime;
            this.width = width;
            this.height = height;
            this.rotate = rotate;
            this.fps = fps;
        }
    }
}
