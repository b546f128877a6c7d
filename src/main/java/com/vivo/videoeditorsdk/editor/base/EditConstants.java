/*
 * Groups editor constants into nested classes by concern: encoder output defaults, integer result
 * codes, thumbnail defaults and background-music fade timing. None of them hold state; all are
 * compile-time constants that other code reads directly.
 */
package com.vivo.videoeditorsdk.editor.base;

/**
 * 定义编辑相关常量
 */
public class EditConstants {
    public static class EncodeConfig {
        /**
         * Widths and heights pair by name, with the height as the long side for that width, such
         * as 720 by 1280 or 2160 by 3840 for 4K. The default output size reuses the 1080 pair.
         */
        public static final int VIDEO_WIDTH_480 = 480;
        public static final int VIDEO_HEIGHT_480 = 854;
        public static final int VIDEO_WIDTH_540 = 540;
        public static final int VIDEO_HEIGHT_540 = 960;
        public static final int VIDEO_WIDTH_720 = 720;
        public static final int VIDEO_HEIGHT_720 = 1280;
        public static final int VIDEO_WIDTH_1080 = 1080;
        public static final int VIDEO_HEIGHT_1080 = 1920;
        public static final int VIDEO_WIDTH_4K = 2160;
        public static final int VIDEO_HEIGHT_4K = 3840;
        //默认输出视频尺寸
        public static final int VIDEO_WIDTH = VIDEO_WIDTH_1080;
        public static final int VIDEO_HEIGHT = VIDEO_HEIGHT_1080;

        //默认输出视频帧率
        public static final int VIDEO_FPS_24 = 24;
        public static final int VIDEO_FPS_25 = 25;
        public static final int VIDEO_FPS_30 = 30;
        public static final int VIDEO_FPS_50 = 50;
        public static final int VIDEO_FPS_60 = 60;
        /**
         * The default frame rate aliases the 30 fps constant, so changing VIDEO_FPS_30 changes it
         * too.
         */
        public static final int VIDEO_FRAME_RATE = VIDEO_FPS_30;

        //默认输出视频旋转角度
        public static final int VIDEO_ROTATION = 0;

        public static final float H265_RATIO = 0.75F;

        /**
         * The default VIDEO_BITRATE below repeats the 1080 value as its own literal rather than
         * referencing VIDEO_BITRATE_1080, so editing one leaves the other unchanged.
         */
        public static final int VIDEO_BITRATE_480 = 3145728;
        public static final int VIDEO_BITRATE_540 = 5242880;
        public static final int VIDEO_BITRATE_720 = 8388608;
        public static final int VIDEO_BITRATE_1080 = 10485760;
        public static final int VIDEO_BITRATE_4K = 20971520;
        //默认输出视频码率
        public static final int VIDEO_BITRATE = 10485760;

        public static final String VIDEO_H264_MIME = "video/avc";
        public static final String VIDEO_H265_MIME = "video/hevc";

        /**
         * These size indices run from 0 to 3 and have no entry for the 540 tier, even though that
         * tier has its own width, height and bitrate above.
         */
        public static final int SIZE_480 = 0;
        public static final int SIZE_720 = 1;
        public static final int SIZE_1080 = 2;
        public static final int SIZE_4K = 3;

        //默认音频采样率
        public static final int AUDIO_SAMPLE_RATE = 44100;
    }

    public static class ErrorCode {
        /**
         * Zero means success and each failure is a distinct negative code, so callers can treat
         * any result below zero as an error.
         */
        public static final int RESULT_OK = 0;
        public static final int ERROR_INIT_NULL = -1;
        public static final int ERROR_CLIP_SUPPORTED_FAIL = -2;
        public static final int ERROR_START_EXPORT_FAIL = -3;
        public static final int ERROR_CONVERTER_NULL = -4;
        public static final int ERROR_THUMBNAILS_NULL = -5;
        public static final int ERROR_EXTRACT_MUSIC_FAIL = -6;
        public static final int ERROR_CLIP_INDEX_INVALID = -7;
        public static final int ERROR_INIT_ERROR = -8;
    }

    public static class ThumbnailsConfig {
        //默认缩略图尺寸
        public static final int IMAGE_WIDTH = 320;
        public static final int IMAGE_HEIGHT = 320;
        //默认缩略图间隔
        public static final int IMAGE_INTERVAL_MS = 1000;
    }

    public static class BGMConfig {
        /**
         * BGM fadeout时的默认值(毫秒)
         */
        public static final int BGM_FADEOUT_DURATION_MS = 2000;
    }
}
