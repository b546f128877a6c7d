/*
 * Shared, process-wide interpolator instances: one linear interpolator and three CurveInterpolator
 * specs built from that class's accelerate-decelerate, accelerate and decelerate curves, which
 * MotionSpec swaps in for the matching platform interpolators.
 */
package app.animation2;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;



public abstract class MotionInterpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final CurveInterpolator accelerateDecelerateSpec =
            new CurveInterpolator(CurveInterpolator.ACCELERATE_DECELERATE_CURVE);
    public static final CurveInterpolator accelerateSpec = new CurveInterpolator(CurveInterpolator.ACCELERATE_CURVE);
    public static final CurveInterpolator decelerateSpec = new CurveInterpolator(CurveInterpolator.DECELERATE_CURVE);

    static {
        new DecelerateInterpolator();
    }
}
