/*
 * Forwards a click in a popup list to a delegate listener, passing the clicked DropDownItem's id
 * from the shared state holder in place of the adapter's row id, and then dismisses the popup.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ForwardingItemClickListener implements AdapterView.OnItemClickListener {
    public final android.widget.AdapterView.OnItemClickListener delegate;
    public final app.animation6.EffectStateHolder state;

    public ForwardingItemClickListener(app.animation6.EffectStateHolder state, android.widget.AdapterView.OnItemClickListener delegate) {
        this.state = state;
        this.delegate = delegate;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int itemPosition, long id) {
        app.animation6.EffectStateHolder stateHolder = this.state;
        ArrayList<app.menu.DropDownItem> items = (ArrayList<app.menu.DropDownItem>) stateHolder.items;
        int itemCount = items.size();

        // Positions beyond the item list skip the delegate, but the popup is dismissed on every
        // click.
        if (itemCount > itemPosition) {
            app.menu.DropDownItem item = (app.menu.DropDownItem) items.get(itemPosition);
            delegate.onItemClick(parent, view, itemPosition, item.id);
        }

        ((app.menu.VListPopupWindow) stateHolder.popupWindow).dismiss();
    }
}
