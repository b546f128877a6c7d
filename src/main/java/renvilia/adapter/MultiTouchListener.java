/*
 * Touch listener shared by list adapters and a dialog. Kind 0 stores the touch point and action on
 * the effect adapter for its long-click popup. Kinds 1 and 2 drop presses that come within 500 ms
 * of the last one and remember the last action on their adapter, and kind 1 also plays press
 * animations. Any other kind hands the event to the dialog's slide handling. The adapter kinds
 * return false except when they drop a press, so normal click handling still runs.
 */
package renvilia.adapter;

import quabetra.device.DeviceListAdapter;
import quabetra.device.QuabeTraAdapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.VDialog;
import logutil.TwsLogUtils;

// Several touch listeners share this class; "kind" selects the handler
// and decides the type of "target".
public final class MultiTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public MultiTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public MultiTouchListener(RenviLiaAdapter adapter, int position) {
        this.kind = 0;
        this.target = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            // RenviLiaAdapter touch position listener
            case 0:
                // These are coordinates relative to the view, and ItemLongClickListener reads them
                // with the action when the long click fires.
                RenviLiaAdapter adapter = (RenviLiaAdapter) target;
                adapter.touchPosition[0] = event.getX();
                adapter.touchPosition[1] = event.getY();
                adapter.lastTouchAction = event.getAction();
                return false;
            // QuabeTraAdapter touch animation listener
            case 1:
                QuabeTraAdapter dualAdapter = (QuabeTraAdapter) target;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long c = System.currentTimeMillis();
                    // A press within 500 ms of the last accepted one is consumed, and neither the
                    // time nor the last action is updated. A zero or negative gap lets the press
                    // through. Example: presses at 1000 and 1300 ms, so the second is dropped.
                    if (0 < c - dualAdapter.lastClickTime &&
                        c - dualAdapter.lastClickTime < 500) {
                        return true;
                    }
                    dualAdapter.lastClickTime = c;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Fades the pressed view to 0.3 alpha over 200 ms, using the adapter's
                        // interpolator.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", new float[]{1.0f, 0.3f});
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(200);
                        animatorSet.setInterpolator(dualAdapter.interpolator);
                        animatorSet.playTogether(animator);
                        animatorSet.start();
                        TwsLogUtils.logInfo("QuabeTraAdapter", "setDownAnimation ==> ");
                        break;

                    case MotionEvent.ACTION_UP:
                        // tintColor holds the previous action, so an up right after a cancel skips
                        // the up animation that the cancel already ran. Example: DOWN, CANCEL, UP
                        // runs it once.
                        if (dualAdapter.tintColor != MotionEvent.ACTION_CANCEL) {
                            QuabeTraAdapter.setUpAnimation(dualAdapter, v);
                            break;
                        } else {
                            TwsLogUtils.logInfo("QuabeTraAdapter", "mLastTouchAction == MotionEvent.ACTION_CANCEL");
                            break;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        QuabeTraAdapter.setUpAnimation(dualAdapter, v);
                        break;
                }

                // It is stored after the switch so that the next event compares against this one.
                dualAdapter.tintColor = event.getAction();

                return false;
            // DeviceListAdapter touch state listener
            case 2:
                DeviceListAdapter listAdapter = (DeviceListAdapter) target;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long c = System.currentTimeMillis();
                    if (0 < c - listAdapter.lastUpdateTime &&
                        c - listAdapter.lastUpdateTime < 500) {
                        return true;
                    }

                    listAdapter.lastUpdateTime = c;
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // reserved holds the previous action, as tintColor does for kind 1, and only a
                    // log line results.
                    if (listAdapter.reserved == MotionEvent.ACTION_CANCEL) {
                        TwsLogUtils.logInfo("QuabeTraSettingAdapter", "mLastTouchAction == MotionEvent.ACTION_CANCEL");
                    }
                }
                listAdapter.reserved = event.getAction();
                return false;
            // Dialog slide touch helper
            default:
                VDialog dialog = (VDialog) target;
                return dialog.handleSlideTouch(event);
        }
    }
}
