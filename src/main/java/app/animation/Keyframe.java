/*
 * Holds one animation keyframe (a start and end value, the interpolators between them and the
 * frames where it begins and ends) and turns those frames into progress fractions of a
 * LottieComposition. getStartProgress and getEndProgress compute lazily and cache their results in
 * startProgress and endProgress, with Float.MIN_VALUE marking a value not computed yet.
 * getEndProgress builds on getStartProgress. Without a composition the keyframe covers the whole
 * range, 0 to 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe {


    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;

    public PointF controlPoint1 = null;
    public PointF controlPoint2 = null;

    /**
     * Float.MIN_VALUE is the smallest positive float and serves as the not-yet-computed marker for
     * both progress caches.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    /**
     * Nullable and not final. A null end frame makes getEndProgress report 1, the end of the
     * composition.
     */
    public Float endFrame;
    public final float startFrame;
    public float cachedStartValue = -3.9876458E06F;
    public float cachedEndValue = -3.9876458E06F;
    public int cachedStartFrame = 784923401;
    public int cachedEndFrame = 784923401;



    public final Interpolator interpolator;
    public final Object startValue;
    public Object endValue;

    /**
     * Creates a keyframe that holds a single value.
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        // Frames span the widest float range. With no composition the progress runs 0 to 1, and
        // isStatic is true.
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public Keyframe(LottieComposition composition, Object startValue,
             Object endValue, Interpolator interpolator, float startFrame,
             Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, Object startValue,
             Object endValue, Interpolator xInterpolator,
             Interpolator yInterpolator, float startFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        // No end frame is given here, so getEndProgress returns 1 until endFrame is assigned.
        this.endFrame = null;
    }

    public Keyframe(LottieComposition composition, Object startValue,
             Object endValue, Interpolator interpolator,
             Interpolator xInterpolator, Interpolator yInterpolator, float startFrame,
             Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public final boolean isStatic() {
        // True only when no interpolator of any kind was given, as with the single-value
        // constructor.
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public final String toString() {
        return "Keyframe{" + "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

    public final LottieComposition composition;

    public final float getEndProgress() {
        // Checked before the cache, so a keyframe without a composition caches nothing.
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;

            } else {
                float startProgress = getStartProgress();
                float durationFrames = endFrame - startFrame;
                // Example: composition frames 0 to 60, startFrame 15 and endFrame 30 give start
                // progress 0.25 and duration 15 / 60 = 0.25, so end progress is 0.5.
                float durationProgress = durationFrames / (composition.getEndFrame() - composition.getStartFrame());
                endProgress = startProgress + durationProgress;
            }
        }
        return endProgress;
    }

    public final float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            float compositionStartFrame = composition.getStartFrame();
            // Example: composition frames 10 to 70 and startFrame 25 give (25 - 10) / 60 = 0.25. A
            // start frame before the composition's start gives a negative value.
            startProgress = (startFrame - compositionStartFrame) / (composition.getEndFrame() - compositionStartFrame);
        }
        return startProgress;
    }


}
