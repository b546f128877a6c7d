/*
 * Drag callback that ties a dragged view to a BottomSheetBehavior. Horizontal movement is pinned
 * to the view's current left edge. Vertical movement is clamped between sheet.w() and either
 * sheet.F or sheet.t, depending on sheet.v, and every new top is passed to sheet.u. When the drag
 * ends, onViewReleased picks a state code and a target offset from the release velocity and the
 * view's top, and hands both to sheet.C.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.vivo.tws.quickstart.QuickStartHelper;

import annotations.ProxyFactory;

import java.lang.ref.Reference;

public final class BottomSheetDragCallback extends ProxyFactory {
    public final BottomSheetBehavior sheet;

    public BottomSheetDragCallback(BottomSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int clampViewPositionHorizontal(int left, View child) {
        return child.getLeft();
    }

    @Override
    public final int clampViewPositionVertical(int top, View child) {
        BottomSheetBehavior sheet = this.sheet;
        // The upper bound is the same value getViewVerticalDragRange returns, so clamping and the
        // drag range stay in step.
        return QuickStartHelper.clampInt(top, sheet.w(), sheet.v ? sheet.F : sheet.t);
    }

    @Override
    public final int getViewVerticalDragRange() {
        BottomSheetBehavior sheet = this.sheet;
        return sheet.v ? sheet.F : sheet.t;
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        int targetState = 1;
        // Only drag state 1 is acted on, and only when sheet.x is set; the sheet is then moved to
        // state 1 through sheet.z.
        if (state == 1) {
            BottomSheetBehavior sheet = this.sheet;
            if (sheet.x) {
                sheet.z(targetState);
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top) {
        this.sheet.u(top);
    }

    // Chooses the settle state and offset from the release velocity and current position.
    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        int targetOffset;
        // State 6 stays whenever sheet.r is chosen as the offset; every other offset sets its own
        // code (p and q give 3, t gives 4, F gives 5).
        int targetState = 6;
        BottomSheetBehavior sheet = this.sheet;
        if (yvel < 0.0F) {
            if (sheet.b) {
                targetOffset = sheet.q;
                targetState = 3;
            } else {
                int top = child.getTop();
                int threshold = sheet.r;
                if (top > threshold) {
                    targetOffset= threshold;
                } else {
                    targetOffset= sheet.p;
                    targetState = 3;
                }
            }
        } else if (sheet.v && sheet.B(child, yvel)) {
            // A fling counts only when it is mostly vertical and faster than 500. Otherwise the
            // top is compared with the midpoint of sheet.w() and sheet.F, for example 500 for 100
            // and 900.
            if (Math.abs(xvel) < Math.abs(yvel) && yvel > 500.0F) {
                targetOffset = sheet.F;
                targetState = 5;
            } else {
                int top = child.getTop();
                int threshold = (sheet.w() + sheet.F) / 2;
                if (top > threshold) {
                    targetOffset = sheet.F;
                    targetState = 5;
                } else if (sheet.b) {
                    targetOffset = sheet.q;
                    targetState = 3;
                } else {
                    if (Math.abs(child.getTop() - sheet.p) < Math.abs(child.getTop() - sheet.r)) {
                        targetOffset = sheet.p;
                        targetState = 3;
                    } else {
                        targetOffset = sheet.r;
                    }
                }
            }
        } else if (yvel == 0.0F || Math.abs(xvel) > Math.abs(yvel)) {
            int top = child.getTop();
            if (sheet.b) {
                if (Math.abs(top - sheet.q) < Math.abs(top - sheet.t)) {
                    targetOffset = sheet.q;
                    targetState = 3;
                } else {
                    targetOffset = sheet.t;
                    targetState = 4;
                }
            } else {
                int threshold = sheet.r;
                if (top < threshold) {
                    // This compares top itself, not its distance to sheet.p, with its distance to
                    // sheet.t. With r 400 and t 600, top 200 gives 200 < 400 and picks p, while
                    // top 300 gives 300 < 300, which is false, and picks r.
                    if (top < Math.abs(top - sheet.t)) {
                        targetOffset = sheet.p;
                        targetState = 3;
                    } else {
                        targetOffset = sheet.r;
                    }
                } else if (Math.abs(top - threshold) < Math.abs(top - sheet.t)) {
                    targetOffset = sheet.r;
                } else {
                    targetOffset = sheet.t;
                    targetState = 4;
                }
            }
        } else if (sheet.b) {
            targetOffset = sheet.t;
            targetState = 4;
        } else {
            int top = child.getTop();
            if (Math.abs(top - sheet.r) < Math.abs(top - sheet.t)) {
                targetOffset = sheet.r;
            } else {
                targetOffset = sheet.t;
                targetState = 4;
            }
        }
        sheet.C(child, targetState, targetOffset, true);
    }

    @Override
    public final boolean tryCaptureView(int pointerId, View child) {
        BottomSheetBehavior sheet = this.sheet;
        int state = sheet.y;
        if (state == 1 || sheet.M) {
            return false;
        }
        // In state 3, when pointer K is the one asking, capture is refused while the view held in
        // H can still scroll toward its top.
        if (state == 3 && sheet.K == pointerId) {
            Reference reference = sheet.H;
            View scroll = (reference != null) ? (View) reference.get() : null;
            if (scroll != null && scroll.canScrollVertically(-1)) {
                return false;
            }
        }
        // Only the child held in G can be captured; a null or cleared reference refuses capture.
        Reference ref = sheet.G;
        return ref != null && ref.get() == child;
    }
}
