/*
 * Drives spring frames from an Android Choreographer. start sets the running flag, records the
 * uptime start and posts one frame callback, which is held in a CollapsibleView built around this
 * looper. stop clears the flag and cancels any pending callback.
 */
package com.vivo.ic.rebound.springkit.rebound;

import android.os.SystemClock;
import android.view.Choreographer;

public final class ChoreographerSpringLooper extends SpringLooper {
    public final Choreographer choreographer;
    public final CollapsibleView frameCallback;
    public boolean running;
    public long startTime;

    public ChoreographerSpringLooper(Choreographer choreographer) {
        this.choreographer = choreographer;
        this.frameCallback = new CollapsibleView(this);
    }

    @Override
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.startTime = SystemClock.uptimeMillis();
        // Removing before posting keeps at most one copy of the callback queued.
        this.choreographer.removeFrameCallback(this.frameCallback);
        this.choreographer.postFrameCallback(this.frameCallback);
    }

    @Override
    public void stop() {
        this.running = false;
        this.choreographer.removeFrameCallback(this.frameCallback);
    }
}
