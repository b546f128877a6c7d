package anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Builds the easing curves of the widgets' animations. */
public final class InterpolatorFactory {
    private InterpolatorFactory() {
    }

    /** A cubic-bezier curve from (0, 0) to (1, 1) with the control points (x1, y1) and (x2, y2). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
