/*
 * Paces an animation with the calling thread's Choreographer. start() records the start time,
 * clears the fraction and posts one reusable frame callback, and stop() and cancel() remove that
 * callback. The frame rate, the duration and the update listener are plain settings held for that
 * callback, and setFps turns the rate into a frame interval. The running flag keeps start() from
 * restarting an animation that is already going.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.os.SystemClock;
import android.view.Choreographer;

import annotation2.Keep;

import helpers.LogHelper;

@Keep
class SensorAngleAnimator {
    private static final int DEFAULT_FPS = 30;
    private static final String TAG = "SensorAngleAnimator";
    private int mDuration = 100;
    private float mCurrentFraction = 0.0f;
    private int mFps = DEFAULT_FPS;
    /**
     * Computed from the initial mFps when the object is built: 1000 / 30 gives 33 ms by integer
     * division. setFps recomputes it.
     */
    private int mFrameIntervalMs = 1000 / mFps;
    private boolean mIsRunning = false;
    private long mLastUpdateTimeMs;
    private OnUpdateListener mUpdateListener;
    private long mStartTime;
    /**
     * A single instance is kept so that start() and stop() remove exactly the callback that was
     * posted.
     */
    private final Choreographer.FrameCallback frameCallback = new EditButtonView(this);

    public SensorAngleAnimator() {
    }

    public void setFps(int fps) {
        this.mFps = fps;
        // Zero fps maps to the largest int interval instead of dividing by zero. Otherwise 60 fps
        // gives 1000 / 60 = 16 ms after truncation.
        if (this.mFps == 0) {
            this.mFrameIntervalMs = Integer.MAX_VALUE;
        } else {
            this.mFrameIntervalMs = 1000 / this.mFps;
        }
    }

    public float getCurrentFraction() {
        return this.mCurrentFraction;
    }

    public long getDuration() {
        return (long) this.mDuration;
    }

    public int getFps() {
        return this.mFps;
    }

    public boolean isRunning() {
        return this.mIsRunning;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.mUpdateListener = listener;
    }

    /**
     * Unlike stop(), this also resets the fraction and the last update time, so the next start()
     * begins from zero.
     */
    public void cancel() {
        stop();
        this.mCurrentFraction = 0.0f;
        this.mLastUpdateTimeMs = 0;
    }

    public void start() {
        // Calls made while the animation is running are ignored, so the start time is not reset
        // partway through.
        if (!this.mIsRunning) {
            this.mStartTime = SystemClock.uptimeMillis();
            this.mIsRunning = true;
            this.mCurrentFraction = 0.0f;
            // Removing the callback first keeps it from being queued twice if one is still
            // pending.
            Choreographer.getInstance().removeFrameCallback(this.frameCallback);
            Choreographer.getInstance().postFrameCallback(this.frameCallback);
            if (SensorAngleUtils.logDebug) {
                StringBuilder builder = new StringBuilder("start(): fps=").append(this.mFps).append(", duration=")
                        .append(this.mDuration).append(", frameIntervalMs=");
                LogHelper.appendAndLog(this.mFrameIntervalMs, builder, TAG);
            }
        }
    }

    public void stop() {
        this.mIsRunning = false;
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
    }

    /**
     * Listener kept for the animator's updates.
     */
    public interface OnUpdateListener {
    }
}
