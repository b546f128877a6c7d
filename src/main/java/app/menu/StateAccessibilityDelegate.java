package app.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;

import androidx.preference.TwoStatePreference;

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
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                // The node is reported as a switch, and both enabled and clickable follow the
                // item.
                accessibilityNodeInfo.setClassName("android.widget.Switch");
                accessibilityNodeInfo.setCheckable(true);
                DropDownItem dropDownItem = (DropDownItem) this.source;
                accessibilityNodeInfo.setChecked(dropDownItem.checked);
                accessibilityNodeInfo.setEnabled(dropDownItem.enabled);
                accessibilityNodeInfo.setClickable(dropDownItem.enabled);
                accessibilityNodeInfo.setContentDescription(dropDownItem.title);
                return;
            case 1:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                TwoStatePreference twoStatePreference = (TwoStatePreference) this.source;
                accessibilityNodeInfo.setStateDescription(twoStatePreference.b1 ? twoStatePreference.c1 : twoStatePreference.d1);
                // The builder is created lazily and reused across calls. It is cleared once the
                // description has been read.
                if (twoStatePreference.f1 == null) {
                    twoStatePreference.f1 = new StringBuilder();
                }
                twoStatePreference.f1.append(twoStatePreference.j0);
                // The second part is appended after a dot only when it is non-empty.
                if (!TextUtils.isEmpty(twoStatePreference.a)) {
                    twoStatePreference.f1.append(".");
                    twoStatePreference.f1.append(twoStatePreference.a);
                }
                accessibilityNodeInfo.setContentDescription(twoStatePreference.f1.toString());
                accessibilityNodeInfo.setClassName(Switch.class.getName());
                accessibilityNodeInfo.setCheckable(true);
                twoStatePreference.f1.setLength(0);
                return;
            default:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                WeldeZoSwiperActivity weldeZoSwiperActivity = (WeldeZoSwiperActivity) this.source;
                // The position is shown one-based. For example, currentIndex 0 with 3 features
                // formats as 1 and 3.
                accessibilityNodeInfo.setContentDescription(weldeZoSwiperActivity.getResources().getString(2131821780, weldeZoSwiperActivity.currentIndex + 1, weldeZoSwiperActivity.featureCount));
                return;
        }
    }
}
