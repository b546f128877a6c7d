/*
 * Vertical drag handling for a CoordinatorLayout child. onInterceptTouchEvent claims a gesture
 * once a drag is under way and the active pointer has moved further than the touch slop on the y
 * axis. onTouchEvent then follows that pointer and swaps it when one finger lifts. On cancel it
 * clears the drag state and releases the velocity tracker. Both methods share activePointerId,
 * lastTouchY and the tracker, and -1 means no active pointer.
 */
package behavior;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class TouchDragBehavior extends ViewOffsetBehavior {

    public int activePointerId;
    public boolean isDragging;
    public int lastTouchY;
    public int touchSlop;

    public VelocityTracker videoTouchDragTracker;

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parentLayout, View child, MotionEvent event) {
        // The platform touch slop is read only while the field is negative.
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parentLayout.getContext()).getScaledTouchSlop();
        }
        // Action 2 is ACTION_MOVE. For example, with lastTouchY 100, slop 8 and a new y of 109, 9
        // > 8, so the event is intercepted and 109 becomes the reference.
        if (event.getActionMasked() == 2 && this.isDragging) {
            int pointerId = this.activePointerId;
            // Both -1 checks stop interception when there is no active pointer or it is missing
            // from this event.
            if (pointerId == -1) {
                return false;
            }
            int index = event.findPointerIndex(pointerId);
            if (index == -1) {
                return false;
            }
            int touchY = (int) event.getY(index);
            if (Math.abs(touchY - this.lastTouchY) > this.touchSlop) {
                this.lastTouchY = touchY;
                return true;
            }
        }
        // Action 0 is ACTION_DOWN, which starts a gesture with no active pointer.
        if (event.getActionMasked() == 0) {
            this.activePointerId = -1;
            event.getX();
            event.getY();
            throw new ClassCastException();
        }
        VelocityTracker video = this.videoTouchDragTracker;
        if (video != null) {
            video.addMovement(event);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout parentLayout, View videoView, MotionEvent event) {
        int index;
        int touchX;
        int touchY;
        // Masked actions handled: 2 MOVE, 1 UP, 3 CANCEL, 6 POINTER_UP.
        switch (event.getActionMasked()) {
            case 2:
                index = event.findPointerIndex(this.activePointerId);
                if (index != -1) {
                    this.lastTouchY = (int) event.getY(index);
                    videoView.getClass();
                    throw new ClassCastException();
                }
                return false;
            case 1:
                if (this.videoTouchDragTracker != null) {
                    this.videoTouchDragTracker.addMovement(event);
                    this.videoTouchDragTracker.computeCurrentVelocity(1000);
                    this.videoTouchDragTracker.getYVelocity(this.activePointerId);
                    videoView.getClass();
                    throw new ClassCastException();
                }
                // Without a velocity tracker an up event resets like a cancel
            case 3:
                // Recycling and then nulling the tracker keeps later events from feeding a
                // released tracker.
                this.isDragging = false;
                this.activePointerId = -1;
                if (this.videoTouchDragTracker != null) {
                    this.videoTouchDragTracker.recycle();
                    this.videoTouchDragTracker = null;
                }
                break;
            case 6:
                // When a finger lifts, the other of the first two pointers takes over: action
                // index 0 picks index 1, and any other picks 0. Its y is rounded by adding 0.5
                // before truncation.
                touchX = event.getActionIndex();
                touchY = touchX == 0 ? 1 : 0;
                this.activePointerId = event.getPointerId(touchY);
                this.lastTouchY = (int) (event.getY(touchY) + 0.5f);
                break;
        }
        if (this.videoTouchDragTracker != null) {
            this.videoTouchDragTracker.addMovement(event);
        }
        // Events are consumed only while a drag is in progress.
        return this.isDragging;
    }
}
