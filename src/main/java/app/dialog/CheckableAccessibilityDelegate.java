/*
 * Makes a list row present itself to accessibility services as a checkbox or radio button with a
 * checked state, and speaks its title and summary as the description. An empty or null group name
 * picks checkbox semantics, and any other value picks radio semantics. ItemAdapter installs a new
 * instance on every bind, so the stored flags mirror that row's current data.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.torviria.core.utils.ByteUtils;

public final class CheckableAccessibilityDelegate extends View.AccessibilityDelegate {
    public final View anchorView;
    public final String title;
    public final String summary;
    public final boolean checked;
    public final CharSequence groupName;

    public CheckableAccessibilityDelegate(boolean isChecked, CharSequence role, View anchor, String itemTitle, String itemSummary) {
        this.checked = isChecked;
        this.groupName = role;
        this.anchorView = anchor;
        this.title = itemTitle;
        this.summary = itemSummary;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        info.setChecked(this.checked);
        // The group name only acts as a switch here; its text is never put into the node.
        boolean isRadio = !TextUtils.isEmpty(this.groupName);
        if (!isRadio) {
            info.setClassName(CheckBox.class.getName());
            // State strings are looked up by name among the platform's string resources. If either
            // id is not positive, no state description is set and the default announcement stays.
            int checkedRes = ByteUtils.getIdentifier(this.anchorView.getContext(), "checked", "string", "android");
            int uncheckedRes = ByteUtils.getIdentifier(this.anchorView.getContext(), "not_checked", "string", "android");
            if (checkedRes > 0 && uncheckedRes > 0) {
                String desc = info.isChecked() ? this.anchorView.getContext().getString(checkedRes) : this.anchorView.getContext().getString(uncheckedRes);
                info.setStateDescription(desc);
                // The same description is also stored on the anchor view itself, not only on this
                // node.
                this.anchorView.setStateDescription(info.isChecked() ? this.anchorView.getContext().getString(checkedRes) : this.anchorView.getContext().getString(uncheckedRes));
            }
        } else {
            info.setCollectionItemInfo(null);
            int selectedRes = ByteUtils.getIdentifier(this.anchorView.getContext(), "selected", "string", "android");
            int notSelectedRes = ByteUtils.getIdentifier(this.anchorView.getContext(), "not_selected", "string", "android");
            if (selectedRes > 0 && notSelectedRes > 0) {
                String desc = info.isChecked() ? this.anchorView.getContext().getString(selectedRes) : this.anchorView.getContext().getString(notSelectedRes);
                info.setStateDescription(desc);
                this.anchorView.setStateDescription(info.isChecked() ? this.anchorView.getContext().getString(selectedRes) : this.anchorView.getContext().getString(notSelectedRes));
            }
            info.setClassName(RadioButton.class.getName());
            // An enabled radio row that is already checked offers no click or select action, so a
            // screen reader does not offer to re-choose the current option.
            if (info.isEnabled() && info.isChecked()) {
                info.setClickable(false);
                info.setCheckable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        }
        String t = this.title;
        String s = this.summary;
        // Title and summary are joined with a space, so "Wi-Fi" and "Connected" give "Wi-Fi
        // Connected". With a null title, the node keeps whatever description super set, even when
        // a summary exists.
        if (t != null && s != null) {
            info.setContentDescription(t + " " + s);
        } else if (t != null) {
            info.setContentDescription(t);
        }
    }
}
