package com.vivo.videoeditorsdk.WaveFormData;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;

/**
 * Builds the volume curve of an audio file on a background thread: 16-bit PCM WAV files are read
 * directly, anything else is decoded first. Times are in microseconds.
 */
public class WaveFormGenerator {
    private static final String TAG = "WaveFormGenerator";
    private final String mFilePath;
    private OnWaveGeneratedCompleteListener mListener;

    public interface OnWaveGeneratedCompleteListener {
        /**
         * status is 0 on success and -1 on failure; samples then holds what was filled.
         */
        void onComplete(WaveFormGenerator generator, int status, short[] samples);
    }

    public WaveFormGenerator(String filePath) {
        mFilePath = filePath;
    }

    public void setOnWaveGeneratedCompleteListener(OnWaveGeneratedCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Returns at once; the listener is called on the generating thread.
     */
    public void generateWaveFormData(final int samplesCount, final long startTime, final long endTime) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[Math.max(samplesCount, 0)];
                int status = generate(samplesCount, startTime, endTime, samples);
                OnWaveGeneratedCompleteListener listener = mListener;
                if (listener != null) {
                    listener.onComplete(WaveFormGenerator.this, status, samples);
                }
            }
        }, TAG);
        thread.start();
    }

    private int generate(int samplesCount, long startTime, long endTime, short[] samples) {
        try {
            if (WavFormatGainGenerator.checkSupported(mFilePath)) {
                return new WavFormatGainGenerator(mFilePath).GeneratorAudioGain(samplesCount, startTime, endTime, samples);
            }
            return new WaveFormPcmGenerator(mFilePath).GeneratorAudioGain(samplesCount, startTime, endTime, samples);
        } catch (IOException e) {
            Logger.e(TAG, "generate exception " + e);
            return -1;
        }
    }
}
