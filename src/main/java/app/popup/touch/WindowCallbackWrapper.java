/*
 * Wraps an activity window's Window.Callback so a popup can see and reshape events meant for the
 * activity. Every callback without extra logic here is forwarded unchanged to the delegate. While
 * touchInterceptor is set, dispatchTouchEvent continues an outside-press gesture started by
 * PopupTouchInterceptor. While popupHolder's ListPopup shows, dispatchKeyEvent routes the back key
 * to it. On every ACTION_DOWN it also cancels any pending long press on the view under the finger
 * in decorView.
 */
package app.popup.touch;

import app.core.ComponentHub;
import app.database.schema.TypedDelegate;
import app.popup.ListPopup;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.PopupWindow;

import com.torviria.core.utils.WidgetLogUtils;

import java.util.List;

public final class WindowCallbackWrapper implements Window.Callback {
    /**
     * Callback the window held before; every event ends up here, possibly rewritten.
     */
    public final Window.Callback delegate;
    /**
     * Set by PopupTouchInterceptor for ACTION_OUTSIDE; while non-null, window touches are checked
     * against that interceptor's gesture state.
     */
    public ComponentHub touchInterceptor;
    /**
     * While set, back keys go to its ListPopup target, and
     * PopupTouchInterceptor.restoreWindowCallback leaves this wrapper installed.
     */
    public TypedDelegate popupHolder;
    public Window window;
    public View decorView;

    public WindowCallbackWrapper(Window.Callback callback) {
        this.delegate = callback;
    }

    /**
     * Depth-first hit test in parent coordinates. Children are tried from last to first, so the
     * topmost drawn comes first, and only VISIBLE ones (0) that contain the point are considered.
     * A deeper match wins over its parent. A view qualifies when it is enabled, long-clickable and
     * has a long-click listener. A child at left 40, top 100 hit at (50,130) is searched with
     * (10,30). Returns null if none qualifies.
     */
    public static View findLongClickableChildAt(ViewGroup parent, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View childAt = parent.getChildAt(i);
            if (childAt.getVisibility() == 0 && x >= childAt.getLeft() && x < childAt.getRight() && y >= childAt.getTop() && y < childAt.getBottom()) {
                if (childAt instanceof ViewGroup) {
                    View longClickableChildAt = findLongClickableChildAt((ViewGroup) childAt, x - childAt.getLeft(), y - childAt.getTop());
                    if (longClickableChildAt != null) {
                        return longClickableChildAt;
                    }
                }
                if (childAt.isEnabled() && childAt.isLongClickable() && childAt.hasOnLongClickListeners()) {
                    return childAt;
                }
            }
        }
        return null;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        return this.delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (this.popupHolder != null) {
            TypedDelegate holder = this.popupHolder;
            ListPopup listPopup = (ListPopup) holder.target;
            // Key code 4 is KEYCODE_BACK; canceled events and a hidden popup pass through to the
            // delegate.
            if (event != null && event.getKeyCode() == 4 && !event.isCanceled() && listPopup.isShowing()) {
                // The down half is swallowed and the up half dismisses the popup, so the delegate
                // never sees either half of this back press.
                if (event.getAction() == 0) {
                    return true;
                }
                if (event.getAction() == 1) {
                    ListPopup listPopup2 = listPopup;
                    listPopup2.dismiss();
                    return true;
                }
            }
        }
        return this.delegate.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.touchInterceptor != null) {
            int actionMasked = motionEvent.getActionMasked();
            ComponentHub hub = this.touchInterceptor;
            PopupTouchInterceptor popupTouchInterceptor = (PopupTouchInterceptor) hub.secondary;
            popupTouchInterceptor.logTouch("registerDecorViewOutsideListener", (View) hub.primary, motionEvent);
            PopupWindow popup = popupTouchInterceptor.popupConfig;
            // Outside the outside-press state, a popup that is no longer showing means the hook is
            // stale, so it is fully removed.
            if (popupTouchInterceptor.touchState != -1) {
                if (!popup.isShowing()) {
                    popupTouchInterceptor.resetTouchState();
                }
            } else {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                // ACTION_DOWN (0) needs nothing here; ACTION_MOVE (2) repeats onTouch's drag check
                // while the popup shows.
                if (actionMasked != 0) {
                    if (actionMasked != 2) {
                        // UP (1) or CANCEL (3) ends the gesture. The hook is removed, the listener
                        // is told, and the event is rewritten to ACTION_CANCEL before forwarding,
                        // so activity views do not treat it as a tap.
                        if (actionMasked == 1 || actionMasked == 3) {
                            popupTouchInterceptor.clearTouchRect();
                            popupTouchInterceptor.restoreWindowCallback();
                            if (popupTouchInterceptor.outsideTouchListener != null) {
                                popupTouchInterceptor.outsideTouchListener.onOutsideTouch(motionEvent);
                            }
                            motionEvent.setAction(3);
                            popupTouchInterceptor.touchState = 0;
                        }
                    } else if (popup.isShowing()) {
                        Rect rect = popupTouchInterceptor.touchRect;
                        rect.right = rawX;
                        rect.bottom = rawY;
                        // Same 2 px threshold as onTouch, measured from the press origin recorded
                        // there.
                        if (Math.abs(rect.width()) >= 2 || Math.abs(rect.height()) >= 2) {
                            popupTouchInterceptor.clearTouchRect();
                            if (popupTouchInterceptor.outsideTouchListener != null) {
                                popupTouchInterceptor.outsideTouchListener.onOutsideTouch(motionEvent);
                            }
                        }
                    }
                }
            }
        } else if (this.window != null) {
            // A wrapper left without an interceptor takes itself off the window, but it still
            // forwards this event.
            this.window.setCallback(this.delegate);
        }
        // Forwarding happens after any rewrite above, so the delegate sees the cancel.
        boolean handled = this.delegate.dispatchTouchEvent(motionEvent);
        // The long-press scan runs after the delegate has handled the down, so any long press
        // pending from it is cancelled. Raw points are made decorView-relative: a decor view at
        // screen (0,80) and raw point (200,300) give (200,220).
        if (motionEvent.getActionMasked() == 0 && (this.decorView instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) this.decorView;
            int[] location = new int[2];
            viewGroup.getLocationOnScreen(location);
            View longClickableChildAt = findLongClickableChildAt(viewGroup, motionEvent.getRawX() - ((float) location[0]), motionEvent.getRawY() - ((float) location[1]));
            if (longClickableChildAt != null && longClickableChildAt.isLongClickable()) {
                WidgetLogUtils.h("WindowCallbackWrapper", "Cancel long press on: " + longClickableChildAt);
                longClickableChildAt.cancelLongPress();
            }
        }
        return handled;
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return this.delegate.dispatchTrackballEvent(event);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        this.delegate.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        this.delegate.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        this.delegate.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return this.delegate.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return this.delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        this.delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.delegate.onWindowStartingActionMode(callback, type);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return this.delegate.onSearchRequested(searchEvent);
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
        this.delegate.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public final void onProvideKeyboardShortcuts(List list, Menu menu, int deviceId) {
        this.delegate.onProvideKeyboardShortcuts(list, menu, deviceId);
    }
}
