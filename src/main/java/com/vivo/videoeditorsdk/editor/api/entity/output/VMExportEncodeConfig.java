/*
 * Mutable settings for a video encode: MIME type, bit rate, width, height, rotation and frame
 * rate. Values are stored exactly as passed, with no range checks. The five-argument constructor
 * fills the frame rate with DEFAULT_FPS, and VMConverterConfig builds on this class through that
 * constructor.
 */
package com.vivo.videoeditorsdk.editor.api.entity.output;

import android.media.MediaFormat;

/**
 * 导出/转码配置
 */
public class VMExportEncodeConfig {

    /**
     * 视频编码MIME
     */
    private String mVideoEncodeMime;
    /**
     * 视频编码比特率
     */
    private int mVideoBitRate;
    /**
     * 视频编码宽度
     */
    private int mVideoWidth;
    /**
     * 视频编码高度
     */
    private int mVideoHeight;
    /**
     * 视频编码旋转角度
     */
    private int mVideoRotation;
    /**
     * 视频编码帧率
     */
    private int mVideoFps;

    /**
     * The frame rate used whenever a caller gives none, that is by the five-argument constructor
     * and therefore by the createDefaultConfig factories here and in VMConverterConfig.
     */
    private static final int DEFAULT_FPS = 30;

    public VMExportEncodeConfig(String videoEncodeMime, int videoBitRate, int videoWidth, int videoHeight, int videoRotation, int videoFps) {
        mVideoEncodeMime = videoEncodeMime;
        mVideoBitRate = videoBitRate;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mVideoRotation = videoRotation;
        mVideoFps = videoFps;
    }

    public VMExportEncodeConfig(String videoEncodeMime, int videoBitRate, int videoWidth, int videoHeight, int videoRotation) {
        // Delegating keeps a single place that assigns the fields, so a new field only has to be
        // set in the six-argument constructor.
        this(videoEncodeMime, videoBitRate, videoWidth, videoHeight, videoRotation, DEFAULT_FPS);
    }

    public static VMExportEncodeConfig createDefaultConfig() {
        // A portrait 1080 x 1920 AVC encode at 10,485,760 bits per second with rotation 0 and,
        // through the five-argument constructor, 30 fps.
        return new VMExportEncodeConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 10 * 1024 * 1024, 1080, 1920, 0);
    }

    public int getVideoBitRate() {
        return mVideoBitRate;
    }

    public String getVideoEncodeMime() {
        return mVideoEncodeMime;
    }

    public int getVideoFps() {
        return mVideoFps;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Setters change the object in place, so any holder of the same config sees a change made
     * through another.
     */
    public void setVideoBitRate(int videoBitRate) {
        mVideoBitRate = videoBitRate;
    }

    public void setVideoEncodeMime(String videoEncodeMime) {
        mVideoEncodeMime = videoEncodeMime;
    }

    public void setVideoFps(int videoFps) {
        mVideoFps = videoFps;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public void setVideoRotation(int videoRotation) {
        mVideoRotation = videoRotation;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    @Override
    public String toString() {
        return "VMExportEncodeConfig{" +
                "mVideoEncodeMime='" + mVideoEncodeMime + '\'' +
                ", mVideoBitRate=" + mVideoBitRate +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mVideoRotation=" + mVideoRotation +
                ", mVideoFps=" + mVideoFps +
                '}';
    }
}
