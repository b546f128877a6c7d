/*
 * Tracks a drag on one child of a parent view and animates the released child into place with an
 * OverScroller. saveInitialMotion records where each pointer went down, and saveLastMotion records
 * where it moved. tryCaptureViewForDragging takes hold of a child, for example one found with
 * findTopChildUnder, and releaseViewForPointerUp hands it back. The callback may call
 * settleCapturedViewAt during that release; continueSettling must then be called on each frame
 * until it returns false. The motion history is kept in arrays indexed by pointer id, grown on
 * demand, together with a bitmask of the ids that are down.
 */
package drag;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.vivo.v5.webkit.WebViewImmersiveCallback;

import java.util.Arrays;

/**
 * Drag helper of the web view's immersive panel. The web view drives the touch handling itself and
 * reads the state below directly; the helper keeps the per-pointer motion history, captures and
 * releases the dragged view, and settles it. Drag states: 0 idle, 1 dragging, 2 settling. Only
 * vertical travel has a range (the callback's drag range); horizontal travel has none.
 */
public final class ViewDragHelper {
    private static final String TAG = "ViewDragHelper";
    private static final int INVALID_POINTER = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_TOP = 4;
    private static final int EDGE_BOTTOM = 8;
    /**
     * Converted to pixels in the constructor; a touch within this band of a side of the parent
     * sets that side's edge bit.
     */
    private static final int EDGE_SIZE = 20; // dp
    /**
     * Base settle time when no fling velocity applies; no settle lasts longer than
     * MAX_SETTLE_DURATION.
     */
    private static final int BASE_SETTLE_DURATION = 256; // ms
    private static final int MAX_SETTLE_DURATION = 600; // ms

    // quintic ease-out, t' = (t - 1)^5 + 1
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Example: t = 0.5 gives (-0.5)^5 + 1 = 0.96875, so most of the movement happens early
            // in the animation.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * setDragState changes this and clears capturedView whenever it goes to idle.
     */
    public int dragState;
    public int touchSlop;
    /**
     * Pointer id that holds the captured view, or INVALID_POINTER (-1) when none does.
     */
    public int activePointerId = INVALID_POINTER;
    /**
     * The five history arrays are indexed by pointer id and grown together by
     * ensureMotionHistorySizeForId.
     */
    public float[] initialMotionX;
    public float[] initialMotionY;
    public float[] lastMotionX;
    public float[] lastMotionY;
    public int[] initialEdgesTouched;
    /**
     * Bitmask of the pointer ids that are down: bit n is set once saveInitialMotion has recorded
     * id n.
     */
    public int pointersDown;
    public VelocityTracker velocityTracker;
    /**
     * Fling limits in pixels per second from ViewConfiguration; computeSettleDuration clamps
     * velocities into this range and turns those below the minimum into zero.
     */
    public final float maxVelocity;
    public final float minVelocity;
    public final int edgeSize;
    public final OverScroller scroller;
    public final WebViewImmersiveCallback callback;
    public View capturedView;
    /**
     * True only while dispatchViewReleased is inside callback.onViewReleased; settleCapturedViewAt
     * throws otherwise.
     */
    public boolean releaseInProgress;
    public final ViewGroup parentView;

    public ViewDragHelper(Context context, ViewGroup forParent, WebViewImmersiveCallback cb) {
        if (forParent == null) {
            throw new IllegalArgumentException("Parent view may not be null");
        }
        if (cb == null) {
            throw new IllegalArgumentException("Callback may not be null");
        }
        parentView = forParent;
        callback = cb;
        ViewConfiguration vc = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to px; for example, 20 dp at density 2.75 is 55 + 0.5, truncated to 55 px.
        edgeSize = (int) (EDGE_SIZE * density + 0.5f);
        touchSlop = vc.getScaledTouchSlop();
        maxVelocity = vc.getScaledMaximumFlingVelocity();
        minVelocity = vc.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context, sInterpolator);
    }

    /**
     * Ends any drag: the active pointer, the motion history and the velocity tracker are dropped.
     */
    public void cancel() {
        // dragState and capturedView are left as they are; only the pointer tracking is reset.
        activePointerId = INVALID_POINTER;
        clearMotionHistory();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Settles the captured view at the given position. Only allowed from the release callback.
     */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!releaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        // The velocity was computed by releaseViewForPointerUp just before the release callback,
        // in pixels per second.
        return forceSettleCapturedViewAt(finalLeft, finalTop,
                (int) velocityTracker.getXVelocity(activePointerId),
                (int) velocityTracker.getYVelocity(activePointerId));
    }

    private boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int xvel, int yvel) {
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        // When the view is already at the target, no animation runs and the helper goes idle,
        // which also drops capturedView; false tells the caller that nothing settles.
        if (dx == 0 && dy == 0) {
            // Nothing to do. Send callbacks, be done.
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        int duration = computeSettleDuration(dx, dy, xvel, yvel);
        // The scroller only computes positions; continueSettling must be called on each frame to
        // move the view along them.
        scroller.startScroll(startLeft, startTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    private int computeSettleDuration(int dx, int dy, int xvel, int yvel) {
        // Velocities below the fling minimum count as zero, so a slow release is timed by its
        // distance instead of its speed.
        xvel = clampMag(xvel, (int) minVelocity, (int) maxVelocity);
        yvel = clampMag(yvel, (int) minVelocity, (int) maxVelocity);
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        int absXVel = Math.abs(xvel);
        int absYVel = Math.abs(yvel);
        int addedVel = absXVel + absYVel;
        int addedDistance = absDx + absDy;
        // Each axis's duration is weighted by that axis's share of the speed, or by its share of
        // the distance when the axis has no speed; for example, xvel 1000 and yvel 3000 give
        // weights 0.25 and 0.75. The distance sum cannot be zero here, because
        // forceSettleCapturedViewAt returns early when dx and dy are both zero.
        float xweight = xvel != 0 ? (float) absXVel / addedVel : (float) absDx / addedDistance;
        float yweight = yvel != 0 ? (float) absYVel / addedVel : (float) absDy / addedDistance;
        // no horizontal drag range
        int xduration = computeAxisDuration(dx, xvel, 0);
        int yduration = computeAxisDuration(dy, yvel, callback.getDragRange());
        return (int) (xduration * xweight + yduration * yweight);
    }

    private int computeAxisDuration(int delta, int velocity, int motionRange) {
        if (delta == 0) {
            return 0;
        }
        // Distances on both axes are measured against the parent's width.
        int width = parentView.getWidth();
        int halfWidth = width / 2;
        float distanceRatio = Math.min(1f, (float) Math.abs(delta) / width);
        // The influence term ranges from sin(-0.236) ≈ -0.233 at ratio 0 to +0.233 at ratio 1. The
        // distance therefore lies between about 0.77 and 1.23 times half the width, and ratio 0.5
        // gives exactly half the width.
        float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // Example: width 1080 and delta 540 give ratio 0.5 and distance 540; at 4000 px/s the
            // result is 4 * round(135) = 540 ms.
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            // Example: delta 300 over range 1000 gives 1.3 * 256 = 332 ms. A zero range, as on the
            // horizontal axis, makes the float ratio infinite, the int cast turns that into
            // Integer.MAX_VALUE, and the cap below makes it 600 ms.
            float range = (float) Math.abs(delta) / motionRange;
            duration = (int) ((range + 1) * BASE_SETTLE_DURATION);
        }
        return Math.min(duration, MAX_SETTLE_DURATION);
    }

    private int clampMag(int value, int absMin, int absMax) {
        int absValue = Math.abs(value);
        // Example with limits 50 and 8000: 30 becomes 0, -10000 becomes -8000, and 2000 stays as
        // it is.
        if (absValue < absMin) {
            return 0;
        }
        if (absValue > absMax) {
            return value > 0 ? absMax : -absMax;
        }
        return value;
    }

    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * (float) Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Moves the settling view one frame on; called from computeScroll. Returns true while the
     * settle goes on.
     */
    public boolean continueSettling() {
        if (dragState == STATE_SETTLING) {
            // computeScrollOffset advances the scroller to the current time and returns false once
            // the animation has ended.
            boolean keepGoing = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // The view is moved by its difference from the scroller position, so each frame
            // applies only the remaining step.
            int dx = x - capturedView.getLeft();
            int dy = y - capturedView.getTop();
            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                capturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                // The callback receives the new position and the step only when the view actually
                // moved.
                callback.updateImmersivePanel(x, y, dx, dy);
            }
            if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                // Close enough. The interpolator/scroller might think we're still moving
                // but the user sure doesn't.
                scroller.abortAnimation();
                keepGoing = false;
            }
            // Going idle drops capturedView, so later calls do nothing and return false.
            if (!keepGoing) {
                setDragState(STATE_IDLE);
            }
        }
        return dragState == STATE_SETTLING;
    }

    /**
     * Hands the captured view back to the callback; the callback may settle it from there. A
     * drag that the callback did not turn into a settle ends idle.
     */
    public void dispatchViewReleased() {
        // The flag brackets the callback, so settleCapturedViewAt works only from inside it.
        releaseInProgress = true;
        callback.onViewReleased();
        releaseInProgress = false;
        if (dragState == STATE_DRAGGING) {
            // onViewReleased didn't call a method that would have changed this. Go idle.
            setDragState(STATE_IDLE);
        }
    }

    private void clearMotionHistory() {
        // Nothing has been recorded yet, so there is nothing to clear.
        if (initialMotionX == null) {
            return;
        }
        Arrays.fill(initialMotionX, 0);
        Arrays.fill(initialMotionY, 0);
        Arrays.fill(lastMotionX, 0);
        Arrays.fill(lastMotionY, 0);
        Arrays.fill(initialEdgesTouched, 0);
        pointersDown = 0;
    }

    public void clearMotionHistory(int pointerId) {
        if (initialMotionX == null || !isPointerDown(pointerId)) {
            return;
        }
        initialMotionX[pointerId] = 0;
        initialMotionY[pointerId] = 0;
        lastMotionX[pointerId] = 0;
        lastMotionY[pointerId] = 0;
        initialEdgesTouched[pointerId] = 0;
        // Example: pointersDown 0b101 (ids 0 and 2) with id 2 cleared leaves 0b001.
        pointersDown &= ~(1 << pointerId);
    }

    private void ensureMotionHistorySizeForId(int pointerId) {
        // The arrays grow to exactly pointerId + 1 and keep their old entries; for example, length
        // 2 and id 3 give length 4, with ids 0 and 1 copied and ids 2 and 3 zero.
        if (initialMotionX == null || initialMotionX.length <= pointerId) {
            float[] imx = new float[pointerId + 1];
            float[] imy = new float[pointerId + 1];
            float[] lmx = new float[pointerId + 1];
            float[] lmy = new float[pointerId + 1];
            int[] iit = new int[pointerId + 1];
            if (initialMotionX != null) {
                System.arraycopy(initialMotionX, 0, imx, 0, initialMotionX.length);
                System.arraycopy(initialMotionY, 0, imy, 0, initialMotionY.length);
                System.arraycopy(lastMotionX, 0, lmx, 0, lastMotionX.length);
                System.arraycopy(lastMotionY, 0, lmy, 0, lastMotionY.length);
                System.arraycopy(initialEdgesTouched, 0, iit, 0, initialEdgesTouched.length);
            }
            initialMotionX = imx;
            initialMotionY = imy;
            lastMotionX = lmx;
            lastMotionY = lmy;
            initialEdgesTouched = iit;
        }
    }

    public void saveInitialMotion(float x, float y, int pointerId) {
        ensureMotionHistorySizeForId(pointerId);
        // Initial and last positions start out equal, so the first move's travel is measured from
        // the down point.
        initialMotionX[pointerId] = lastMotionX[pointerId] = x;
        initialMotionY[pointerId] = lastMotionY[pointerId] = y;
        // The coordinates are truncated to int before the edge test.
        initialEdgesTouched[pointerId] = getEdgesTouched((int) x, (int) y);
        pointersDown |= 1 << pointerId;
    }

    public void saveLastMotion(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        // The loop walks the event's pointer indices; getPointerId maps each index to the id that
        // the history arrays use.
        for (int i = 0; i < pointerCount; i++) {
            int pointerId = ev.getPointerId(i);
            // If pointer is invalid then skip saving on ACTION_MOVE.
            if (!isValidPointerForActionMove(pointerId)) {
                continue;
            }
            lastMotionX[pointerId] = ev.getX(i);
            lastMotionY[pointerId] = ev.getY(i);
        }
    }

    private boolean isPointerDown(int pointerId) {
        // Shift binds tighter than &, so this tests bit pointerId of the mask.
        return (pointersDown & 1 << pointerId) != 0;
    }

    public void setDragState(int state) {
        // Setting the current state again does nothing.
        if (dragState != state) {
            dragState = state;
            if (dragState == STATE_IDLE) {
                capturedView = null;
            }
        }
    }

    /**
     * Captures the view for the pointer when the callback accepts it. Returns true when the view
     * is (already) captured by that pointer.
     */
    public boolean tryCaptureViewForDragging(int pointerId, View toCapture) {
        // The callback is not asked again when the same pointer already holds this view.
        if (toCapture == capturedView && activePointerId == pointerId) {
            // Already done!
            return true;
        }
        // A null view or a refusal by the callback leaves the current capture untouched and
        // returns false.
        if (toCapture != null && callback.tryCaptureView(toCapture)) {
            activePointerId = pointerId;
            captureChildView(toCapture, pointerId);
            return true;
        }
        return false;
    }

    private void captureChildView(View childView, int pointerId) {
        // Only a direct child passes, since getParent is compared with the parent view itself.
        if (childView.getParent() != parentView) {
            throw new IllegalArgumentException("captureChildView: parameter must be a descendant "
                    + "of the ViewDragHelper's tracked parent view (" + parentView + ")");
        }
        // capturedView and activePointerId are set before onViewCaptured runs, and the state turns
        // to dragging after it.
        capturedView = childView;
        activePointerId = pointerId;
        callback.onViewCaptured();
        setDragState(STATE_DRAGGING);
    }

    public void releaseViewForPointerUp() {
        // the settle started from the release callback reads this velocity
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        dispatchViewReleased();
    }

    private int getEdgesTouched(int x, int y) {
        int result = 0;
        // Example: with edgeSize 55 and a parent at left 0 and top 0, a touch at (10, 30) sets the
        // left and top bits, 1 | 4 = 5.
        if (x < parentView.getLeft() + edgeSize) result |= EDGE_LEFT;
        if (y < parentView.getTop() + edgeSize) result |= EDGE_TOP;
        if (x > parentView.getRight() - edgeSize) result |= EDGE_RIGHT;
        if (y > parentView.getBottom() - edgeSize) result |= EDGE_BOTTOM;
        return result;
    }

    public boolean isValidPointerForActionMove(int pointerId) {
        // A move for a pointer with no recorded down is logged and skipped.
        if (!isPointerDown(pointerId)) {
            Log.e(TAG, "Ignoring pointerId=" + pointerId + " because ACTION_DOWN was not received "
                    + "for this pointer before ACTION_MOVE. It likely happened because "
                    + " ViewDragHelper did not receive all the events in the event stream.");
            return false;
        }
        return true;
    }

    /**
     * The topmost child of the parent view under the given point, or null.
     */
    public View findTopChildUnder(int x, int y) {
        int childCount = parentView.getChildCount();
        // The walk starts from the last child, so the child added last wins where children
        // overlap; left and top edges are inclusive, right and bottom exclusive.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
