/*
 * Runnable that keeps a bottom sheet settling frame by frame, then reports the final state to its
 * owner behavior. Kind 0 drives a BottomSheetBehavior, and any other kind drives a
 * VBottomSheetBehavior. In each case it reposts itself with postOnAnimation while settling
 * continues, and otherwise passes targetState to the owner. targetState is not final, so it can
 * change between posts, and pending is cleared on every run, including one that reposts.
 */
package bottomsheet;

import app.sheet.BottomSheetDragHelper;

import app.overscroll.ReboundOverScroller2;

import app.overscroll.SpringPresets;

import drag.SearchPresenter;

import android.view.View;

import androidx.core.view.ViewCompatHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torviria.widget.sheet.VBottomSheetBehavior;

import java.util.WeakHashMap;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class SettleRunnable implements Runnable {
    public final int kind;
    public final CoordinatorLayout.Behavior owner;
    public final View view;
    public int targetState;
    public boolean pending;

    public SettleRunnable(CoordinatorLayout.Behavior owner, View view, int targetState, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.targetState = targetState;
    }

    @Override
    public final void run() {
        CoordinatorLayout.Behavior owner = this.owner;
        View view = this.view;
        switch (kind) {
            case 0: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) owner;
                SearchPresenter settleHelper = behavior.z;
                // With no settle helper, or once continueSettling returns false, the target state
                // is applied through behavior.z; otherwise the same runnable runs again on the
                // next frame.
                if (settleHelper == null || !settleHelper.continueSettling()) {
                    behavior.z(targetState);
                } else {
                    WeakHashMap map = ViewCompatHelper.a;
                    view.postOnAnimation(this);
                }
                pending = false;
                break;
            }
            default: {
                VBottomSheetBehavior behavior = (VBottomSheetBehavior) owner;
                BottomSheetDragHelper dragHelper = behavior.v;
                if (dragHelper != null) {
                    ReboundOverScroller2 scroller = dragHelper.scroller;
                    // In state 2 one scroller step is taken. The captured view is moved by dy
                    // only, while a change in x only triggers the position callback.
                    if (dragHelper.state == 2) {
                        boolean more = scroller.computeScrollOffset();
                        SpringPresets springY = scroller.scrollerY;
                        SpringPresets springX = scroller.scrollerX;
                        int x = springX.currentPosition;
                        int y = springY.currentPosition;
                        int dx = x - dragHelper.capturedView.getLeft();
                        int dy = y - dragHelper.capturedView.getTop();
                        if (dy != 0) {
                            WeakHashMap map = ViewCompatHelper.a;
                            dragHelper.capturedView.offsetTopAndBottom(dy);
                        }
                        if (dx != 0 || dy != 0) {
                            dragHelper.callback.dispatchPositionChanged(y, dragHelper.capturedView);
                        }
                        // When both springs already sit on their final positions, the scroller is
                        // finished early, so the helper's settle runnable is posted on the parent
                        // in the same pass.
                        if (more && x == springX.finalPosition && y == springY.finalPosition) {
                            scroller.finish();
                            more = false;
                        }
                        if (!more) {
                            dragHelper.parentView.post(dragHelper.settleRunnable);
                        }
                    }
                    // The state is read again after the step, so the owner is told only once the
                    // helper has left state 2.
                    if (dragHelper.state == 2) {
                        WeakHashMap map = ViewCompatHelper.a;
                        view.postOnAnimation(this);
                    } else {
                        behavior.G(targetState);
                    }
                } else {
                    behavior.G(targetState);
                }
                pending = false;
                break;
            }
        }
    }
}
