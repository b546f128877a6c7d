/*
 * Sheet callback that branches on kind: kind 0 drives a BottomSheetDialog's divider, closing scrim
 * fade and state bookkeeping, kind 1 records a result on a NoiseListBottomDialog, and other kinds
 * dismiss a ColorPickerDialog on state 5. For kind 0, setSheetState feeds updateSheetState, which
 * keeps the current state in dismissState and, when asked, the previous one in collapseState,
 * while pendingBack and lastBehaviorState are updated alongside. cancelSheetAnimation must run on
 * the main thread whenever the extra helper animation is running.
 */
package app.sheet;

import app.delegate.SwitchingAnimatorListener;
import app.dalvaria.ui.AnimatorCallbackListener;
import app.noise.NoiseListBottomDialog;
import com.torviria.widget.sheet.VSheetHandleBar;
import com.vivo.tws.theme.sticker.widget.ColorPickerDialog;
import editlayout.MultiDelegate;
import logging.LogHelper;
import motion.ExtraHelper;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.animation.PathInterpolator;

//BottomSheet状态变化回调
public final class SheetCallback {
    public final int kind;
    public final Object target;

    public SheetCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void resetState() {
    }

    private final void onDraggableChanged(boolean z) {
    }

    private final void onHideableChanged(boolean z) {
    }

    private final void onFitToContentsChanged(boolean z) {
    }

    private final void onSkipCollapsedChanged(boolean z) {
    }

    private final void onSlideOffsetStart(float offset) {
    }

    private final void onSlideOffsetChanged(float offset) {
    }

    private final void onHiddenEnd() {
    }

    private final void onExpandedEnd() {
    }

    public void onSheetUpdate() {
        int kind = this.kind;
    }

    public final void onSheetReady() {
    }

    /**
     * Kind 0 shows the divider with VISIBLE (0) or hides it with INVISIBLE (4), which keeps its
     * layout space; with no divider, or for any other kind, nothing happens.
     */
    public final void setSheetVisible(boolean visible) {
        switch (kind) {
            case 0:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                bottomSheetDialog.getClass();
                if (bottomSheetDialog.divider != null) {
                    bottomSheetDialog.getClass();
                    if (visible) {
                        bottomSheetDialog.divider.setVisibility(0);
                        return;
                    } else {
                        bottomSheetDialog.divider.setVisibility(4);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Starts the closing fade for kind 0: it ends the extra helper animation, cancels the enter
     * animator and then animates scrimAlpha to 0 over 300 ms.
     */
    public final void cancelSheetAnimation() {
        switch (kind) {
            case 0:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                if (bottomSheetDialog.hoverEnabled) {
                    bottomSheetDialog.hoverHelper.resetPointerState();
                }
                ExtraHelper extraHelper = bottomSheetDialog.extraHelper;
                if (extraHelper != null && extraHelper.running) {
                    // The main-thread check runs only while the extra helper animation is running;
                    // off the main thread it throws AndroidRuntimeException before any animator is
                    // cancelled.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
                    }
                    if (extraHelper.running) {
                        extraHelper.endAnimation(true);
                    }
                }
                ValueAnimator valueAnimator = bottomSheetDialog.exitAnimator;
                // A running exit animator means the fade is already under way, so a second call
                // returns without restarting it.
                if (valueAnimator == null || !valueAnimator.isRunning()) {
                    ValueAnimator valueAnimator2 = bottomSheetDialog.enterAnimator;
                    if (valueAnimator2 != null && valueAnimator2.isRunning()) {
                        bottomSheetDialog.enterAnimator.cancel();
                    }
                    // With scrimFrozen the enter animator is still cancelled, but no fade is
                    // created.
                    if (bottomSheetDialog.scrimFrozen) {
                        return;
                    }
                    // Fades from the current alpha to 0, for example 153 down to 0 over 300 ms;
                    // the kind 2 listeners receive its updates and its lifecycle events.
                    ValueAnimator ofInt = ValueAnimator.ofInt(bottomSheetDialog.scrimAlpha, 0);
                    bottomSheetDialog.exitAnimator = ofInt;
                    ofInt.setDuration(300L);
                    bottomSheetDialog.exitAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    bottomSheetDialog.exitAnimator.addUpdateListener(new SwitchingAnimatorListener(2, bottomSheetDialog));
                    bottomSheetDialog.exitAnimator.addListener(new AnimatorCallbackListener(2, bottomSheetDialog));
                    bottomSheetDialog.exitAnimator.start();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Kind 0 bookkeeping for the new state i: 3 and 6 record a change only under the conditions
     * below, 4 always records it, 5 cancels the dialog, and every state reaches the handle bar.
     */
    public final void setSheetState(int i) {
        switch (kind) {
            case 0:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                MultiDelegate hoverHelper = bottomSheetDialog.hoverHelper;
                if (i == 3) {
                    BottomSheetDialog.updateLightPosition(bottomSheetDialog, i);
                    int state = bottomSheetDialog.dismissState;
                    // State 3 is recorded only if dismissState is not 4 or the previous behavior
                    // state was 2; otherwise nothing is saved and lastBehaviorState keeps its old
                    // value. Example: dismissState 6 and i 3 give pendingBack true, collapseState
                    // 6 and dismissState 3.
                    if (state != 4 || bottomSheetDialog.lastBehaviorState == 2) {
                        // Repeating the same state, or starting from a dismissState of 0,
                        // overwrites dismissState without touching collapseState or pendingBack.
                        if (i != state && state != 0) {
                            bottomSheetDialog.pendingBack = true;
                            updateSheetState(i, true);
                        } else {
                            updateSheetState(i, false);
                        }
                        bottomSheetDialog.lastBehaviorState = i;
                    }
                } else {
                    if (i == 6) {
                        bottomSheetDialog.updateLightEffect(true);
                        BottomSheetDialog.updateLightPosition(bottomSheetDialog, i);
                        int state2 = bottomSheetDialog.dismissState;
                        // A move to 6 from dismissState 4 sets pendingBack, a move from any other
                        // state clears it, and staying at 6 saves nothing into collapseState.
                        if (i != state2 && state2 == 4 && state2 != 0) {
                            bottomSheetDialog.pendingBack = true;
                            updateSheetState(i, true);
                        } else if (i != state2) {
                            bottomSheetDialog.pendingBack = false;
                            updateSheetState(i, true);
                        } else {
                            updateSheetState(i, false);
                        }
                    } else if (i == 4) {
                        bottomSheetDialog.updateLightEffect(true);
                        BottomSheetDialog.updateLightPosition(bottomSheetDialog, i);
                        bottomSheetDialog.pendingBack = false;
                        updateSheetState(i, true);
                    }
                    // Every state other than 3 is stored here, including 1, 2 and 5.
                    bottomSheetDialog.lastBehaviorState = i;
                }
                // State 5 cancels the dialog after the bookkeeping above.
                if (i == 5) {
                    bottomSheetDialog.cancel();
                }
                VSheetHandleBar vSheetHandleBar = bottomSheetDialog.handleBar;
                if (vSheetHandleBar != null) {
                    vSheetHandleBar.setState(i);
                }
                // State 1 resets the hover pointer state. Any other state, with hoverEnabled,
                // passes the handle bar and then no arguments to FontCallbackAndHelpers.y under
                // the names updateTargetsPosition and updateAllTargetsPosition, and each call is
                // skipped while the delegate is null.
                if (i == 1) {
                    hoverHelper.resetPointerState();
                    return;
                } else if (bottomSheetDialog.hoverEnabled) {
                    VSheetHandleBar vSheetHandleBar2 = bottomSheetDialog.handleBar;
                    Object delegate = hoverHelper.delegate;
                    if (delegate != null) {
                        com.bumptech.glide.FontCallbackAndHelpers.y(delegate, "updateTargetsPosition", new Class[]{View.class},
                                new Object[]{vSheetHandleBar2}, null);
                    }
                    Object delegate2 = hoverHelper.delegate;
                    if (delegate2 != null) {
                        com.bumptech.glide.FontCallbackAndHelpers.y(delegate2, "updateAllTargetsPosition", new Class[0], new Object[0], null);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 1:
                LogHelper.logValue(i, "BottomSheetCallback #onStateChanged state: ", "NoiseListBottomDialog");
                if (i == 5) {
                    NoiseListBottomDialog noiseListBottomDialog = (NoiseListBottomDialog) this.target;
                    // When the sheet reaches state 5, only a resultCode still at -1 becomes 4, so
                    // a result set earlier is kept.
                    if (noiseListBottomDialog.resultCode == -1) {
                        noiseListBottomDialog.resultCode = 4;
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any kind other than 0 and 1 expects a ColorPickerDialog as target and dismisses
                // it on state 5.
                if (i == 5) {
                    ((ColorPickerDialog) this.target).dismiss();
                    return;
                }
                return;
        }
    }

    /**
     * With z true the old dismissState moves into collapseState before it is overwritten;
     * dismissState 4 and i 6 leave collapseState 4 and dismissState 6. Target is cast to
     * BottomSheetDialog whatever kind is; the calls in setSheetState all sit in the kind 0 branch.
     */
    public void updateSheetState(int i, boolean z) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
        if (z) {
            bottomSheetDialog.collapseState = bottomSheetDialog.dismissState;
        }
        bottomSheetDialog.dismissState = i;
    }
}
