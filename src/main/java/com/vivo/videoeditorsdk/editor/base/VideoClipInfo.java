/*
 * Extends ClipInfo with a video clip's codec type, bitrate and frame rate, which are fixed at
 * construction, plus a proxy width, height and frame rate for editing. The short constructor
 * passes -1 for all three proxy values, so -1 means none was given. This class has no setters;
 * only subclasses and classes in the same package can change the protected proxy fields.
 */
package com.vivo.videoeditorsdk.editor.base;

/**
 * 视频 Clip 相关信息。
 *
 * <p>其中
 * 静态信息有：
 * <ul>
 * <li>mVideoCodecType: Clip 中，视频的 CODEC 类型</li>
 * <li>mVideoBitrate: Clip 中，视频的码率</li>
 * <li>mVideoFrameRate: Clip 中，视频的 FPS</li>
 * </ul>
 *
 * <p>动态信息有：
 * <ul>
 * <li>mProxyWidth: Clip 编辑时的宽</li>
 * <li>mProxyHeight: Clip 编辑时的高</li>
 * <li>mProxyFrameRate: Clip 编辑时的 FPS</li>
 * </ul>
 */
public class VideoClipInfo extends ClipInfo {

    // 以下三个静态内容，在对象初始化之后，不允许被更改（初始时，需要被赋值上）
    private final String mVideoCodecType;
    /**
     * Bitrate and frame rate, like the codec type above, are final, so each must be supplied to a
     * constructor and stays fixed for the object's life.
     */
    private final int mVideoBitrate;
    private final int mVideoFrameRate;

    protected int mProxyWidth;
    protected int mProxyHeight;
    protected int mProxyFrameRate;

    public VideoClipInfo(int inClipType, int inStartTime, int inEndTime,
                         String videoCodecType, int videoBitrate, int videoFrameRate) {
        this(inClipType, inStartTime, inEndTime, videoCodecType, videoBitrate,
                videoFrameRate, -1, -1, -1);
    }

    public VideoClipInfo(int inClipType, int inStartTime, int inEndTime,
                  String videoCodecType, int videoBitrate, int videoFrameRate,
                  int proxyWidth, int proxyHeight, int proxyFrameRate) {
        // The clip type and the start and end times go to ClipInfo before this class stores its
        // own fields.
        super(inClipType, inStartTime, inEndTime);
        this.mVideoCodecType = videoCodecType;
        this.mVideoBitrate = videoBitrate;
        this.mVideoFrameRate = videoFrameRate;
        this.mProxyWidth = proxyWidth;
        this.mProxyHeight = proxyHeight;
        this.mProxyFrameRate = proxyFrameRate;
    }

    /**
     * Returns -1 when the clip was built without proxy values, unless a subclass or package code
     * has set one since.
     */
    public int getProxyFrameRate() {
        return mProxyFrameRate;
    }

    public int getProxyHeight() {
        return mProxyHeight;
    }

    public int getProxyWidth() {
        return mProxyWidth;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public String getVideoCodecType() {
        return mVideoCodecType;
    }

    public int getVideoFrameRate() {
        return mVideoFrameRate;
    }

    @Override
    public String toString() {
        return "VideoClipInfo{"
                + super.toString()
                + "', mVideoCodecType='"
                + this.mVideoCodecType
                + "', mVideoBitrate=" + this.mVideoBitrate
                + ", mVideoFrameRate=" + this.mVideoFrameRate
                + ", mProxyWidth=" + this.mProxyWidth
                + ", mProxyHeight=" + this.mProxyHeight
                + ", mProxyFrameRate=" + this.mProxyFrameRate
                + '}';
    }
}
