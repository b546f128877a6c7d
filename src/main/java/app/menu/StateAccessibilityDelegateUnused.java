/*
 * Fills the accessibility node of a two-state preference's view as a checkable Switch. The state
 * description is chosen by the preference's b1 flag: c1 when it is set, d1 when it is not. The
 * content description is j0, followed by a period and a when a is not empty.
 */
package app.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;

import androidx.preference.TwoStatePreference;

/**
 * Branches of StateAccessibilityDelegate for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class StateAccessibilityDelegateUnused {

    // case 1
    private static void onInitializeAccessibilityNodeInfo1(StateAccessibilityDelegate self, View view, AccessibilityNodeInfo accessibilityNodeInfo, Object source) {
        {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                TwoStatePreference twoStatePreference = (TwoStatePreference) this.source;
                accessibilityNodeInfo.setStateDescription(twoStatePreference.b1 ? twoStatePreference.c1 : twoStatePreference.d1);
                if (twoStatePreference.f1 == null) {
                    // The builder is created on first use and kept on the preference, so later
                    // node refreshes reuse one buffer.
                    twoStatePreference.f1 = new StringBuilder();
                }
                twoStatePreference.f1.append(twoStatePreference.j0);
                if (!TextUtils.isEmpty(twoStatePreference.a)) {
                    twoStatePreference.f1.append(".");
                    twoStatePreference.f1.append(twoStatePreference.a);
                }
                accessibilityNodeInfo.setContentDescription(twoStatePreference.f1.toString());
                accessibilityNodeInfo.setClassName(Switch.class.getName());
                accessibilityNodeInfo.setCheckable(true);
                // The shared builder must be emptied here because the next call appends to it.
                // Without this, the text would pile up: with j0 "X" and a "Y", the second call
                // would produce "X.YX.Y".
                twoStatePreference.f1.setLength(0);
                return;
        }
    }
}
