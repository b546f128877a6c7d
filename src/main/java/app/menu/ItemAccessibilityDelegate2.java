/*
 * Describes one popup list row to accessibility services. It derives the row's selected, click and
 * long-click state and its offered actions from the item's flags and from whether the containing
 * list is enabled and long-clickable.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ItemAccessibilityDelegate2 extends View.AccessibilityDelegate {
    /**
     * Adapter whose item count decides whether a row with no explicit focusable child is reported
     * clickable even when disabled.
     */
    public final PopupListAdapter2 adapter;

    public final ViewGroup parent;

    public final DropDownItem item;

    public ItemAccessibilityDelegate2(PopupListAdapter2 popupListAdapter2, ViewGroup viewGroup, DropDownItem dropDownItem) {
        this.adapter = popupListAdapter2;
        this.parent = viewGroup;
        this.item = dropDownItem;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        // A row counts as enabled only if both the containing list and its item are enabled, and
        // every action added below depends on this flag.
        boolean isEnabled = false;
        if (parent.isEnabled() && item.enabled) {
            isEnabled = true;
        }
        // A selected item always reports selected but offers clear-selection only when enabled. An
        // unselected enabled item offers select instead.
        if (item.selected) {
            accessibilityNodeInfo.setSelected(true);
            if (isEnabled) {
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
            }
        } else if (isEnabled) {
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
        }
        // Click state is set only when the row has no focusable child of its own. A single item in
        // the list is always reported clickable, while with zero or several items clickability
        // follows the enabled flag.
        if (!view.hasExplicitFocusable()) {
            if (adapter.items.size() != 1) {
                accessibilityNodeInfo.setClickable(isEnabled);
            } else {
                accessibilityNodeInfo.setClickable(true);
            }
            if (isEnabled) {
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        }
        // Long-click is offered only when the containing list is long-clickable.
        if (parent.isLongClickable()) {
            accessibilityNodeInfo.setLongClickable(isEnabled);
            if (isEnabled) {
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
            }
        }
    }
}
