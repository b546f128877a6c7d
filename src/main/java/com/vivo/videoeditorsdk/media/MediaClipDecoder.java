package com.vivo.videoeditorsdk.media;

/**
 * Base of a clip's audio or video decoder: the file, the part of it that plays (start and end in
 * file time, 0 end meaning the file's end), speed, looping, export mode and the listener told of
 * errors and finished seeks.
 */
public abstract class MediaClipDecoder {

    /**
     * Told of decode errors and of seeks that have completed.
     */
    public interface OnDecoderListener {
        void onError(int errorCode, MediaClipDecoder decoder);

        void onSeekDone(MediaClipDecoder decoder);
    }

    protected String mFilePath;
    protected OnDecoderListener mOnDecoderListener;
    protected int nStartTimeMs = 0;
    protected int nEndTimeMs = 0;
    protected int nDurationMs = 0;
    protected int nFileDurationMs = 0;
    protected float nSpeed = 1.0f;
    protected boolean bMediaLoop = false;
    protected boolean isExportMode = false;

    public void setOnDecoderListener(OnDecoderListener listener) {
        mOnDecoderListener = listener;
    }

    public void setPlayTime(int startTimeMs, int endTimeMs) {
        nStartTimeMs = startTimeMs;
        nEndTimeMs = endTimeMs;
    }

    /**
     * durationMs is the clip's play length; fileDurationMs the whole file's.
     */
    public void setDurationMs(int durationMs, int fileDurationMs) {
        nDurationMs = durationMs;
        nFileDurationMs = fileDurationMs;
    }

    public void setSpeed(float speed) {
        nSpeed = speed;
    }

    public void setMediaLoop(boolean loop) {
        bMediaLoop = loop;
    }

    public void setExportMode(boolean exportMode) {
        isExportMode = exportMode;
    }

    /**
     * Subclasses call this once a seek has reached its target frame.
     */
    protected void handleSeekDone(MediaClipDecoder decoder) {
        if (mOnDecoderListener != null) {
            mOnDecoderListener.onSeekDone(decoder);
        }
    }

    public abstract void start();

    public abstract void stop();

    public abstract void release();

    public abstract void seekTo(int timeMs);

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
