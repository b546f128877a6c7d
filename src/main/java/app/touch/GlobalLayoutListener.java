/*
 * On each layout pass of the touch settings list, scrolls to and highlights the entries chosen by
 * the fragment's highlightType, then sets highlightType to -1 so later passes do nothing. Value 1
 * highlights the double-click entries that show a given string, or the play/stop entry. Value 2
 * highlights the double-click and triple entries. Any other value only resets. Headwear devices
 * that have a preference screen and a click container use their own keys. Kinds other than 0 have
 * no case and do nothing.
 */
package app.touch;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

import androidx.preference.LogJoiner;

import com.torviria.widget.recyclerview.VRecyclerView;

import app.compat.DeviceTypeUtils;
import app.caltavo.DispatchRunnable;

import logutil.TwsLogUtils;

/**
 * Kind 0 highlights touch settings entries in a TouchOperationFragment. Any other kind forwards to
 * the target (GlobalLayoutListenerUnused).
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public GlobalLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onGlobalLayout() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0 -> {
                // For kind 0 the target must be a TouchOperationFragment, or the cast throws
                // ClassCastException.
                TouchOperationFragment fragment = (TouchOperationFragment) target;
                VRecyclerView listView = (VRecyclerView) fragment.getListView();
                LogJoiner.q(new StringBuilder("findItemHighlight mHighlight= ").append(fragment.highlightType).append("mButtonType=").append(fragment.buttonType).append(",(mButtonType & Constant.VALUE_AUDIO_PLAY_OR_STOP) > 0:"), (fragment.buttonType & 4) > 0, "TouchOperationNewFragment");
                int highlight = fragment.highlightType;
                // Values other than 1 and 2 fall through to the reset at the end without
                // highlighting anything.
                if (highlight != 1) {
                    if (highlight == 2) {
                        // The headwear keys are used only when the model is headwear and both the
                        // preference screen and headwearClickContainer exist; otherwise the ear
                        // keys are highlighted.
                        if (!DeviceTypeUtils.isHeadwearModel(fragment.deviceModel) || fragment.getPreferenceScreen() == null || fragment.headwearClickContainer == null) {
                            fragment.smoothScrollToHighlightItem("double_click_left");
                            // The first call passes 0 where later calls pass 100, and the
                            // triple-press pair is added only for triple-press types.
                            fragment.highlightEarItem(listView, 0, 0, "double_click_left");
                            fragment.highlightEarItem(listView, 1, 100, "double_click_right");
                            if (fragment.isTriplePressType()) {
                                fragment.highlightEarItem(listView, 2, 100, "triple_press_left_ear");
                                fragment.highlightEarItem(listView, 3, 100, "triple_press_right_ear");
                            }
                        } else {
                            fragment.smoothScrollToHighlightItem("double_click_without_calling_1");
                            fragment.highlightEarItem(listView, 1, 100, "double_click_without_calling_1");
                            fragment.highlightEarItem(listView, 2, 100, "triple_click_without_calling_2");
                            // Reset before returning so later layout passes skip this path.
                            fragment.highlightType = -1;
                            return;
                        }
                    }
                } else if (!DeviceTypeUtils.isHeadwearModel(fragment.deviceModel) || fragment.getPreferenceScreen() == null || fragment.headwearClickContainer == null) {
                    // buttonType & 4 is either 0 or 4, so this takes the entry branch unless the
                    // type is non-editable and bit 4 is set; in that case the play/stop entry is
                    // highlighted instead.
                    if (!fragment.isNotEditableType() || (fragment.buttonType & 4) <= 0) {
                        CharSequence entryLeft = fragment.doubleClickLeft.getEntry();
                        CharSequence entryRight = fragment.doubleClickRight.getEntry();
                        TwsLogUtils.logInfo("TouchOperationNewFragment", "entryLeft:" + entryLeft + ",entryRight:" + entryRight);
                        // Both sides are compared with the same string resource. For example, a
                        // matching left entry and a non-matching right one highlight only
                        // double_click_left, and neither matching highlights nothing but still
                        // resets highlightType.
                        if (TextUtils.equals(entryLeft, fragment.getString(2131822421)) && TextUtils.equals(entryRight, fragment.getString(2131822421))) {
                            fragment.smoothScrollToHighlightItem("double_click_left");
                            fragment.highlightEarItem(listView, 0, 0, "double_click_left");
                            fragment.highlightEarItem(listView, 1, 100, "double_click_right");
                        } else if (TextUtils.equals(entryLeft, fragment.getString(2131822421))) {
                            fragment.smoothScrollToHighlightItem("double_click_left");
                            fragment.highlightEarItem(listView, 0, 0, "double_click_left");
                        } else if (TextUtils.equals(entryRight, fragment.getString(2131822421))) {
                            fragment.smoothScrollToHighlightItem("double_click_right");
                            fragment.highlightEarItem(listView, 0, 0, "double_click_right");
                        }
                    } else {
                        fragment.smoothScrollToHighlightItem("audio_play_or_stop");
                        int index = fragment.findRecyclerIndexForKey("audio_play_or_stop");
                        LogJoiner.h(index, "KEY_AUDIO_PLAY_OR_STOP index:", "TouchOperationNewFragment");
                        // The list's background highlight is enabled, then a DispatchRunnable for
                        // the found index is posted 500 ms later, after the smooth scroll has been
                        // started.
                        listView.highlightBackgroundEnabled = true;
                        listView.postDelayed(new DispatchRunnable(index, 0, listView), 500);
                    }
                } else {
                    fragment.smoothScrollToHighlightItem("touch_click_power_click_without_calling");
                    int index = fragment.findRecyclerIndexForKey("touch_click_power_click_without_calling");
                    LogJoiner.h(index, "KEY_AUDIO_PLAY_OR_STOP index:", "TouchOperationNewFragment");
                    listView.highlightBackgroundEnabled = true;
                    listView.postDelayed(new DispatchRunnable(index, 0, listView), 500);
                    // Reset before returning so later layout passes skip this path.
                    fragment.highlightType = -1;
                    return;
                }
                // Common reset for the paths that did not return early, so the listener acts once
                // per highlight request.
                fragment.highlightType = -1;
            }
        }
    }
}
