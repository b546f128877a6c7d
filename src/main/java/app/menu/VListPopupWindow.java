package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.popup.DropDownListView;
import app.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * List popup of drop-down items shown under an anchor view. Each item's title is one row.
 */
public class VListPopupWindow extends ListPopup {
    public final ArrayList<DropDownItem> items = new ArrayList<>();
    /** Child dispatchers that ChildDispatcher visits on attach and detach. */
    public final ArrayList<ChildDispatcher> touchListeners = new ArrayList<>();
    /** Set with the finger position below; the next show() places the popup there once. */
    public boolean pendingHighlight;
    /** The long-pressed point, relative to the anchor view. */
    public int followFingerTouchX;
    public int followFingerTouchY;

    public VListPopupWindow(Context context) {
        super(context, android.R.attr.listPopupWindowStyle, 0);
    }

    /**
     * A pending finger position moves the popup to that point of the anchor: showAsDropDown
     * measures from the anchor's bottom-left corner, so the height is taken off the y offset.
     */
    @Override
    public void show() {
        if (this.pendingHighlight && this.anchorView != null) {
            this.pendingHighlight = false;
            this.horizontalOffset = this.followFingerTouchX;
            setVerticalOffset(this.followFingerTouchY - this.anchorView.getHeight());
        }
        super.show();
    }

    public final void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    /**
     * The callback gets the row position; it is applied at once when the list is already built.
     */
    public final void setItemClickCallback(AdapterView.OnItemClickListener callback) {
        this.itemClickListener = callback;
        if (this.dropDownList != null) {
            this.dropDownList.setOnItemClickListener(callback);
        }
    }

    public final DropDownListView getListView() {
        return this.dropDownList;
    }

    /**
     * Replaces the rows with the titles of the given items, in order.
     */
    public final void setItems(List<DropDownItem> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        ArrayList<String> titles = new ArrayList<>();
        for (DropDownItem item : this.items) {
            titles.add(item.title);
        }
        setAdapter2(new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, titles));
    }
}
