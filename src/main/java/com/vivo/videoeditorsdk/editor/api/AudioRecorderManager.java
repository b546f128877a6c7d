/*
 * Records microphone audio into an AAC-encoded MPEG-4 file at 44100 Hz through one MediaRecorder
 * at a time, and reports start and stop to an optional listener. startAudioRecord creates the
 * target file, releases any earlier recorder, then configures and starts a new one.
 * stopAudioRecord stops and releases that recorder. mMediaRecorder and mIsRecording are the shared
 * state: they are set together when a start succeeds, and cleared on stop or on a failed start.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;

public class AudioRecorderManager {

    private static final String TAG = "AudioRecorderManager";

    private MediaRecorder mMediaRecorder;

    private File mFile;

    /**
     * Becomes true only after start() returns without throwing; stopAudioRecord and a failed start
     * both clear it.
     */
    private boolean mIsRecording = false;

    private OnAudioRecordStateChangedListener mOnAudioRecordStateChangedListener;

    public boolean isRecording() {
        return mIsRecording;
    }

    public void setAudioRecordStateListener(OnAudioRecordStateChangedListener listener) {
        mOnAudioRecordStateChangedListener = listener;
    }

    public void startAudioRecord(String filePath) {
        Logger.d(TAG, "startAudioRecord filePath = " + filePath);

        // A null or empty path returns at once without touching the current recorder, so a
        // recording already running keeps going.
        if (TextUtils.isEmpty(filePath)) {
            Logger.d(TAG, "startAudioRecord filePath = null");
            return;
        }

        try {
            mFile = new File(filePath);
            if (!mFile.exists()) {
                boolean createFileResult = mFile.createNewFile();
                Logger.d(TAG, "startAudioRecord createFileResult = " + createFileResult);
            }
            // If start is called a second time, the earlier recorder is released without stop()
            // and without an onRecordStop callback.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mFile.getAbsolutePath());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioSamplingRate(44100);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // MediaRecorder needs prepare() after all of its setters and before start(); otherwise
            // it throws, and the catch below runs.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mIsRecording = true;
            if (mOnAudioRecordStateChangedListener != null) {
                mOnAudioRecordStateChangedListener.onRecordStart();
            }
        } catch (Exception e) {
            // On any failure the half-built recorder is released and the file is deleted,
            // including one created just above, so no empty output stays behind; the listener is
            // not told.
            Logger.d(TAG, "startAudioRecord error " + e);
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mIsRecording = false;
                mMediaRecorder = null;
            }
            if (mFile.exists()) {
                mFile.delete();
            }
            e.printStackTrace();
        }
    }

    public void stopAudioRecord() {
        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid data was captured, for
            // example when it is called right after start; the catch still releases the recorder.
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mIsRecording = false;
                mMediaRecorder = null;
                Logger.d(TAG, "stopAudioRecord ");
            }
        } catch (Exception e) {
            Logger.d(TAG, "stopAudioRecord error " + e);
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } finally {
            // The finally block runs on every call, so onRecordStop fires even when no recorder
            // existed and nothing was stopped.
            if (mOnAudioRecordStateChangedListener != null) {
                mOnAudioRecordStateChangedListener.onRecordStop();
            }
            mIsRecording = false;
        }
    }

    /**
     * Both callbacks run synchronously on whichever thread called startAudioRecord or
     * stopAudioRecord.
     */
    public interface OnAudioRecordStateChangedListener {
        void onRecordStart();

        void onRecordStop();
    }
}
