/*
 * Settings for extracting thumbnails, either at a fixed interval with a width and height, or at a
 * list of time points. The object is mutable, and every field is read back through a plain getter.
 */
package com.vivo.videoeditorsdk.editor.api.entity.output;

import java.util.Arrays;

/**
 * 缩略图获取配置
 */
public class VMThumbnailsConfig {
    /**
     * 抽帧设定的宽度
     */
    private int mImageWidth;
    /**
     * 抽帧设定的高度
     */
    private int mImageHeight;
    /**
     * 抽帧频率
     */
    private int mImageIntervalMs;

    /**
     * 时间点
     */
    private int[] mTimePoint;

    public VMThumbnailsConfig(int imageIntervalMs, int imageWidth, int imageHeight) {
        mImageIntervalMs = imageIntervalMs;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * This form stores frameNum in the field that getImageIntervalMs returns, keeps the caller's
     * array itself rather than a copy, and leaves the height at 0.
     */
    public VMThumbnailsConfig(int frameNum, int imageWidth, int[] imagePara) {
        mImageIntervalMs = frameNum;
        mImageWidth = imageWidth;
        mTimePoint = imagePara;
    }

    public static VMThumbnailsConfig createDefaultConfig() {
        // The default takes one frame every 1000 ms at 320 x 320 and sets no time points, so
        // getTimePoint returns null.
        return new VMThumbnailsConfig(1000, 320, 320);
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageIntervalMs() {
        return mImageIntervalMs;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int[] getTimePoint() {
        return mTimePoint;
    }

    public void setImageHeight(int imageHeight) {
        mImageHeight = imageHeight;
    }

    public void setImageIntervalMs(int imageIntervalMs) {
        mImageIntervalMs = imageIntervalMs;
    }

    public void setImageWidth(int imageWidth) {
        mImageWidth = imageWidth;
    }

    /**
     * The array is kept by reference, so later writes to it by the caller show through
     * getTimePoint.
     */
    public void setTimePoint(int[] timePoint) {
        mTimePoint = timePoint;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no time points were set.
        return "VMThumbnailsConfig{" +
                "mImageWidth=" + mImageWidth +
                ", mImageHeight=" + mImageHeight +
                ", mImageIntervalMs=" + mImageIntervalMs +
                ", mTimePoint=" + Arrays.toString(mTimePoint) +
                '}';
    }
}
