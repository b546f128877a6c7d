// Branches of MultiTouchListener for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
package renvilia.adapter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import androidx.appcompat.widget.ListPopupWindow;

final class MultiTouchListenerUnused {
    public final int kind;
    public final Object target;

    MultiTouchListenerUnused(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kind 3 has behaviour; every other kind falls through to false.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            // Popup touch interceptor: a press inside the popup schedules the resize runnable
            case 3:
                ListPopupWindow helper = (ListPopupWindow) target;
                Runnable runnable = helper.mResizePopupRunnable;
                Handler handler = helper.mHandler;
                PopupWindow popup = helper.mPopup;
                boolean shouldRemove = false;
                boolean shouldPost = false;
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Inside means x in [0, width) and y in [0, height) of a showing popup: with width
                // 300, x 299 posts the runnable but x 300 does not.
                if (action == MotionEvent.ACTION_DOWN && popup != null && popup.isShowing() && x >= 0 && x < popup.getWidth() && y >= 0 && y < popup.getHeight()) {
                    shouldRemove = false;
                    shouldPost = true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // A release cancels a pending resize; a press outside the popup neither posts
                    // nor cancels anything.
                    shouldRemove = true;
                }
                if (shouldPost) {
                    // The resize runs 250 ms after the press unless an ACTION_UP removes it first.
                    handler.postDelayed(runnable, 250);
                } else if (shouldRemove) {
                    handler.removeCallbacks(runnable);
                }
                // Always false, so the touch is never reported as consumed.
                return false;
        }
        return false;
    }
}
