package app.menu;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Default accessibility delegate that a popup menu installs on its anchor when the anchor has none.
 * Kind 1 reports the anchor as a button; any other kind keeps the default node info.
 */
public final class MenuAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final int kind;

    public MenuAccessibilityDelegate(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (kind == 1) {
            info.setClassName("android.widget.Button");
        }
    }
}
