/*
 * Fills the accessibility node for one popup list row. Actions are offered only when both the
 * popup's list view and the item are enabled. Checkable rows hand their state to the adapter,
 * while other rows offer select or clear-selection. Rows without an explicitly focusable child
 * also get click handling, and long click follows the list's own setting.
 */
package app.menu;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ItemAccessibilityDelegate extends View.AccessibilityDelegate {
    public final DropDownItem item;
    public final PopupListAdapter listAdapter;
    public final boolean checkable;
    public final int styleType;

    public ItemAccessibilityDelegate(PopupListAdapter popupListAdapter, DropDownItem dropDownItem, int i, ItemViewHolder itemViewHolder, boolean z) {
        this.listAdapter = popupListAdapter;
        this.item = dropDownItem;
        this.styleType = i;
        this.checkable = z;
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        PopupListAdapter popupListAdapter = this.listAdapter;
        MenuPopupWindow menuPopupWindow = popupListAdapter.menu;
        // Gates every added action and the clickable flags, so a disabled list hides actions even
        // for an enabled item.
        boolean z2 = menuPopupWindow.listView.isEnabled() && this.item.enabled;
        DropDownItem dropDownItem = this.item;
        // The node's enabled state reflects the item alone, not the list.
        accessibilityNodeInfo.setEnabled(dropDownItem.enabled);
        if (this.checkable) {
            PopupListAdapter.applyItemAccessibility(popupListAdapter, view, accessibilityNodeInfo, z2, dropDownItem);
        } else if (dropDownItem.selected) {
            accessibilityNodeInfo.setSelected(true);
            AccessibilityNodeInfo.AccessibilityAction accessibilityAction = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION;
            if (z2) {
                accessibilityNodeInfo.addAction(accessibilityAction);
            }
        } else {
            AccessibilityNodeInfo.AccessibilityAction accessibilityAction2 = AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT;
            if (z2) {
                accessibilityNodeInfo.addAction(accessibilityAction2);
            }
        }
        // Click handling is set here only when no child of the row takes focus itself.
        if (!view.hasExplicitFocusable()) {
            // With exactly one row the node is marked clickable even when actions are gated off.
            // For example, a disabled item in a one-row list is still clickable but gets no click
            // action.
            if (popupListAdapter.getCount() != 1) {
                accessibilityNodeInfo.setClickable(z2);
            } else {
                accessibilityNodeInfo.setClickable(true);
            }
            if (this.checkable) {
                PopupListAdapter.applyItemAccessibility(popupListAdapter, view, accessibilityNodeInfo, z2, dropDownItem);
            } else {
                AccessibilityNodeInfo.AccessibilityAction accessibilityAction3 = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK;
                if (z2) {
                    accessibilityNodeInfo.addAction(accessibilityAction3);
                }
            }
        }
        // Long click is reported only when the list view accepts long clicks, and it is marked
        // true only when actions are allowed.
        if (menuPopupWindow.listView.isLongClickable()) {
            accessibilityNodeInfo.setLongClickable(z2);
            AccessibilityNodeInfo.AccessibilityAction accessibilityAction4 = AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK;
            if (z2) {
                accessibilityNodeInfo.addAction(accessibilityAction4);
            }
        }
    }
}
