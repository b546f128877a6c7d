/*
 * Captures 44.1 kHz stereo 16-bit PCM from the microphone through the platform AudioRecord. config
 * builds the recorder, start begins capture, onInputBufferAvailable copies up to 4096 bytes into
 * the caller's buffer, and stop releases the recorder. After stop the recorder field is null, so
 * config must run again before start or a read does anything.
 */
package com.vivo.videoeditorsdk.codec.encoder.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;

public class AudioRecord {
    private static final String TAG = "AudioRecord";
    /**
     * Cached latency; it is recomputed on each call while it is zero or less.
     */
    private static int LATENCY_MS = 0;
    private volatile android.media.AudioRecord mAudioRecord;
    private int bufferSize;

    /**
     * 音频采样延迟时间。
     *
     * @return 音频采样延迟时间，单位毫秒。
     */
    public static int getAudioRecordLatencyMs() {
        // Latency is the minimum buffer's play time: bytes * 1000 / 44100 / 2. For example, a
        // 3528-byte minimum gives 3528000 / 44100 = 80, halved to 40 ms. An error code from
        // getMinBufferSize yields zero, so the next call retries.
        if (LATENCY_MS <= 0) {
            try {
                LATENCY_MS = android.media.AudioRecord.getMinBufferSize(
                        44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
                        * 1000 / 44100 / 2;
                Logger.i(TAG, "getAudioRecordLatencyMs: " + LATENCY_MS);
                return LATENCY_MS;
            } catch (Exception e) {
                LogJoiner.t(e, new StringBuilder("getAudioRecordLatencyMs:e = "), TAG);
            }
        }
        return LATENCY_MS;
    }

    @SuppressLint("MissingPermission")
    public synchronized void config() {
        Logger.i(TAG, "config");
        bufferSize = android.media.AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /**
     * Reads at most 4096 bytes and returns true only when at least one byte arrived; a null
     * recorder or a negative error result gives false.
     */
    public synchronized boolean onInputBufferAvailable(ByteBuffer inputBuffer) {
        boolean r = false;
        int samplesRead = 0;
        if (mAudioRecord != null) {
            samplesRead = mAudioRecord.read(inputBuffer, 4096);
        }
        if (samplesRead > 0) {
            r = true;
        }
        return r;
    }

    public synchronized void start() {
        if (mAudioRecord != null) {
            Logger.i(TAG, "start");
            mAudioRecord.startRecording();
        }
    }

    public synchronized void stop() {
        try {
            if (mAudioRecord != null) {
                Logger.i(TAG, "stop");
                try {
                    mAudioRecord.stop();
                } finally {
                    // Release runs even if stop throws, and the field is cleared so that later
                    // start, read and stop calls do nothing.
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "stop:e = " + e.getMessage());
        }
    }
}
