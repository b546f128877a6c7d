package com.vivo.videoeditorsdk.videoeditor;

/**
 * Editor error codes. NONE is 0 and every error is negative, so ErrorCodeUtils reaches these
 * through its default branch (-5 is kept for its own AVMuxer message).
 */
public enum ErrorCode {
    NONE(0),
    UNKNOWN(-1),
    INVALID_STATE(-2),
    FILE_IO_FAILED(-3),
    FILEWRITER_CREATE_FAIL(-4),
    UNSUPPORT_FORMAT(-6),
    UNSUPPORT_FORMAT_DECODER(-7),
    CODEC_INIT(-8),
    CODEC_DECODE(-9),
    ADD_CLIP_FAIL(-10),
    UNSUPPORT_VIDEIO_PROFILE(-11),
    UNSUPPORT_AUDIO_PROFILE(-12),
    UNSUPPORT_VIDEO_CODEC(-13),
    UNSUPPORT_AUDIO_CODEC(-14),
    EXPORT_WRITER_START_FAIL(-15),
    EXPORT_VIDEO_ENC_FAIL(-16),
    EXPORT_NOT_ENOUGHT_DISK_SPACE(-17),
    HW_NOT_ENOUGH_MEMORY(-18),
    RENDERER_INIT(-19),
    PLAY_RENDER_MAKE_EGL_HOLDER_FAILED(-20),
    MediaCodecError(-21),
    MediaExtractorError(-22),
    LoadEffectTimeOut(-23),
    CAMERA_SETUP_ERROR(-24);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The code with this value; an unknown value gives UNKNOWN.
     */
    public static ErrorCode fromValue(int value) {
        for (ErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
