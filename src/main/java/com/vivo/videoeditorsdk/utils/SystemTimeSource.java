package com.vivo.videoeditorsdk.utils;

import android.os.SystemClock;

import com.vivo.videoeditorsdk.videoeditor.TimeSource;

/**
 * A TimeSource run by the system clock, for playback without an audio clock. Time starts at 0
 * when it is made and stands still while paused.
 */
public class SystemTimeSource implements TimeSource {
    private long mBaseRealtimeMs = SystemClock.elapsedRealtime();
    private int mBasePtsMs = 0;
    private boolean mPaused = false;
    private int mPausedPtsMs = 0;

    @Override
    public synchronized int getCurrentTimeMs() {
        if (mPaused) {
            return mPausedPtsMs;
        }
        return mBasePtsMs + (int) (SystemClock.elapsedRealtime() - mBaseRealtimeMs);
    }

    @Override
    public synchronized int pause() {
        if (!mPaused) {
            mPausedPtsMs = getCurrentTimeMs();
            mPaused = true;
        }
        return 0;
    }

    @Override
    public synchronized int resume() {
        if (mPaused) {
            mPaused = false;
            rebase(mPausedPtsMs);
        }
        return 0;
    }

    @Override
    public synchronized void rebase(int nPts) {
        mBasePtsMs = nPts;
        mBaseRealtimeMs = SystemClock.elapsedRealtime();
        mPausedPtsMs = nPts;
    }
}
