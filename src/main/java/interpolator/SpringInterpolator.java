package interpolator;

import android.view.animation.Interpolator;

/**
 * A spring from startValue to endValue, given by its duration in seconds and its bounce (0 no
 * overshoot, towards 1 more). The animation's fraction is read as time over that duration, so the
 * animator runs for the same duration.
 */
public final class SpringInterpolator implements Interpolator {
    public final float startValue;
    public final float endValue;
    public final int mode;
    public float duration;
    public float bounce;
    public float minVisibleChange = 0.001f;

    public SpringInterpolator(float duration, float bounce, int mode) {
        this(0.0f, 1.0f, duration, bounce, mode);
    }

    public SpringInterpolator(float startValue, float endValue, float duration, float bounce, int mode) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.duration = duration;
        this.bounce = bounce;
        this.mode = mode;
    }

    public void setDurationAndBounce(float duration, float bounce) {
        this.duration = duration;
        this.bounce = bounce;
    }

    public SpringInterpolator setMinVisibleChange(float minVisibleChange) {
        this.minVisibleChange = minVisibleChange;
        return this;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f || this.duration <= 0.0f) {
            return this.endValue;
        }
        double t = input * this.duration;
        double omega = 2.0 * Math.PI / this.duration;
        // A negative bounce flattens the curve instead of letting it overshoot.
        double zeta = this.bounce >= 0.0f ? 1.0 - this.bounce : 1.0 / (1.0 + this.bounce);
        double remaining;
        if (zeta < 1.0) {
            double dampedOmega = omega * Math.sqrt(1.0 - zeta * zeta);
            remaining = Math.exp(-zeta * omega * t) * (Math.cos(dampedOmega * t) + zeta * omega / dampedOmega * Math.sin(dampedOmega * t));
        } else {
            remaining = Math.exp(-omega * t) * (1.0 + omega * t);
        }
        return (float) (this.endValue - (this.endValue - this.startValue) * remaining);
    }
}
