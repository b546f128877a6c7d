/*
 * Reacts to the start, end and cancel of animations for several unrelated UI owners from one
 * listener class, switching on type in each callback. Start prepares state: a haptic tick for
 * overscroll, or a flag on the bottom sheet. End applies results: it copies gain buffers, cancels
 * the sheet, lays out the indicator and selects its tab, or dismisses tips. Cancel mostly repeats
 * the end cleanup. Instances share no state, and each callback reads and writes only fields of its
 * own target.
 */
package app.dalvaria.ui;

import android.animation.Animator;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import app.menu.SwitchRunnable;
import app.sheet.BottomSheetDialog;
import app.tabindicator.SegmentIndicator;
import app.tabs.anim.Tab;
import app.tabs.anim.TabLayoutInternal;
import app.tips.TipsPopup;
import app.ui.widget.OverScrollController;

import com.torviria.core.utils.LogUtils2;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

import java.lang.reflect.Method;

/**
 * One listener serves five targets, and type fixes the cast of target: 0 RenviLiaTestActivity, 1
 * OverScrollController, 2 BottomSheetDialog, 3 SegmentIndicator, anything else TipsPopup. A wrong
 * pairing throws ClassCastException inside the callback.
 */
public final class AnimatorCallbackListener implements Animator.AnimatorListener {
    /**
     * Set once and read by every callback switch; any value outside 0 to 3 takes the default
     * branch, which casts target to TipsPopup.
     */
    public final int type;
    public final Object target;

    public AnimatorCallbackListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    private final void onEarTestRepeat(Animator animator) {
    }

    private final void onOverScrollRepeat(Animator animator) {
    }

    private final void onSheetRepeat(Animator animator) {
    }

    private final void onIndicatorRepeat(Animator animator) {
    }

    private final void onTipsRepeat(Animator animator) {
    }

    private final void onEarTestCancel(Animator animator) {
    }

    private final void onOverScrollCancel(Animator animator) {
    }

    private final void onSheetCancel(Animator animator) {
    }

    private final void onIndicatorStart(Animator animator) {
    }

    private final void onTipsStart(Animator animator) {
    }

    private final void onOverScrollEnd(Animator animator) {
    }

    private final void onEarTestStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Types 0 to 2 ignore cancel. A cancelled Animator also reports onAnimationEnd, so their
        // end handling still runs, and for tips the cleanup runs a second time in onAnimationEnd.
        switch (this.type) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                SegmentIndicator segmentIndicator = (SegmentIndicator) this.target;
                // On cancel the indicator is laid out in its current state but, unlike end, no tab
                // is selected.
                SegmentIndicator.layoutSegmentIndicator(segmentIndicator);
                return;
            default:
                // Tips cancel and end do the same cleanup except for the dismiss call: cancel uses
                // forceDismiss, end uses finishDismiss.
                TipsPopup tipsPopup = (TipsPopup) this.target;
                if (tipsPopup.isShowing()) {
                    TipsPopup.forceDismiss(tipsPopup);
                }
                // 4 is View.INVISIBLE: the layout keeps its space but is not drawn. dismissing is
                // reset so the popup no longer reports a dismiss in progress.
                tipsPopup.tipsLayout.setVisibility(4);
                tipsPopup.dismissing = false;
                tipsPopup.releaseLiquidHelper();
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                RenviLiaTestActivity renviLiaTestActivity = (RenviLiaTestActivity) this.target;
                // Commits the buffered gains: leftBuffer into leftGains and rightBuffer into
                // rightGains, each for the length of the gains array. A buffer shorter than its
                // gains array throws IndexOutOfBoundsException.
                float[] fArr = renviLiaTestActivity.leftBuffer;
                float[] fArr2 = renviLiaTestActivity.leftGains;
                System.arraycopy(fArr, 0, fArr2, 0, fArr2.length);
                float[] fArr3 = renviLiaTestActivity.rightBuffer;
                float[] fArr4 = renviLiaTestActivity.rightGains;
                System.arraycopy(fArr3, 0, fArr4, 0, fArr4.length);
                return;
            case 1:
                return;
            case 2:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                // The flag set true in onAnimationStart is cleared before cancel() runs, so it is
                // true only between start and end. cancel() is called only while the dialog is
                // still showing.
                bottomSheetDialog.skipAnimateOnCancel = false;
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.cancel();
                    return;
                }
                return;
            case 3:
                SegmentIndicator segmentIndicator = (SegmentIndicator) this.target;
                TabLayoutInternal tabLayoutInternal = segmentIndicator.tabLayout;
                SegmentIndicator.layoutSegmentIndicator(segmentIndicator);
                // While the indicator is still pressed, end stops after layout. Only when it is
                // not pressed is the tab at targetPosition selected.
                if (segmentIndicator.isPressed) {
                    return;
                }
                Tab tabAt = tabLayoutInternal.getTabAt(segmentIndicator.targetPosition);
                // The title loses its ellipsis now and is marked selected before selectTab. The
                // SwitchRunnable posted 300 ms later acts on the same view.
                TextView textView = tabAt.view.titleView;
                textView.setEllipsize(null);
                textView.postDelayed(new SwitchRunnable(16, textView), 300);
                textView.setSelected(true);
                tabLayoutInternal.selectTab(tabAt, true);
                return;
            default:
                TipsPopup tipsPopup = (TipsPopup) this.target;
                if (tipsPopup.isShowing()) {
                    TipsPopup.finishDismiss(tipsPopup);
                }
                tipsPopup.tipsLayout.setVisibility(4);
                tipsPopup.dismissing = false;
                tipsPopup.releaseLiquidHelper();
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        // No type handles repeat, so repeats have no effect.
        switch (this.type) {
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.type) {
            case 0:
            default:
                return;
            case 1:
                // A haptic tick plays only if hapticEnabled is set, a vibrator exists and the
                // system setting haptic_feedback_enabled is not 0 (an absent setting defaults to
                // 1, on). vibratorPro(int, long, int) is looked up by reflection with
                // getDeclaredMethod, which finds only methods declared on the vibrator's exact
                // runtime class. When it is absent, NoSuchMethodException is logged and ignored.
                OverScrollController overScrollController = (OverScrollController) this.target;
                if (overScrollController.hapticEnabled) {
                    // num is a boxed Integer. Method.invoke unboxes it and widens it to long for
                    // the middle parameter.
                    Integer num = -1;
                    Vibrator vibrator = overScrollController.vibrator;
                    if (vibrator != null && Settings.System.getInt(overScrollController.context.getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
                        Class<?> cls = vibrator.getClass();
                        try {
                            Method declaredMethod = cls.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                            if (declaredMethod != null) {
                                declaredMethod.invoke(vibrator, 113, num, num);
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            LogUtils2.d(e.getMessage());
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                ((BottomSheetDialog) this.target).skipAnimateOnCancel = true;
                return;
        }
    }
}
