/*
 * Holds the timing of one animated property and compares timings by value. Two timings are equal
 * when delay, duration, repeat count and repeat mode match and their interpolators are of the same
 * class, whatever their own settings.
 */
package app.animation2;

import android.animation.TimeInterpolator;

/**
 * Timing of one animated property in a `MotionSpec`: delay, duration, interpolator and repeat
 * settings taken from its `ObjectAnimator`.
 */
public final class AnimationTarget {
    public long startDelay;
    public long duration;
    public TimeInterpolator interpolator;
    public int repeatCount;
    // 1 restarts every cycle, 2 reverses
    public int repeatMode;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnimationTarget)) {
            return false;
        }
        AnimationTarget other = (AnimationTarget) obj;
        return startDelay == other.startDelay && duration == other.duration && repeatCount == other.repeatCount
                && repeatMode == other.repeatMode && interpolator.getClass().equals(other.interpolator.getClass());
    }

    @Override
    public final int hashCode() {
        // Folds each 64-bit long into an int by XOR of its high and low halves, as Long.hashCode
        // does; a delay of 300 gives 300.
        int result = (int) (startDelay ^ (startDelay >>> 32));
        result = result * 31 + (int) (duration ^ (duration >>> 32));
        // Hashes the interpolator's class rather than the instance, so timings that equals accepts
        // share a hash.
        result = result * 31 + interpolator.getClass().hashCode();
        result = result * 31 + repeatCount;
        return result * 31 + repeatMode;
    }

    @Override
    public final String toString() {
        // The identity hash in hex tells apart instances that equals calls equal.
        return "\n" + AnimationTarget.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this))
                + " delay: " + startDelay + " duration: " + duration + " interpolator: " + interpolator.getClass()
                + " repeatCount: " + repeatCount + " repeatMode: " + repeatMode + "}\n";
    }
}
