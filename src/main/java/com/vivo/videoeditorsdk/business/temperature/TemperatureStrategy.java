/*
 * Holds one parsed thermal rule as final fields: the trigger temperature, the fps to apply, the
 * quality tier it covers, and whether it is a release (isReset) rule. It also keeps a default fps
 * and time threshold, which queryExportRate reads only for release rules.
 */
package com.vivo.videoeditorsdk.business.temperature;

/**
 * 温控策略
 */
public class TemperatureStrategy {
    /**
     * 触发温度
     */
    private final int mTemperature;

    /**
     * 落后策略帧率
     */
    private final int mFps;

    /**
     * 视频质量
     */
    private final String mQuality;

    /**
     * 是否是逐级解除
     */
    private final boolean isReset;

    /**
     * 默认帧率
     */
    private final int mDefaultFps;

    /**
     * 默认时间阈值
     */
    private final int mDefaultTime;

    /**
     * A null defaultFps or defaultTime becomes 0. queryExportRate treats a default fps of 0 as
     * having no fast default.
     */
    public TemperatureStrategy(int temperature, int fps, String quality, boolean isReset, Integer defaultFps, Integer defaultTime) {
        this.mTemperature = temperature;
        this.mFps = fps;
        this.mQuality = quality;
        this.isReset = isReset;
        this.mDefaultFps = defaultFps != null ? defaultFps : 0;
        this.mDefaultTime = defaultTime != null ? defaultTime : 0;
    }

    public int getDefaultFps() {
        return this.mDefaultFps;
    }

    public int getDefaultTimeThreshold() {
        return this.mDefaultTime;
    }

    public int getFps() {
        return mFps;
    }

    public String getQuality() {
        return mQuality;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public boolean isReset() {
        return this.isReset;
    }

    @Override
    public String toString() {
        return "TemperatureStrategy" + "{" +
                "mTemperature=" + mTemperature +
                ", mFps=" + mFps +
                ", mQuality='" + mQuality + '\'' +
                ", isReset=" + isReset +
                ", mDefaultFps=" + mDefaultFps +
                ", mDefaultTime=" + mDefaultTime +
                '}';
    }
}
