/*
 * Reports the button to accessibility services as a Button that mirrors the host's enabled state,
 * with the helper's title as its text.
 */
package com.torviria.widget.button;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/** Announces the button as a button, with its text and enabled state. */
public class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {

    private final BaseButtonHelper helper;

    public ButtonAccessibilityDelegate(BaseButtonHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
        // A text or content description already set by super wins; the title is only a fallback.
        if (helper.mTextView != null && info.getText() == null && info.getContentDescription() == null) {
            info.setText(helper.mTextView.getText());
        }
        info.setEnabled(host.isEnabled());
    }
}
