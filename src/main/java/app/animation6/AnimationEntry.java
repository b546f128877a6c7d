/*
 * Describes one animation in a group: a start offset and duration in milliseconds on the group's
 * clock, an interpolator, repeat settings and listeners. DispatchRunnable marks the entry started
 * and calls its start listener. GroupUpdatePredicate then turns the group's elapsed time into
 * progress each frame and calls the end listener when the entry stops. The constructors differ
 * mainly in their defaults: 350 ms with a path interpolator, 1000 ms linear, or a caller-given
 * start offset with a linear interpolator.
 */
package app.animation6;

import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

public final class AnimationEntry {

    /**
     * When set, GroupUpdatePredicate calls this listener with the interpolated progress, and
     * frameListener is not called.
     */
    public EffectLifecycle updateListener;

    /**
     * Milliseconds of group elapsed time before progress moves off 0.
     */
    public final int startTime;
    /**
     * Progress is computed as (elapsed - startTime) / duration, so this must be positive for the
     * progress to stay finite.
     */
    public int duration;
    // 1 restarts every cycle, other values play odd cycles in reverse
    public int repeatMode = 1;

    public Interpolator interpolator;
    /**
     * Only started entries are advanced. DispatchRunnable sets this when the group is added, and
     * it is cleared once the entry finishes.
     */
    public boolean started;

    // -1 repeats without limit
    public int repeatCount = 0;

    /**
     * Called with the millisecond frame delta and the interpolated progress, but only when
     * updateListener is null.
     */
    public FloatListener frameListener;

    public StartListener startListener;
    /**
     * Called once, when GroupUpdatePredicate sees the entry finish.
     */
    public final EffectCallback endListener;


    /**
     * 350 ms with the given path interpolator and a start offset of 0.
     */
    public AnimationEntry(PathInterpolator pathInterpolator, FloatListener frameListener) {
        this(350, pathInterpolator, null, frameListener, null);
    }

    /**
     * 1000 ms, linear, with a start offset of 0.
     */
    public AnimationEntry(FloatListener frameListener, EffectCallback endListener) {
        this(1000, new LinearInterpolator(), null, frameListener, endListener);
    }

    public AnimationEntry(int duration, FloatListener frameListener) {
        this(duration, new LinearInterpolator(), null, frameListener, null);
    }

    public AnimationEntry(int startTime, int duration, Interpolator interpolator, EffectLifecycle updateListener, EffectCallback endListener) {
        this.startTime = startTime;
        this.duration = duration;
        this.interpolator = interpolator;
        this.updateListener = updateListener;
        this.endListener = endListener;
    }

    public AnimationEntry(int startTime, int duration, EffectLifecycle updateListener, EffectCallback endListener) {
        this(startTime, duration, new LinearInterpolator(), updateListener, endListener);
    }

    public AnimationEntry(int startTime, int duration, EffectLifecycle updateListener) {
        this(startTime, duration, new LinearInterpolator(), updateListener, null);
    }

    /**
     * The fullest constructor. It is the only one that sets both a start listener and a progress
     * listener.
     */
    public AnimationEntry(int startTime, int duration, Interpolator interpolator, StartListener startListener, EffectLifecycle updateListener, EffectCallback endListener, int _i) {
        this.startTime = startTime;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startListener = startListener;
        this.updateListener = updateListener;
        this.endListener = endListener;
    }

    public AnimationEntry(int startTime, int duration, StartListener startListener, EffectLifecycle updateListener, EffectCallback endListener) {
        this(startTime, duration, new LinearInterpolator(), startListener, updateListener, endListener, 0);
    }

    public AnimationEntry(int duration, StartListener startListener, FloatListener updateListener, EffectCallback endListener) {
        this(duration, new LinearInterpolator(), startListener, updateListener, endListener);
    }

    /**
     * Always uses a start offset of 0 and reports through frameListener rather than
     * updateListener.
     */
    public AnimationEntry(int duration, BaseInterpolator baseInterpolator, StartListener startListener, FloatListener frameListener, EffectCallback endListener) {
        this.startTime = 0;
        this.duration = duration;
        this.interpolator = baseInterpolator;
        this.startListener = startListener;
        this.frameListener = frameListener;
        this.endListener = endListener;
    }
}
