/*
 * Holds the inputs for sampling an audio file's waveform: a file path, a sample count, and a start
 * and end time. The constructor stores all four as given. createDefaultConfig derives them from
 * the file's duration and returns null when no usable duration is found.
 */
package com.vivo.videoeditorsdk.editor.api.entity.output;

import com.vivo.videoeditorsdk.editor.api.VMEditorUtils;
import com.vivo.videoeditorsdk.utils.Logger;

/**
 * 采样声音数据的配置类
 */
public class VMAudioWaveConfig {
    private static final String TAG = "VMAudioWaveConfig";

    /**
     * 音频文件绝对路径
     */
    private String mFilePath;

    /**
     * 采样点数
     */
    private int mSamplesCount;

    /**
     * 开始剪裁时间
     */
    private long mStartTime;

    /**
     * 结束剪裁时间
     */
    private long mEndTime;

    private static final int SAMPLE = 100; // 每秒采样数

    public VMAudioWaveConfig(String filePath, int samplesCount, long startTime, long endTime) {
        mFilePath = filePath;
        mSamplesCount = samplesCount;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public static VMAudioWaveConfig createDefaultConfig(String filePath) {
        VMAudioWaveConfig audioWaveConfig = null;
        long time;
        // Returns null when the path is null or VMEditorUtils.getAudioDuration gives zero or less,
        // so callers must check the result before using it.
        if (filePath != null && (time = VMEditorUtils.getAudioDuration(filePath)) > 0) {
            Logger.d(TAG, "createDefaultConfig filePath = " + filePath);
            // The count treats the duration as milliseconds at SAMPLE (100) per second, so a
            // duration of 5000 gives 5000 * 100 / 1000 = 500 samples, a start of 0 and an end of
            // 5000 * 1000 = 5,000,000.
            audioWaveConfig = new VMAudioWaveConfig(filePath, (int) (time * SAMPLE / 1000), 0, time * 1000);
        }
        Logger.d(TAG, "VMAudioWaveConfig audioWaveConfig = " + audioWaveConfig);

        return audioWaveConfig;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getSamplesCount() {
        return mSamplesCount;
    }

    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        return "VMAudioWaveConfig{" +
                "mFilePath='" + mFilePath + '\'' +
                ", mSamplesCount=" + mSamplesCount +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                '}';
    }
}
