/*
 * Accessibility delegate whose overrides branch on kind and cast target to match: 0 a
 * BottomSheetDialog, 4 a CheckableImageButton, 6 a BaseMinelinSeekbar, 7 a TickSeekBarBase, while
 * kind 8 and the node-info default take a VProgressBar. The dismiss and scroll actions advertised
 * in onInitializeAccessibilityNodeInfo are the ones performAccessibilityAction carries out under
 * matching conditions, so a change on one side needs the same change on the other.
 * sendAccessibilityEventUnchecked throttles events for kinds 6 and 8 with timestamps kept on the
 * target. A kind paired with the wrong target type throws ClassCastException in the branch that
 * casts it.
 */
package app.sheet;

import accessibility.AccessibilityAction;
import accessibility.NodeInfoWrapper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;


import com.google.android.material.internal.CheckableImageButton;
import com.torviria.widget.components.progress.VProgressBar;

import seekbar.BaseMinelinSeekbar;
import seekbar.SeekBarChangeListener;
import seekbar.TickSeekBarBase;

import java.util.List;

import kotlin.text.StringsKt;

public final class AccessibilityHelper extends androidx.core.view.AccessibilityDelegateCompat {
    /**
     * Chooses the branch in each override; any value other than 0, 4, 6 and 7 lands in the
     * node-info default, which casts target to VProgressBar.
     */
    public final int kind;
    /**
     * The view or dialog the delegate reports on and acts upon; its runtime type must match kind.
     */
    public final Object target;

    public AccessibilityHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (kind) {
            case 4:
                super.onInitializeAccessibilityEvent(host, event);
                // Copies the button's checked state onto the event after super has filled it, so
                // the event carries the current toggle state.
                event.setChecked(((CheckableImageButton) target).isChecked());
                return;
            case 6: {
                super.onInitializeAccessibilityEvent(host, event);
                BaseMinelinSeekbar seekbar = (BaseMinelinSeekbar) target;
                event.getEventType();
                seekbar.getClass();
                return;
            }
            case 7: {
                TickSeekBarBase tickSeekBar = (TickSeekBarBase) target;
                super.onInitializeAccessibilityEvent(host, event);
                if (event.getEventType() == 32768) {
                    tickSeekBar.getClass();
                } else {
                    tickSeekBar.getClass();
                }
                return;
            }
            default:
                super.onInitializeAccessibilityEvent(host, event);
                return;
        }
    }

    /**
     * Kinds 0 and 4 to 7 each have a branch (kinds 1, 2, 3 and 5, which no file constructs, are in
     * AccessibilityHelperUnused); any other kind falls to default and must hold a VProgressBar.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat compatInfo) {
        NodeInfoWrapper nodeInfoWrapper = new NodeInfoWrapper(compatInfo.unwrap());
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                AccessibilityNodeInfo info = nodeInfoWrapper.info;
                // Super runs before the custom settings in each branch, so the setters below
                // overwrite whatever defaults it put on the node.
                super.onInitializeAccessibilityNodeInfo(view, compatInfo);
                if (((BottomSheetDialog) target).cancelable) {
                    // 1048576 is AccessibilityNodeInfo.ACTION_DISMISS; it is offered only while
                    // the dialog is cancelable, the same test performAccessibilityAction makes
                    // before cancelling.
                    nodeInfoWrapper.addActionId(1048576);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
                return;
            }
            case 4: {
                super.onInitializeAccessibilityNodeInfo(view, compatInfo);
                CheckableImageButton checkableImageButton = (CheckableImageButton) target;
                nodeInfoWrapper.setCheckable(checkableImageButton.isCheckable());
                nodeInfoWrapper.setChecked(checkableImageButton.isChecked());
                return;
            }
            case 6: {
                super.onInitializeAccessibilityNodeInfo(view, compatInfo);
                BaseMinelinSeekbar seekbar = (BaseMinelinSeekbar) target;
                StringBuilder builder = seekbar.textBuilder;
                // A disabled seek bar gets no class name, role or scroll actions, but still
                // reaches the SET_PROGRESS action added after this block.
                if (seekbar.isEnabled()) {
                    nodeInfoWrapper.setClassName("android.widget.SeekBar");
                    int progressInternal = seekbar.getProgressInternal();
                    if (!seekbar.followTalkback) {
                        // The state is the position as a percentage of the range, built with
                        // double division: progress 25, min 0, max 200 gives 25 / 200 * 100 =
                        // 12.5, announced as "12.5". It reads getProgress, while the scroll tests
                        // below read getProgressInternal.
                        nodeInfoWrapper.setStateDescription("" + (double) (seekbar.getProgress() - seekbar.getMinCompat())
                                / (seekbar.getMax() - seekbar.getMinCompat()) * 100.0);
                    }
                    // The builder belongs to the seek bar and is reused across calls, so clearing
                    // it keeps earlier role text from piling up.
                    builder.setLength(0);
                    if (!TextUtils.isEmpty(seekbar.accessibilityLabel)) {
                        builder.append(seekbar.accessibilityLabel);
                        builder.append(",");
                    }
                    // The role is the optional label, a comma, then a resource string; label
                    // "Volume" gives "Volume," followed by that string, and an empty label gives
                    // the string alone.
                    String roleDescription = builder.append(com.torviria.core.utils.WidgetUtils.Z(seekbar.getContext(), 2131821405)).toString();
                    nodeInfoWrapper.info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
                    // Backward is offered above min and forward below max; the removals for the
                    // opposite cases clear those actions if the node already carries them.
                    if (progressInternal > seekbar.getMinCompat()) {
                        nodeInfoWrapper.addAction(AccessibilityAction.SCROLL_BACKWARD);
                    }
                    if (progressInternal < seekbar.getMax()) {
                        nodeInfoWrapper.addAction(AccessibilityAction.SCROLL_FORWARD);
                    }
                    if (progressInternal >= seekbar.getMax()) {
                        nodeInfoWrapper.removeAction(AccessibilityAction.SCROLL_FORWARD);
                    }
                    if (progressInternal <= seekbar.getMinCompat()) {
                        nodeInfoWrapper.removeAction(AccessibilityAction.SCROLL_BACKWARD);
                    }
                }
                // Added whether or not the seek bar is enabled.
                nodeInfoWrapper.addAction(AccessibilityAction.SET_PROGRESS);
                return;
            }
            case 7: {
                super.onInitializeAccessibilityNodeInfo(view, compatInfo);
                TickSeekBarBase tickSeekBar = (TickSeekBarBase) target;
                StringBuilder builder = tickSeekBar.textBuilder;
                if (tickSeekBar.isEnabled()) {
                    // Class name and content description are set to empty strings, which leaves
                    // the state description below as the tick's text.
                    nodeInfoWrapper.setClassName("");
                    nodeInfoWrapper.setContentDescription("");
                    List descriptions = tickSeekBar.tickContentDescriptions;
                    // The description for currentTick is used only when the list has an entry at
                    // that index; with a 3-entry list and currentTick 3 the state falls back to
                    // "3" and a log line is written.
                    if (descriptions != null && descriptions.size() > tickSeekBar.currentTick) {
                        nodeInfoWrapper.setStateDescription((CharSequence) tickSeekBar.tickContentDescriptions.get(tickSeekBar.currentTick));
                    } else {
                        nodeInfoWrapper.setStateDescription("" + tickSeekBar.currentTick);
                        com.torviria.core.utils.WidgetLogUtils.k("VBaseGearAdjuster_vseekbar_7.0.0.10",
                                "mTickContentDes is null or mTickContentDes Array out of bounds");
                    }
                    builder.setLength(0);
                    if (!TextUtils.isEmpty(tickSeekBar.accessibilityLabel)) {
                        builder.append(tickSeekBar.accessibilityLabel);
                        builder.append(",");
                    }
                    String roleDescription = builder.append(com.torviria.core.utils.WidgetUtils.Z(tickSeekBar.getContext(), 2131821405)).toString();
                    nodeInfoWrapper.info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
                    // Unlike kind 6, the scroll tests here read getProgress, matching the checks
                    // in performAccessibilityAction case 7.
                    int progress = tickSeekBar.getProgress();
                    if (progress > tickSeekBar.getMinCompat()) {
                        nodeInfoWrapper.addAction(AccessibilityAction.SCROLL_BACKWARD);
                    }
                    if (progress < tickSeekBar.getMax()) {
                        nodeInfoWrapper.addAction(AccessibilityAction.SCROLL_FORWARD);
                    }
                    if (progress >= tickSeekBar.getMax()) {
                        nodeInfoWrapper.removeAction(AccessibilityAction.SCROLL_FORWARD);
                    }
                    if (progress <= tickSeekBar.getMinCompat()) {
                        nodeInfoWrapper.removeAction(AccessibilityAction.SCROLL_BACKWARD);
                    }
                }
                nodeInfoWrapper.addAction(AccessibilityAction.SET_PROGRESS);
                return;
            }
            // Kind 8 and every kind without a case of its own arrive here, so target must be a
            // VProgressBar; a disabled bar keeps only what super set.
            default: {
                super.onInitializeAccessibilityNodeInfo(view, compatInfo);
                VProgressBar progressBar = (VProgressBar) target;
                if (progressBar.isEnabled()) {
                    // An indeterminate bar gets an empty class name and takes its state
                    // description from i0[0] when that entry exists and is not blank, otherwise
                    // from a resource string.
                    if (progressBar.isIndeterminate()) {
                        nodeInfoWrapper.setClassName("");
                        String[] descriptions = progressBar.i0;
                        if (descriptions != null && descriptions.length > 0 && !StringsKt.isBlank(descriptions[0])) {
                            nodeInfoWrapper.setStateDescription(progressBar.i0[0]);
                        } else {
                            nodeInfoWrapper.setStateDescription(com.torviria.core.utils.WidgetUtils.Z(progressBar.v, 2131821151));
                        }
                    } else {
                        nodeInfoWrapper.setClassName("android.widget.ProgressBar");
                        // A determinate bar below max takes i0[0] as content description and one
                        // at or above max takes i0[1]; a missing or blank entry leaves the
                        // description as super set it.
                        if (progressBar.getProgress() < progressBar.getMax()) {
                            String[] descriptions = progressBar.i0;
                            if (descriptions != null && descriptions.length > 0 && !StringsKt.isBlank(descriptions[0])) {
                                nodeInfoWrapper.setContentDescription(progressBar.i0[0]);
                            }
                        } else {
                            String[] descriptions = progressBar.i0;
                            if (descriptions != null && descriptions.length > 1 && !StringsKt.isBlank(descriptions[1])) {
                                nodeInfoWrapper.setContentDescription(progressBar.i0[1]);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Carries out the dismiss and scroll actions that onInitializeAccessibilityNodeInfo advertises
     * for kinds 0, 6 and 7; other kinds and actions go to super.
     */
    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        switch (kind) {
            case 0:
                // Only ACTION_DISMISS on a cancelable dialog is consumed here; on a non-cancelable
                // dialog the action goes to super instead.
                if (i == 1048576) {
                    BottomSheetDialog dialog = (BottomSheetDialog) target;
                    if (dialog.cancelable) {
                        dialog.cancel();
                        return true;
                    }
                }
                return super.performAccessibilityAction(view, i, bundle);
            case 6: {
                BaseMinelinSeekbar seekbar = (BaseMinelinSeekbar) target;
                // Super gets the action first; if it handles it, true is returned and the progress
                // is left untouched.
                boolean handled = super.performAccessibilityAction(view, i, bundle);
                boolean result = true;
                if (!handled) {
                    // 4096 is ACTION_SCROLL_FORWARD and 8192 ACTION_SCROLL_BACKWARD; the action is
                    // refused when the bar is disabled or indeterminate, when it already sits at
                    // the end it would move toward, or for any other action id.
                    if (!seekbar.isEnabled() || seekbar.getProgressInternal() <= seekbar.getMinCompat() && i == 8192
                            || seekbar.getProgressInternal() >= seekbar.getMax() && i == 4096 || i != 4096 && i != 8192
                            || seekbar.isIndeterminate() || !seekbar.isEnabled()) {
                        result = false;
                    } else {
                        // 每次无障碍调节步进为总范围的1/20
                        int step = Math.max(1, Math.round((seekbar.getMax() - seekbar.getMinCompat()) / 20.0F));
                        if (i == 8192) {
                            step = -step;
                        }
                        int progress = seekbar.getProgressInternal() + step;
                        // This floor applies before the min clamp below: minSlidingValue 10,
                        // progress 12 and a backward step of 5 give max(10, 7) = 10 rather than 7.
                        if (seekbar.needMinSlidingValue) {
                            progress = Math.max(seekbar.minSlidingValue, seekbar.getProgressInternal() + step);
                        }
                        // With useAllCallbackForAccessibility the listener gets a start-tracking
                        // call before the change, and stopDragging runs after it.
                        if (seekbar.useAllCallbackForAccessibility) {
                            SeekBarChangeListener listener = seekbar.seekBarChangeListener;
                            if (listener != null) {
                                listener.onStartTrackingTouch();
                            }
                        }
                        // The result is clamped into min to max before it is set: max 100,
                        // progress 98 and a forward step of 5 give 103, which is stored as 100.
                        if (progress <= seekbar.getMinCompat()) {
                            progress = seekbar.getMinCompat();
                        }
                        seekbar.setProgressAndNotify(progress >= seekbar.getMax() ? seekbar.getMax() : progress, true, false);
                        // The thumb drawable is resized from the current view size after the
                        // progress has changed.
                        seekbar.updateThumbDrawableSize(seekbar.getWidth(), seekbar.getHeight());
                        if (seekbar.useAllCallbackForAccessibility) {
                            seekbar.stopDragging();
                        }
                    }
                }
                return result;
            }
            case 7: {
                TickSeekBarBase tickSeekBar = (TickSeekBarBase) target;
                boolean handled = super.performAccessibilityAction(view, i, bundle);
                boolean result = true;
                if (!handled) {
                    // Same refusal rules as kind 6, but tested against getProgress.
                    if (!tickSeekBar.isEnabled() || tickSeekBar.getProgress() <= tickSeekBar.getMinCompat() && i == 8192
                            || tickSeekBar.getProgress() >= tickSeekBar.getMax() && i == 4096 || i != 4096 && i != 8192
                            || tickSeekBar.isIndeterminate() || !tickSeekBar.isEnabled()) {
                        result = false;
                    } else {
                        // 每次无障碍调节移动一个刻度
                        int step = Math.max(1, Math.round((float) (tickSeekBar.getMax() - tickSeekBar.getMinCompat()) / (tickSeekBar.tickCount - 1)));
                        if (i == 8192) {
                            step = -step;
                        }
                        if (tickSeekBar.useAllCallbackForAccessibility) {
                            tickSeekBar.updateThumbPosition();
                        }
                        // Tick marks are switched off before the progress update runs.
                        tickSeekBar.tickMarkEnabled = false;
                        // Progress plus step goes to updateProgressState without any clamp in this
                        // method.
                        tickSeekBar.updateProgressState(tickSeekBar.getProgress() + step, true, true);
                        if (tickSeekBar.useAllCallbackForAccessibility) {
                            tickSeekBar.updateTrackLayout();
                        }
                    }
                }
                return result;
            }
            default:
                return super.performAccessibilityAction(view, i, bundle);
        }
    }

    /**
     * Decides for each event whether it reaches super; kinds 6 and 8 may drop events, and every
     * other kind forwards them all.
     */
    @Override
    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        switch (kind) {
            case 6: {
                BaseMinelinSeekbar seekbar = (BaseMinelinSeekbar) target;
                // With followTalkback set, the seek bar forwards every event without throttling.
                if (seekbar.followTalkback) {
                    super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
                } else {
                    // 节流：限制内容变化事件的发送频率
                    long currentTimeMillis = System.currentTimeMillis();
                    long elapsed = currentTimeMillis - seekbar.lastUpdateTime;
                    // Events whose action is Integer.MAX_VALUE always pass and leave
                    // lastUpdateTime unchanged.
                    if (accessibilityEvent.getAction() == Integer.MAX_VALUE) {
                        super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
                    } else if ((accessibilityEvent.getEventType() != 2048 || elapsed > seekbar.accessibilityUpdateTime) && !seekbar.dragging) {
                        seekbar.lastUpdateTime = currentTimeMillis;
                        super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
                    }
                }
                return;
            }
            case 8: {
                VProgressBar progressBar = (VProgressBar) target;
                // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED; zeroing k0 makes the elapsed time
                // below equal the full current time, so the focus event passes unless j0 exceeds
                // that.
                if (accessibilityEvent.getEventType() == 32768) {
                    progressBar.k0 = 0L;
                }
                if (!progressBar.isIndeterminate()) {
                    // A determinate bar drops events within j0 ms of the last one passed: with j0
                    // 500 and the last send at 1000, an event at 1500 is dropped and one at 1501
                    // is sent. Indeterminate bars send every event and never touch k0.
                    if (System.currentTimeMillis() - progressBar.k0 <= progressBar.j0) {
                        return;
                    }
                    progressBar.k0 = System.currentTimeMillis();
                }
                super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
                return;
            }
            default:
                super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
                return;
        }
    }
}
