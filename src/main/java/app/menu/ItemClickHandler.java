/*
 * Handles taps on menu list items in two modes, selected by kind. Both modes ignore taps while a
 * dismiss is pending, taps at out-of-range positions and taps on disabled items, and both report
 * an accepted tap to the menu's ItemActionListener. Kind 0 then highlights the tapped row and
 * dismisses through a delayed task posted on the anchor. Any other kind dismisses at once, and it
 * also drops taps that arrive within 300 ms of the last dismissal.
 */
package app.menu;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    public final int kind;
    public final MenuPopupWindow menu;

    public ItemClickHandler(MenuPopupWindow menu, int kind) {
        this.kind = kind;
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                MenuPopupWindow self = menu;
                ArrayList<DropDownItem> items = self.items;
                if (self.isPendingDismiss) {
                    return;
                }
                // Positions outside items, such as -1, are ignored instead of reaching get, which
                // would throw.
                if (position < 0 || position >= items.size()) {
                    return;
                }
                DropDownItem item = (DropDownItem) items.get(position);
                if (!item.enabled) {
                    return;
                }
                ItemActionListener actionListener = self.menuListener;
                if (actionListener != null) {
                    actionListener.onItemAction(position, item);
                }
                // The row's content is looked up by tag, and a null row or a missing tag passes
                // null to setItemHighlighted.
                View contentWrapper = view != null ? view.findViewWithTag("content_with_dot") : null;
                MenuPopupWindow.setItemHighlighted(contentWrapper, true);
                int iconCount = self.indicatorType;
                long delay = 60;
                // The delay is 60 ms, raised to 250 ms when indicatorType is 1 or 2 and
                // indicatorMode is 0. For example, type 2 with mode 1 stays at 60 ms.
                if ((iconCount == 1 || iconCount == 2) && self.indicatorMode == 0) {
                    delay = 250;
                }
                View anchor = self.anchorView;
                // Without an anchor, the menu is dismissed at once instead of after the delay.
                if (anchor != null) {
                    anchor.postDelayed(new PopupRefreshTask(self, 2), delay);
                    return;
                } else {
                    self.dismiss();
                    return;
                }
            }
            default: {
                MenuPopupWindow self = menu;
                ArrayList<DropDownItem> items = self.items;
                if (self.isPendingDismiss) {
                    return;
                }
                long now = SystemClock.elapsedRealtime();
                // A tap within 300 ms of lastDismissTime is dropped; for example, a tap 120 ms
                // after it is ignored. When highlighting is off, endTouch(false) is also called.
                if (now - self.lastDismissTime < 300) {
                    if (self.highlightEnabled) {
                        return;
                    }
                    self.endTouch(false);
                    return;
                }
                if (position < 0 || position >= items.size()) {
                    return;
                }
                DropDownItem item = (DropDownItem) items.get(position);
                if (!item.enabled) {
                    return;
                }
                ItemActionListener actionListener = self.menuListener;
                if (actionListener != null) {
                    actionListener.onItemAction(position, item);
                }
                // This mode dismisses right after notifying the listener.
                self.dismiss();
                return;
            }
        }
    }
}
