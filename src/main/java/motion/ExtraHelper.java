/*
 * Drives the spring from Choreographer frame callbacks on the main thread. start captures the
 * start value and posts the first callback. Each doFrame reposts itself until the spring settles
 * or endAnimation is called. The fields value, velocity, running and lastFrameTime carry the state
 * between frames.
 */
package motion;

import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Choreographer;
import android.view.View;

import app.sheet.FlingCurve;

import java.util.ArrayList;

/**
 * Spring animation of one float: a view's translationY, or the value of a float holder. Each
 * frame steps the spring, writes the value and tells the update listeners; it ends once the value
 * rests at the spring's final position.
 */
public final class ExtraHelper implements Choreographer.FrameCallback {
    // Changes below one pixel are not visible; the spring rests within 0.75 of its final position
    // and below 0.75 × 62.5 per second.
    private static final float VALUE_THRESHOLD = 0.75f;
    private static final float VELOCITY_THRESHOLD = VALUE_THRESHOLD * 62.5f;
    public final View view;
    public final androidx.compose.foundation.layout.FloatValueHolder holder;
    public float value;
    /**
     * When true, start uses the preset value instead of reading the view or holder; endAnimation
     * clears it again.
     */
    public boolean startValueIsSet = false;
    public float velocity = 0.0f;
    public boolean running = false;
    /**
     * Frame time in milliseconds; 0 means no frame has run since start.
     */
    public long lastFrameTime = 0;
    public SpringSimulation spring;
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList endListeners = new ArrayList();

    public ExtraHelper(View view) {
        this.view = view;
        this.holder = null;
        // The view springs back to its laid-out position.
        this.spring = new SpringSimulation(0.0f);
    }

    /**
     * The spring stays null here, so start throws until a spring is assigned.
     */
    public ExtraHelper(androidx.compose.foundation.layout.FloatValueHolder holder) {
        this.view = null;
        this.holder = holder;
    }

    private float readValue() {
        return this.view != null ? this.view.getTranslationY() : this.holder.b;
    }

    private void writeValue(float value) {
        if (this.view != null) {
            this.view.setTranslationY(value);
        } else {
            this.holder.b = value;
        }
        // Listeners are told after every write, including the first frame and the settled final
        // value.
        for (int i = 0; i < this.updateListeners.size(); i++) {
            ((ProgressListener) this.updateListeners.get(i)).onProgress(value);
        }
    }

    public final void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be started on the main thread");
        }
        if (this.spring == null) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
        }
        // A second start while running keeps the current value and velocity.
        if (this.running) {
            return;
        }
        this.running = true;
        if (!this.startValueIsSet) {
            this.value = readValue();
        }
        // Cleared so the first frame only records its time and shows the start value, with no
        // step.
        this.lastFrameTime = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        if (!this.running) {
            return;
        }
        // Nanoseconds to milliseconds, so elapsed is passed to the spring in milliseconds.
        long frameTime = frameTimeNanos / 1000000;
        if (this.lastFrameTime == 0) {
            // The first frame only shows the start value.
            this.lastFrameTime = frameTime;
            writeValue(this.value);
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        long elapsed = frameTime - this.lastFrameTime;
        this.lastFrameTime = frameTime;
        FlingCurve step = this.spring.stepSimulation(this.value, this.velocity, elapsed);
        this.value = step.scale;
        this.velocity = step.factor;
        float finalPosition = (float) this.spring.finalPosition;
        // Both limits must hold. For example, with a final position of 0, a value of 0.5 and a
        // velocity of 40, both are under 0.75 and 46.875, so the value snaps to 0 and the
        // animation ends.
        if (Math.abs(this.velocity) < VELOCITY_THRESHOLD && Math.abs(this.value - finalPosition) < VALUE_THRESHOLD) {
            this.value = finalPosition;
            this.velocity = 0.0f;
            writeValue(this.value);
            endAnimation(false);
            return;
        }
        writeValue(this.value);
        Choreographer.getInstance().postFrameCallback(this);
    }

    public final void endAnimation(boolean canceled) {
        // All state is reset and the callback removed before listeners run, so a listener may call
        // start to begin a new run.
        this.running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        this.lastFrameTime = 0;
        this.startValueIsSet = false;
        for (int i = 0; i < this.endListeners.size(); i++) {
            Object listener = this.endListeners.get(i);
            // Entries that are not EndListener are skipped.
            if (listener instanceof EndListener) {
                ((EndListener) listener).onAnimationEnd(canceled, this.value, this.velocity);
            }
        }
    }
}
