/*
 * Time-based float animator. start records the start and target values, the duration and the
 * uptime clock. Each update call then recomputes current from the elapsed fraction until it
 * settles on the target. It holds no timer, so a caller must keep calling update, e.g. once per
 * frame, while it returns true.
 */
package com.vivo.commonbase.bean;

import android.os.SystemClock;

import com.bumptech.glide.MiscUtils;

import toolbar.MessageBuilder;

public final class AlphaAnimator {
    private long durationMs;
    private boolean isActive;
    private float startValue;
    private long startTime;
    /**
     * current and target both start at 1, so an animator that was never started reports 1.
     */
    private float current = 1.0f;
    private float targetValue = 1.0f;

    public final float getCurrent() {
        return this.current;
    }

    public final boolean isActive() {
        return this.isActive;
    }

    public final void setCurrent(float current) {
        this.current = current;
    }

    public final void start(float startValue, float targetValue, long durationMs) {
        this.startValue = startValue;
        this.targetValue = targetValue;
        this.durationMs = durationMs;
        this.current = startValue;
        this.startTime = SystemClock.uptimeMillis();
        this.isActive = true;
    }

    public final boolean update() {
        if (!this.isActive) {
            return false;
        }
        long elapsed = SystemClock.uptimeMillis() - this.startTime;
        long duration = this.durationMs;
        // A duration of 0 or less gives fraction 1, so the next update jumps straight to the
        // target. Otherwise, e.g. 50 ms elapsed of 200 gives 0.25 before it is passed to
        // MiscUtils.e with bounds 0 and 1.
        float fraction = duration > 0 ? MiscUtils.e(((float) elapsed) / duration, 0.0f, 1.0f) : 1.0f;
        this.current = MessageBuilder.interpolate(this.targetValue, this.startValue, fraction, this.startValue);
        if (fraction < 1.0f) {
            return true;
        }
        // Sets current exactly to the target and clears isActive, so later update calls return
        // false until start is called again.
        this.current = this.targetValue;
        this.isActive = false;
        return false;
    }
}
