/*
 * Shared cubic PathInterpolator instances; both fields use the same control points (0.4, 0) and
 * (0.2, 1).
 */
package app.animation3;

import android.view.animation.PathInterpolator;

public abstract class MotionInterpolators {

    public final static PathInterpolator standardInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public final static PathInterpolator emphasizedInterpolator =  new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    static {
        new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    }
}
