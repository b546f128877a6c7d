package app.animation2;

import android.view.animation.Interpolator;

/**
 * One of the three standard easing curves, picked by its constant: accelerate-decelerate
 * (a half cosine), accelerate (t squared) or decelerate (the mirror of accelerate).
 */
public final class CurveInterpolator implements Interpolator {
    public static final int ACCELERATE_DECELERATE_CURVE = 0;
    public static final int ACCELERATE_CURVE = 1;
    public static final int DECELERATE_CURVE = 2;

    public final int curve;

    public CurveInterpolator(int curve) {
        this.curve = curve;
    }

    @Override
    public float getInterpolation(float input) {
        switch (curve) {
            case ACCELERATE_CURVE:
                return input * input;
            case DECELERATE_CURVE:
                return 1.0f - (1.0f - input) * (1.0f - input);
            default:
                return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
        }
    }
}
