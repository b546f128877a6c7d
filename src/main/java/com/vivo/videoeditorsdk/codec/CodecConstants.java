/*
 * Audio capture and AAC encoding settings, plus the integer result codes used across the codec
 * package. Success is 0 and each error is a distinct negative value from -101 to -110. A caller
 * such as VMediaEncoder.stopMediaMuxer therefore tests for success by comparing with RESULT_OK.
 */
package com.vivo.videoeditorsdk.codec;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * With 16-bit stereo PCM, one read of AUDIO_AMPLE_POINT points takes 1024 × 2 channels × 2 bytes =
 * 4096 bytes, which equals both ALLOCATE_BUFFER and AUDIO_ENCODE_MAX_INPUT_SIZE.
 */
public class CodecConstants {

    /**
     * 音频采集采样率--Hz
     */
    public static final int AUDIO_SAMPLE_RATE = 44100;

    /**
     * 单个音频采样点采集音频数据时占用的字节
     */
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 音频设置双声道
     */
    public static final int AUDIO_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * 音频编码时，最大输入大小
     */
    public static final int AUDIO_ENCODE_MAX_INPUT_SIZE = 4096;

    /**
     * 音频编码时，通道
     */
    public static final int AUDIO_ENCODE_CHANNEL_COUNT = 2;

    /**
     * 音频编码时，音频格式
     */
    public static final String AUDIO_ENCODE_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * 音频编码时，AAC级别
     */
    public static final int AUDIO_ENCODE_AAC_PROFILE =
            MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    /**
     * 录制音频的时候每次AUDIO_AMPLE_POINT个点
     */
    public static final int AUDIO_AMPLE_POINT = 1024;

    /**
     * 分配数据buff size
     */
    public static final int ALLOCATE_BUFFER = 4096;

    /**
     * An error code travels as Message.arg1 into VMEncoderStateListener.failed, so codes must stay
     * distinct from one another and from RESULT_OK.
     */
    public static class CodecError {
        public static final int RESULT_OK = 0;
        public static final int FILE_NOT_FOUND_ERROR = -101;
        public static final int STATE_ILLEGAL_ERROR = -102;
        public static final int MUXER_START_ERROR = -103;
        public static final int MUXER_STOP_ERROR = -104;
        public static final int AUDIO_CONFIG_ERROR = -105;
        public static final int AUDIO_START_ERROR = -106;
        public static final int AUDIO_ENCODER_ERROR = -107;
        public static final int VIDEO_CONFIG_ERROR = -108;
        public static final int VIDEO_START_ERROR = -109;
        public static final int VIDEO_ENCODER_ERROR = -110;
    }
}
