/*
 * Smooth scroller that, once the target view is found, turns its offsets into one interpolated
 * scroll action with a stretched duration. Direction comes from the target vector with its axes
 * swapped: the horizontal sign follows its y and the vertical sign follows its x. When that
 * component is zero, horizontal falls back to the locale's layout direction and vertical falls
 * back to the reversed flag.
 */
package app.caltavo;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.SmoothScrollAction;

import app.json.CommonUtils;

public final class InterpolatedSmoothScroller extends snap.SnapSmoothScroller {
    public PathInterpolator interpolator2;
    public boolean reversed;

    @Override
    public final void f(View view, SmoothScrollAction action) {
        int dx = computeHorizontalOffset(getHorizontalDirection(), view);
        int dy = computeVerticalOffset(getVerticalDirection(), view);
        // For dx 30 and dy 40 the distance is 50 px, and a base time of 100 becomes ceil(100 /
        // 0.3356) = 298. No action is set when the time is zero or no interpolator is assigned.
        int time = (int) Math.ceil(calculateTimeForScrolling((int) Math.sqrt((dy * dy) + (dx * dx))) / 0.3356d);
        if (time > 0) {
            PathInterpolator pathInterpolator = this.interpolator2;
            if (pathInterpolator != null) {
                action.b(-dx, -dy, time, pathInterpolator);
            }
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // At 480 dpi this gives about 0.21 per pixel, so the value shrinks as screen density
        // grows.
        return 100.0f / displayMetrics.densityDpi;
    }

    @Override
    public final int getHorizontalDirection() {
        PointF pointF = this.targetVector;
        if (pointF != null) {
            float y = pointF.y;
            if (y != 0.0f) {
                if (y > 0.0f) {
                    return 1;
                }
                return -1;
            }
        }
        if (!CommonUtils.isRtlLocale()) {
            return -1;
        }
        return 1;
    }

    @Override
    public final int getVerticalDirection() {
        PointF pointF = this.targetVector;
        if (pointF != null) {
            float x = pointF.x;
            if (x != 0.0f) {
                if (x > 0.0f) {
                    return 1;
                }
                return -1;
            }
        }
        if (this.reversed) {
            return 1;
        }
        return -1;
    }

    public InterpolatedSmoothScroller(Context context, int type) {
        super(context, type);
    }
}
