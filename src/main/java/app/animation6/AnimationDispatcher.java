/*
 * Holds the state shared by a frame-driven animation loop: the running groups, a flag set once a
 * Choreographer frame callback is posted, a main-looper Handler and an optional frame interval.
 * DispatchRunnable appends groups here and posts frameCallback only while the flag is clear.
 */
package app.animation6;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import render.effect.FrameCallbackDispatcher;

public final class AnimationDispatcher {
    public final FrameCallbackDispatcher frameCallback;

    public boolean scheduled = false;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public float frameInterval = 0.0f;

    public final ArrayList<AnimationGroup> groups = new ArrayList<>();

    public TickListener listener = null;

    public long lastFrameTime = 0L;

    public AnimationDispatcher() {
        this.frameCallback = new FrameCallbackDispatcher(2, this);
    }

    /**
     * The interval is whole milliseconds, rounded down. For example, 60 gives floor(16.67) = 16,
     * and 0 or a negative rate gives 0.
     */
    public final void setFrameRate(int n) {
        if (n > 0) {
            float io = 1000.0f / (float) n;
            frameInterval = (float) Math.floor(io);
        } else {
            frameInterval = 0.0f;
        }
    }
}
