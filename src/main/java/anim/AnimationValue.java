/*
 * start() must come first: it fixes the end point and thresholds, reads the start value and posts
 * this object to the Choreographer. doFrame() then steps the spring per frame, writes the value
 * back and reposts or calls end(), which clears running and tells the end listeners. value,
 * velocity, running and lastFrameTime are shared by these three.
 */
package anim;

import android.os.Looper;
import android.util.Property;
import android.view.Choreographer;

import app.sheet.FlingCurve;

import java.util.ArrayList;

/**
 * One spring animation of a float: a property of a target object, or the value of a
 * FloatValueHolder2. Frames come from the main thread's Choreographer; each frame moves the value
 * by the spring, tells the update listeners, and ends the animation once the spring rests.
 */
public final class AnimationValue implements Choreographer.FrameCallback {
    public final Object target;
    /** The animated property; null when the target is a FloatValueHolder2. */
    public final Property key;
    /**
     * Made by start() when null; advance() before any start only records minVisibleChange.
     */
    public SpringForce2 spring;
    public boolean running;
    public float value;
    /** Set while value must first be read from the target. */
    public boolean valueDirty = true;
    public float velocity;
    public float startVelocity;
    public boolean hasStartVelocity;
    public long startDelay;
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList endListeners = new ArrayList();
    /**
     * 0 means no frame of this run has been seen yet.
     */
    private long lastFrameTime;
    /**
     * With 1, valueThreshold is 0.75 and velocityThreshold 46.875; the holder's 0.002 gives 0.0015
     * and 0.09375.
     */
    private float minVisibleChange = 1.0f;

    public AnimationValue(Object target, Property property) {
        this.target = target;
        this.key = property;
    }

    public AnimationValue(FloatValueHolder2 holder) {
        this.target = holder;
        this.key = null;
        this.minVisibleChange = 0.002f;
    }

    public final void addEndListener(AnimationEndListener listener) {
        if (listener != null && !endListeners.contains(listener)) {
            endListeners.add(listener);
        }
    }

    /** Smallest change of the value that is still visible; sets the spring's thresholds. */
    public final void advance(float visibleChange) {
        if (visibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        minVisibleChange = visibleChange;
        if (spring != null) {
            spring.velocityThreshold = (spring.valueThreshold = Math.abs(visibleChange * 0.75f)) * 62.5;
        }
    }

    private float readValue() {
        if (key == null) {
            return ((FloatValueHolder2) target).value;
        }
        return (Float) key.get(target);
    }

    private void writeValue(float newValue) {
        if (key == null) {
            ((FloatValueHolder2) target).value = newValue;
        } else {
            key.set(target, newValue);
        }
    }

    /** Animates toward finalPosition; a running animation takes the new end on its next frame. */
    public final void start(float finalPosition) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Animations may only be started on the main thread");
        }
        if (spring == null) {
            spring = new SpringForce2();
        }
        spring.finalPosition = finalPosition;
        // Refreshed before the running check, so thresholds also change mid-run.
        spring.velocityThreshold = (spring.valueThreshold = Math.abs(minVisibleChange * 0.75f)) * 62.5;
        if (running) {
            return;
        }
        if (valueDirty) {
            value = readValue();
        }
        valueDirty = false;
        // A start velocity set beforehand is used once, then cleared; otherwise the run starts at
        // rest.
        velocity = hasStartVelocity ? startVelocity : 0f;
        hasStartVelocity = false;
        // Returns the velocity unchanged but resets the spring's elapsed time, so a two-stage
        // spring restarts in its first stage.
        velocity = (float) spring.computeVelocity(value, velocity);
        // Cleared so an overshoot clamp from the last run cannot end this one at once.
        spring.settled = false;
        running = true;
        lastFrameTime = 0;
        Choreographer.getInstance().postFrameCallbackDelayed(this, startDelay);
    }

    public final void cancel() {
        if (running) {
            end(true);
        }
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        long now = frameTimeNanos / 1000000L;
        // The first frame has no earlier time to measure from: it only records the time and writes
        // the start value, so the spring moves from the second frame.
        if (lastFrameTime == 0) {
            lastFrameTime = now;
            writeValue(value);
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        // Frames at 1000 and 1016 ms give deltaTime 16, which the spring steps as 0.016 s.
        long deltaTime = now - lastFrameTime;
        lastFrameTime = now;
        FlingCurve state = spring.updateValues(value, velocity, deltaTime);
        value = state.scale;
        velocity = state.factor;
        boolean done = spring.settled || spring.isAtEquilibrium(value, velocity);
        if (done) {
            // Snaps to the exact end so no residual offset within the thresholds stays on the
            // target.
            value = (float) spring.finalPosition;
            velocity = 0f;
        }
        writeValue(value);
        for (int i = 0; i < updateListeners.size(); i++) {
            ((AnimationUpdateListener) updateListeners.get(i)).onAnimationUpdate(this, value, velocity);
        }
        // Ends after the update listeners, so they see the final value first.
        if (done) {
            end(false);
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    private void end(boolean canceled) {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        lastFrameTime = 0;
        // The next start() re-reads the target, picking up changes made while idle.
        valueDirty = true;
        // Kept before zeroing: a cancel reports the running velocity, a settled end reports 0
        // because doFrame zeroed it.
        float lastVelocity = velocity;
        velocity = 0f;
        // Iterates a copy, so a listener that adds end listeners does not disturb this loop.
        ArrayList listeners = new ArrayList(endListeners);
        for (int i = 0; i < listeners.size(); i++) {
            ((AnimationEndListener) listeners.get(i)).onAnimationEnd(this, canceled, value, lastVelocity);
        }
    }
}
