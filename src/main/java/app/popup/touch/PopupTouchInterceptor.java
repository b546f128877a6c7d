/*
 * Tracks touches on a popup's view to detect presses that start outside it and turns them into
 * outside-touch callbacks. onTouch records the press origin and the latest raw position in
 * touchRect. It sets touchState to 1 for an inside press, to -1 for an outside one, and to 0 when
 * idle. For ACTION_OUTSIDE it can install a WindowCallbackWrapper on the hosting activity's
 * window, whose dispatchTouchEvent then follows the rest of that gesture through this object's
 * state. restoreWindowCallback or resetTouchState puts the activity's original callback back when
 * the gesture ends.
 */
package app.popup.touch;

import alert.BottomSheetDialog;

import app.core.ComponentHub;
import app.media.ui.TwsDispatchTask;
import app.popup.ListPopup;
import app.popup.PopupWindowWrapper;

import thirdapp.DispatchRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowMetrics;

import androidx.preference.LogJoiner;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetViewUtils;

import app.util3.CommonUtils;

public final class PopupTouchInterceptor implements View.OnTouchListener {
    /**
     * Callback the activity window held before installCallbackWrapper replaced it;
     * restoreWindowCallback reinstates it.
     */
    public Window.Callback originalCallback;
    public final PopupWindowWrapper popupConfig;
    /**
     * Receives onOutsideTouch; the inside-press path also casts it to BluetoothAccountHelper and
     * expects its target to be a ListPopup.
     */
    public BottomSheetDialog outsideTouchListener;
    public Window window;
    public WindowCallbackWrapper callbackWrapper;
    /**
     * Raw screen coordinates: left/top hold the press origin and right/bottom the latest position,
     * so width and height give the drag distance.
     */
    public final Rect touchRect = new Rect();
    /**
     * 1 after an inside ACTION_DOWN, -1 after an outside press or ACTION_OUTSIDE, and 0 otherwise.
     */
    public int touchState = 0;
    /**
     * When true, ACTION_OUTSIDE is left unhandled instead of tracked.
     */
    public boolean outsideTouchDismissEnabled = false;

    public PopupTouchInterceptor(PopupWindowWrapper popupConfig) {
        this.popupConfig = popupConfig;
    }

    /**
     * Idempotent: an installed wrapper is returned as is. Otherwise this replaces the activity
     * window's current callback with a wrapper that delegates to it. Returns null when
     * `WidgetViewUtils.g` yields no `Activity`.
     */
    public final WindowCallbackWrapper installCallbackWrapper(View decorView) {
        if (this.callbackWrapper != null) {
            return this.callbackWrapper;
        }
        Activity activity = WidgetViewUtils.g(decorView.getContext());
        if (activity == null) {
            return null;
        }
        this.window = activity.getWindow();
        // Saved so restoreWindowCallback can reinstate it; the wrapper also forwards every call to
        // it.
        this.originalCallback = this.window.getCallback();
        this.callbackWrapper = new WindowCallbackWrapper(this.originalCallback);
        this.callbackWrapper.window = this.window;
        // The wrapper scans this view on each ACTION_DOWN for long presses to cancel.
        this.callbackWrapper.decorView = activity.getWindow().getDecorView();
        this.window.setCallback(this.callbackWrapper);
        return this.callbackWrapper;
    }

    /**
     * Does nothing unless the WidgetLogUtils.a flag is set. Otherwise it logs on one line the view
     * identity and size, touchState, touchRect and, for a non-null event, its coordinates and
     * action.
     */
    public final void logTouch(String str, View view, MotionEvent motionEvent) {
        if (!WidgetLogUtils.a) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("v  = " + new StringBuilder().append(CommonUtils.getSimpleClassName(view)).append("@").append(view == null ? null : Integer.toHexString(view.hashCode())).toString() + ";");
        stringBuffer.append("wh  = [" + view.getWidth() + "," + view.getHeight() + "];");
        StringBuilder sb = new StringBuilder("isTouchOutSideByDown  = ");
        sb.append(this.touchState);
        sb.append(";");
        String string2 = sb.toString();
        StringBuilder sb2 = new StringBuilder("mTouchXYStartEnd  = ");
        sb2.append(this.touchRect);
        sb2.append(";");
        stringBuffer.append(string2 + sb2.toString());
        if (motionEvent != null) {
            int action = motionEvent.getAction();
            stringBuffer.append(androidx.activity.StringConcatHelpers.l((int) motionEvent.getX(), (int) motionEvent.getY(), "xy  = [", ",", "];"));
            stringBuffer.append("action  = " + action + ";");
        }
        WidgetLogUtils.e("PopupTouchInterceptor", str + ": " + stringBuffer);
    }

    /**
     * Clearing popupHolder first matters: restoreWindowCallback keeps the wrapper installed while
     * popupHolder is set, so without this step the original window callback would stay replaced.
     */
    public final void resetTouchState() {
        if (this.callbackWrapper != null) {
            this.callbackWrapper.popupHolder = null;
        }
        restoreWindowCallback();
        clearTouchRect();
        this.touchState = 0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        logTouch("onTouch", v, event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Uses view-local coordinates; with width 300, x = -5 or x = 300 counts as outside.
        boolean isOutside = !(x >= 0 && x < v.getWidth() && y >= 0 && y < v.getHeight());
        int action = event.getAction();
        Rect rect = this.touchRect;
        PopupWindowWrapper popupWindowWrapper = this.popupConfig;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The latest position is recorded in every state, but only an outside press (-1)
                // is checked for a drag.
                rect.right = rawX;
                rect.bottom = rawY;
                if (this.touchState != -1) {
                    return false;
                }
                // A drag of 2 px on either axis counts. Origin (100,100) moved to (101,103) gives
                // width 1 and height 3, so the rect is cleared and the listener is told.
                if (Math.abs(rect.width()) >= 2 || Math.abs(rect.height()) >= 2) {
                    clearTouchRect();
                    if (this.outsideTouchListener != null) {
                        this.outsideTouchListener.onOutsideTouch(event);
                        return false;
                    }
                    return false;
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                rect.setEmpty();
                rect.left = rawX;
                rect.top = rawY;
                rect.right = rawX;
                rect.bottom = rawY;
                if (isOutside) {
                    // An outside press sets -1 so that the matching ACTION_UP is turned into an
                    // outside touch.
                    this.touchState = -1;
                    // When isLayoutRtl is set, the press is consumed unless its raw point lies
                    // inside the bounds of the window of the activity behind the popup's context.
                    if (popupWindowWrapper.isLayoutRtl) {
                        Context popupContext = popupWindowWrapper.context;
                        Rect bounds = null;
                        Activity popupActivity;
                        Window popupWindow;
                        if (popupContext != null && (popupActivity = WidgetViewUtils.g(popupContext)) != null) {
                            popupWindow = popupActivity.getWindow();
                        } else {
                            popupWindow = null;
                        }
                        Context context = popupWindow != null ? popupWindow.getContext() : null;
                        float touchRawX = event.getRawX();
                        float touchRawY = event.getRawY();
                        boolean contains;
                        // A missing context, or no Activity in the wrapper chain, counts as not
                        // contained, so the press is consumed. Missing bounds or an exception
                        // counts as contained.
                        if (context != null) {
                            Activity activity;
                            // Unwrap the context chain to find the hosting activity
                            while (true) {
                                if (!(context instanceof ContextWrapper)) {
                                    activity = null;
                                    break;
                                }
                                if (context instanceof Activity) {
                                    activity = (Activity) context;
                                    break;
                                }
                                context = ((ContextWrapper) context).getBaseContext();
                            }
                            if (activity != null) {
                                try {
                                    // Prefers the current window metrics and falls back to the
                                    // default display size when they are null.
                                    WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                                    if (windowMetrics != null) {
                                        bounds = windowMetrics.getBounds();
                                    } else {
                                        try {
                                            Display display = activity.getWindowManager().getDefaultDisplay();
                                            if (display != null) {
                                                Rect displayRect = new Rect();
                                                display.getRectSize(displayRect);
                                                bounds = displayRect;
                                            }
                                        } catch (Exception e) {}
                                    }
                                    if (bounds != null) {
                                        // With bounds (0,0,1080,2400) and raw point (500,2500)
                                        // this gives false, and the event is consumed below.
                                        contains = bounds.contains((int) touchRawX, (int) touchRawY);
                                        WidgetLogUtils.b("VWindowUtils",
                                                "isTouchInSameWindow: bounds=" + bounds + ", rawX=" + touchRawX + ", rawY=" + touchRawY
                                                + ", inside=" + contains);
                                    } else {
                                        contains = true;
                                    }
                                } catch (Exception e) {
                                    LogJoiner.j(e, new StringBuilder("isTouchInSameWindow: exception="), "VWindowUtils");
                                    contains = true;
                                }
                            } else {
                                contains = false;
                            }
                        } else {
                            contains = false;
                        }
                        // Consume touches that fall outside the popup's own window
                        if (!contains) {
                            return true;
                        }
                    }
                } else {
                    // An inside press schedules message 3 on the list popup's handler after 250
                    // ms; an inside ACTION_UP removes it again.
                    this.touchState = 1;
                    if (this.outsideTouchListener != null) {
                        ((ListPopup) ((alert.BluetoothAccountHelper) this.outsideTouchListener).target).handler.sendEmptyMessageDelayed(3, 250L);
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                clearTouchRect();
                // An outside gesture ends here. The window callback is restored, the listener is
                // told, and the event is re-sent to the view as ACTION_CANCEL (3) so the view
                // aborts its own handling.
                if (this.touchState == -1) {
                    restoreWindowCallback();
                    if (this.outsideTouchListener != null) {
                        this.outsideTouchListener.onOutsideTouch(event);
                    }
                    event.setAction(3);
                    // Re-entry runs the ACTION_CANCEL case below while touchState is still -1; its
                    // restoreWindowCallback call makes no further change.
                    v.dispatchTouchEvent(event);
                    this.touchState = 0;
                    return true;
                }
                this.touchState = 0;
                if (this.outsideTouchListener != null) {
                    ((ListPopup) ((alert.BluetoothAccountHelper) this.outsideTouchListener).target).handler.removeMessages(3);
                    return false;
                }
                return false;
            case MotionEvent.ACTION_OUTSIDE:
                // Returns unhandled with the state reset, skipping the tracking below.
                if (this.outsideTouchDismissEnabled) {
                    WidgetLogUtils.h("PopupTouchInterceptor", "ACTION_OUTSIDE mOutsideTouchDismissEnabled=true, dismiss directly");
                    this.touchState = 0;
                    return false;
                }
                rect.setEmpty();
                rect.left = rawX;
                rect.top = rawY;
                rect.right = rawX;
                rect.bottom = rawY;
                // From here the outside gesture continues in the activity window and is tracked
                // there through touchState.
                this.touchState = -1;
                if (!popupWindowWrapper.isLayoutRtl) {
                    // The condition holds only when a wrapper exists and its touchInterceptor is
                    // set, which means this gesture is already being tracked.
                    if (this.callbackWrapper != null && (this.callbackWrapper.touchInterceptor != null || this.callbackWrapper.popupHolder != null) && this.callbackWrapper.touchInterceptor != null) {
                        return true;
                    }
                    WindowCallbackWrapper installedWrapper = installCallbackWrapper(v);
                    // With no Activity to hook, the outside touch is reported at once and the
                    // state is reset.
                    if (installedWrapper == null) {
                        if (this.outsideTouchListener != null) {
                            this.outsideTouchListener.onOutsideTouch(event);
                        }
                        this.touchState = 0;
                        return true;
                    }
                    // The wrapper's dispatchTouchEvent expects this hub to carry this interceptor
                    // and the view, and checks later window touches against them.
                    installedWrapper.touchInterceptor = new ComponentHub(this, 6, v);
                    return true;
                }
                // With isLayoutRtl set, no wrapper is installed; instead a task is posted on the
                // view after 50 ms.
                WidgetLogUtils.b("PopupTouchInterceptor", "VBaseListPopup, PopupTouchInterceptor: ACTION_OUTSIDE, mIsInMultiWindow=true");
                TwsDispatchTask twsDispatchTask = new TwsDispatchTask(this, 3, event);
                if (v == null) {
                    return true;
                }
                v.postDelayed(new DispatchRunnable(v, 0, twsDispatchTask, 7), 50L);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // For an aborted gesture, an outside press also undoes the window hook; unlike
                // ACTION_UP, the listener is not called.
                clearTouchRect();
                if (this.touchState == -1) {
                    restoreWindowCallback();
                }
                this.touchState = 0;
                return false;
            default:
                return false;
        }
    }

    public final void clearTouchRect() {
        this.touchRect.setEmpty();
    }

    /**
     * Always drops the touch hook. While popupHolder is set, the wrapper stays installed.
     * Otherwise the original callback goes back only if the window still holds this wrapper, so a
     * callback set over it later is left alone. Clearing the fields lets installCallbackWrapper
     * install a fresh wrapper next time.
     */
    public final void restoreWindowCallback() {
        if (this.callbackWrapper == null) {
            return;
        }
        this.callbackWrapper.touchInterceptor = null;
        if (this.callbackWrapper.popupHolder != null) {
            return;
        }
        if (this.window != null && this.originalCallback != null && this.window.getCallback() == this.callbackWrapper) {
            this.window.setCallback(this.originalCallback);
        }
        this.callbackWrapper = null;
        this.originalCallback = null;
        this.window = null;
    }
}
