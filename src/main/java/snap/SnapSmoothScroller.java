/*
 * Scrolls a RecyclerView smoothly in two modes. d counts a pending distance down by each dx and dy
 * it receives, and when both are used up it issues a new step along the direction from a(this.a),
 * 1.2 times a 10000 distance. f measures how far a given view is from its snap edge and issues a
 * final decelerating move. e clears the pending distances and direction, and the time per pixel is
 * computed once from screen density.
 */
package snap;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.LayoutManagerWrapper;
import androidx.recyclerview.widget.ItemLayoutParams;
import androidx.recyclerview.widget.SmoothScrollAction;
import androidx.recyclerview.widget.BaseSmoothScroller;

public class SnapSmoothScroller extends BaseSmoothScroller {
    /**
     * Used for the final move in f in both modes.
     */
    public final DecelerateInterpolator decelerateInterpolator;
    public final DisplayMetrics displayMetrics;
    /**
     * Mode 1 gets a LinearInterpolator and other modes a PathInterpolator with control points
     * (0.25, 0.1) and (0.25, 1.0); d casts it back to the type its branch expects.
     */
    public final BaseInterpolator interpolator;
    // Set by the caller for the highlight scroll; mode 1 uses it in place of its linear one.
    public Interpolator interpolator2;
    /**
     * Milliseconds per pixel, 25 divided by densityDpi, which is about 0.052 at 480 dpi; it is
     * valid only once scaleComputed is true.
     */
    public float millisPerPixel;
    public final int mode;
    /**
     * Distance still to count down before d issues the next step; its sign follows the direction.
     */
    public int pendingDx;
    public int pendingDy;
    public boolean scaleComputed;
    public boolean reversed;
    /**
     * Set in d; f and the direction getters read only the signs of its axes.
     */
    public PointF targetVector;

    /**
     * Mode 1 picks the linear interpolator and any other mode the path one, while d, e and f
     * branch on mode 0 versus everything else.
     */
    public SnapSmoothScroller(Context context, int mode) {
        this.mode = mode;
        if (mode == 1) {
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            this.interpolator = linearInterpolator;
            this.decelerateInterpolator = new DecelerateInterpolator();
            this.scaleComputed = false;
            this.pendingDx = 0;
            this.pendingDy = 0;
            this.displayMetrics = context.getResources().getDisplayMetrics();
            return;
        }
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        this.interpolator = pathInterpolator;
        this.decelerateInterpolator = new DecelerateInterpolator();
        this.scaleComputed = false;
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public final void d(int dx, int dy, SmoothScrollAction action) {
        switch (this.mode) {
            case 0: {
                // When this.b.n.G() returns 0, it calls g() and issues no step.
                if (this.b.n.G() == 0) {
                    g();
                    return;
                }
                int oldDx = this.pendingDx;
                int dxRemaining = oldDx - dx;
                // A count that reaches or passes zero clamps to 0. From 10000, dx 3000 leaves
                // 7000, while dx 12000 gives -2000, whose product with 10000 is negative, so 0.
                if (oldDx * dxRemaining <= 0) {
                    dxRemaining = 0;
                }
                this.pendingDx = dxRemaining;
                int oldDy = this.pendingDy;
                int dyDiff = oldDy - dy;
                int dyRemaining = oldDy * dyDiff > 0 ? dyDiff : 0;
                this.pendingDy = dyRemaining;
                // A new step is issued only once both axes are used up.
                if (dxRemaining != 0 || dyRemaining != 0) {
                    return;
                }
                PointF vector = a(this.a);
                // A missing or zero direction stores this.a in action.d and calls g() instead of
                // issuing a step.
                if (vector == null || (vector.x == 0.0f && vector.y == 0.0f)) {
                    action.d = this.a;
                    g();
                    return;
                } else {
                    BaseSmoothScroller.b(vector);
                    this.targetVector = vector;
                    // Each axis is scaled by 10000, so a vector (0, 1) gives pendingDy 10000 and
                    // action.b receives 12000.
                    this.pendingDx = (int) (vector.x * 10000.0f);
                    this.pendingDy = (int) (vector.y * 10000.0f);
                    float distance = Math.abs(10000);
                    if (!this.scaleComputed) {
                        this.millisPerPixel = 25.0f / this.displayMetrics.densityDpi;
                        this.scaleComputed = true;
                    }
                    // The computed time is unused; this mode scrolls for a fixed duration.
                    Math.ceil(distance * this.millisPerPixel);
                    // Mode 0 passes a fixed 660 (550 × 1.2) with the path interpolator, whatever
                    // the density.
                    action.b((int) (((float) this.pendingDx) * 1.2f), (int) (((float) this.pendingDy) * 1.2f), (int) (550 * 1.2f), (PathInterpolator) this.interpolator);
                    return;
                }
            }
            default: {
                if (this.b.n.G() == 0) {
                    g();
                    return;
                }
                int oldDx = this.pendingDx;
                int dxRemaining = oldDx - dx;
                if (oldDx * dxRemaining <= 0) {
                    dxRemaining = 0;
                }
                this.pendingDx = dxRemaining;
                int oldDy = this.pendingDy;
                int dyDiff = oldDy - dy;
                int dyRemaining = oldDy * dyDiff > 0 ? dyDiff : 0;
                this.pendingDy = dyRemaining;
                if (dxRemaining != 0 || dyRemaining != 0) {
                    return;
                }
                PointF vector = a(this.a);
                if (vector == null || (vector.x == 0.0f && vector.y == 0.0f)) {
                    action.d = this.a;
                    g();
                    return;
                } else {
                    BaseSmoothScroller.b(vector);
                    this.targetVector = vector;
                    this.pendingDx = (int) (vector.x * 10000.0f);
                    this.pendingDy = (int) (vector.y * 10000.0f);
                    // At 480 dpi, 10000 × 25/480 rounds up to 521, and 1.2 times that truncates to
                    // 625.
                    int time = calculateTimeForScrolling(10000);
                    action.b((int) (((float) this.pendingDx) * 1.2f), (int) (((float) this.pendingDy) * 1.2f), (int) (((float) time) * 1.2f), this.interpolator2 != null ? this.interpolator2 : (LinearInterpolator) this.interpolator);
                    return;
                }
            }
        }
    }

    /**
     * Both modes reset the same state, so the next run starts with no pending distance and no
     * direction.
     */
    @Override
    public final void e() {
        switch (this.mode) {
            case 0:
                this.pendingDy = 0;
                this.pendingDx = 0;
                this.targetVector = null;
                return;
            default:
                this.pendingDy = 0;
                this.pendingDx = 0;
                this.targetVector = null;
                return;
        }
    }

    @Override
    public void f(View view, SmoothScrollAction action) {
        int verticalDirection;
        int horizontalDirection;
        switch (this.mode) {
            case 0:
                // Mode 0 repeats computeHorizontalOffset and computeVerticalOffset inline, using
                // the signs of targetVector as snap preference, then moves for a fixed 550.
                PointF vector = this.targetVector;
                int dx = 0;
                if (vector == null || vector.x == 0.0f) {
                    horizontalDirection = 0;
                } else {
                    horizontalDirection = vector.x > 0.0f ? 1 : -1;
                }
                // An axis is measured only when this.c exists and its o() (left/right) or p()
                // (top/bottom) returns true; otherwise that delta stays 0.
                LayoutManagerWrapper layoutManager = this.c;
                if (layoutManager != null && layoutManager.o()) {
                    ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
                    dx = computeScrollDelta(LayoutManagerWrapper.K(view) - layoutParams.leftMargin, LayoutManagerWrapper.L(view) + layoutParams.rightMargin, layoutManager.getPaddingLeft(), layoutManager.n - layoutManager.getPaddingRight(), horizontalDirection);
                }
                PointF verticalVector = this.targetVector;
                int dy = 0;
                if (verticalVector == null || verticalVector.y == 0.0f) {
                    verticalDirection = 0;
                } else {
                    verticalDirection = verticalVector.y > 0.0f ? 1 : -1;
                }
                LayoutManagerWrapper verticalLayoutManager = this.c;
                if (verticalLayoutManager != null && verticalLayoutManager.p()) {
                    ItemLayoutParams layoutParams2 = (ItemLayoutParams) view.getLayoutParams();
                    dy = computeScrollDelta(LayoutManagerWrapper.M(view) - layoutParams2.topMargin, LayoutManagerWrapper.J(view) + layoutParams2.bottomMargin, verticalLayoutManager.getPaddingTop(), verticalLayoutManager.o - verticalLayoutManager.getPaddingBottom(), verticalDirection);
                }
                Math.sqrt((double) ((dx * dx) + (dy * dy)));
                // The deltas are negated, so a view whose delta is 50 gets -50.
                action.b(-dx, -dy, 550, this.decelerateInterpolator);
                return;
            default:
                // Mode 1 times the move from the straight-line distance: offsets 0 and 300 at 480
                // dpi give ceil(300 × 0.0521) = 16, and 16 / 0.3356 rounds up to 48.
                int horizontalOffset = computeHorizontalOffset(getHorizontalDirection(), view);
                int verticalOffset = computeVerticalOffset(getVerticalDirection(), view);
                int mag = (int) Math.ceil(calculateTimeForScrolling((int) Math.sqrt((double) ((verticalOffset * verticalOffset) + (horizontalOffset * horizontalOffset)))) / 0.3356);
                // Zero offsets give a time of 0, so no move is issued for a view already in place.
                if (mag > 0) {
                    action.b(-horizontalOffset, -verticalOffset, mag, this.decelerateInterpolator);
                    return;
                }
                return;
        }
    }

    /**
     * Returns the shift that places the span [scrollStart, scrollEnd] against [viewStart,
     * viewEnd]. Preference -1 aligns starts, 1 aligns ends, and 0 moves only as far as needed to
     * fit, checking the start first. Both mode branches compute the same result, and any other
     * preference throws IllegalArgumentException.
     */
    public int computeScrollDelta(int scrollStart, int scrollEnd, int viewStart, int viewEnd, int snapPreference) {
        int delta;
        switch (this.mode) {
            case 0:
                if (snapPreference != -1) {
                    if (snapPreference != 0) {
                        if (snapPreference != 1) {
                            throw new IllegalArgumentException("snap preference should be one of the constants defined in SmoothScroller, starting with SNAP_");
                        }
                        delta = viewEnd - scrollEnd;
                    } else {
                        delta = viewStart - scrollStart;
                        // With a view of 0..1000, span -50..100 gives 50, span 900..1100 gives
                        // -100, and span 100..200 already fits and gives 0.
                        if (delta <= 0) {
                            delta = viewEnd - scrollEnd;
                            if (delta >= 0) {
                                delta = 0;
                            }
                        }
                    }
                } else {
                    delta = viewStart - scrollStart;
                }
                return delta;
            default:
                if (snapPreference != -1) {
                    if (snapPreference != 0) {
                        if (snapPreference != 1) {
                            throw new IllegalArgumentException("snap preference should be one of the constants defined in SmoothScroller, starting with SNAP_");
                        }
                        delta = viewEnd - scrollEnd;
                    } else {
                        delta = viewStart - scrollStart;
                        if (delta <= 0) {
                            delta = viewEnd - scrollEnd;
                            if (delta >= 0) {
                                delta = 0;
                            }
                        }
                    }
                } else {
                    delta = viewStart - scrollStart;
                }
                return delta;
        }
    }

    /**
     * Returns 0 without this.c or when its o() is false; otherwise widens the view's span by its
     * left and right margins and fits it between paddingLeft and n minus paddingRight.
     */
    public int computeHorizontalOffset(int snapPreference, View view) {
        LayoutManagerWrapper layoutManager = this.c;
        if (layoutManager == null || !layoutManager.o()) {
            return 0;
        }
        ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return computeScrollDelta(LayoutManagerWrapper.K(view) - layoutParams.leftMargin, LayoutManagerWrapper.L(view) + layoutParams.rightMargin, layoutManager.getPaddingLeft(), layoutManager.n - layoutManager.getPaddingRight(), snapPreference);
    }

    /**
     * Same as the horizontal case, using p(), the top and bottom margins, and o minus
     * paddingBottom.
     */
    public int computeVerticalOffset(int snapPreference, View view) {
        LayoutManagerWrapper layoutManager = this.c;
        if (layoutManager == null || !layoutManager.p()) {
            return 0;
        }
        ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return computeScrollDelta(LayoutManagerWrapper.M(view) - layoutParams.topMargin, LayoutManagerWrapper.J(view) + layoutParams.bottomMargin, layoutManager.getPaddingTop(), layoutManager.o - layoutManager.getPaddingBottom(), snapPreference);
    }

    /**
     * Mode 1 reaches this through calculateTimeForScrolling, while mode 0's d computes the same
     * 25/densityDpi inline, so an override affects only mode 1.
     */
    public float calculateSpeedPerPixel(DisplayMetrics metrics) {
        return 25.0f / ((float) metrics.densityDpi);
    }

    /**
     * Caches the rate on first use; the distance is taken as absolute, so -300 and 300 take the
     * same time and 0 takes 0.
     */
    public int calculateTimeForScrolling(int dx) {
        float abs = (float) Math.abs(dx);
        if (!this.scaleComputed) {
            this.millisPerPixel = calculateSpeedPerPixel(this.displayMetrics);
            this.scaleComputed = true;
        }
        return (int) Math.ceil((double) (abs * this.millisPerPixel));
    }

    /**
     * Gives -1, 0 or 1 from the sign of targetVector.x, or 0 with no vector; f passes it as snap
     * preference, so a positive direction aligns ends.
     */
    public int getHorizontalDirection() {
        PointF vector = this.targetVector;
        if (vector == null || vector.x == 0.0f) {
            return 0;
        }
        return vector.x > 0.0f ? 1 : -1;
    }

    public int getVerticalDirection() {
        PointF vector = this.targetVector;
        if (vector == null || vector.y == 0.0f) {
            return 0;
        }
        return vector.y > 0.0f ? 1 : -1;
    }
}
