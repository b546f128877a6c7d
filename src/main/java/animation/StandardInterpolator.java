package animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The standard easing curve: a quick start that settles slowly, (0.4, 0) to (0.2, 1).
 */
public final class StandardInterpolator implements Interpolator {
    private final PathInterpolator curve = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
