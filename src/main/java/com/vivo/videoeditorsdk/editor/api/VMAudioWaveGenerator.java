/*
 * Computes waveform samples for a part of an audio file described by a VMAudioWaveConfig and hands
 * the short array to a listener. startWaveGenerate creates a WaveFormGenerator, registers this
 * object as its callback and requests the configured sample count between the start and end times.
 * onComplete forwards the samples and then drops the generator reference.
 */
package com.vivo.videoeditorsdk.editor.api;

import com.vivo.videoeditorsdk.WaveFormData.WaveFormGenerator;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMAudioWaveConfig;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Arrays;

public class VMAudioWaveGenerator implements WaveFormGenerator.OnWaveGeneratedCompleteListener {

    private static final String TAG = "VMAudioWaveGenerator";

    private WaveFormGenerator mWaveFormGenerator;

    private VMAudioWaveConfig mAudioWaveConfig;

    private OnWaveGeneratedCompleteListener mOnWaveGeneratedCompleteListener;

    public VMAudioWaveGenerator(VMAudioWaveConfig audioWaveConfig) {
        mAudioWaveConfig = audioWaveConfig;
    }

    public VMAudioWaveConfig getAudioWaveConfig() {
        return mAudioWaveConfig;
    }

    @Override
    public void onComplete(WaveFormGenerator generator, int status, short[] shorts) {
        Logger.d(TAG, "onComplete shorts.length:  " + shorts.length + "   onComplete shorts:  " + Arrays.toString(shorts));
        if (mOnWaveGeneratedCompleteListener != null) {
            mOnWaveGeneratedCompleteListener.onComplete(shorts);
        }
        // Dropping the reference lets a later startWaveGenerate build a new generator from the
        // same config.
        release();
    }

    public void release() {
        mWaveFormGenerator = null;
    }

    public void setOnWaveGeneratedCompleteListener(OnWaveGeneratedCompleteListener onWaveGeneratedCompleteListener) {
        mOnWaveGeneratedCompleteListener = onWaveGeneratedCompleteListener;
    }

    public void startWaveGenerate() {
        // Without a config nothing starts and no callback ever fires.
        if (mAudioWaveConfig != null) {
            mWaveFormGenerator = new WaveFormGenerator(mAudioWaveConfig.getFilePath());
            mWaveFormGenerator.setOnWaveGeneratedCompleteListener(this);
            mWaveFormGenerator.generateWaveFormData(mAudioWaveConfig.getSamplesCount(), mAudioWaveConfig.getStartTime(), mAudioWaveConfig.getEndTime());
        }
    }

    /**
     * Receives only the samples, not the status or the generator.
     */
    public interface OnWaveGeneratedCompleteListener {
        void onComplete(short[] shorts);
    }
}
