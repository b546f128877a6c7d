/*
 * Fills the accessibility node for one of two sources chosen by kind. Kind 0 presents a
 * DropDownItem as a switch, and every other kind describes the current page of a swiper activity.
 */
package app.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;


import com.vivo.tws.feature.WeldeZoSwiperActivity;

/**
 * One delegate class serves three sources chosen by kind. Kind 0 takes a DropDownItem, kind 1 a
 * TwoStatePreference, and any other value a WeldeZoSwiperActivity. The source must match the kind
 * or the cast fails.
 */
public final class StateAccessibilityDelegate extends View.AccessibilityDelegate {
    public final int kind;
    public final Object source;

    public StateAccessibilityDelegate(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        switch (this.kind) {
            case 0:
                // The item's checked, enabled and title fields drive the node, which is clickable
                // exactly when the item is enabled. The class name tells accessibility services
                // the row is a switch.
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setClassName("android.widget.Switch");
                accessibilityNodeInfo.setCheckable(true);
                DropDownItem dropDownItem = (DropDownItem) this.source;
                accessibilityNodeInfo.setChecked(dropDownItem.checked);
                accessibilityNodeInfo.setEnabled(dropDownItem.enabled);
                accessibilityNodeInfo.setClickable(dropDownItem.enabled);
                accessibilityNodeInfo.setContentDescription(dropDownItem.title);
                return;
            default:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                // The string takes a one-based page number and the total: currentIndex 0 with
                // featureCount 3 gives arguments 1 and 3. Kind 1 also lands here, so its source
                // must be that activity.
                WeldeZoSwiperActivity weldeZoSwiperActivity = (WeldeZoSwiperActivity) this.source;
                accessibilityNodeInfo.setContentDescription(weldeZoSwiperActivity.getResources().getString(2131821780, weldeZoSwiperActivity.currentIndex + 1, weldeZoSwiperActivity.featureCount));
                return;
        }
    }
}
