package app.menu;

import android.view.MotionEvent;
import android.view.View;

public final class HoverListener implements View.OnHoverListener {
    public final PopupListAdapter adapter;
    public final DropDownItem item;

    public HoverListener(PopupListAdapter popupListAdapter, DropDownItem dropDownItem) {
        this.adapter = popupListAdapter;
        this.item = dropDownItem;
    }

    @Override // android.view.View.OnHoverListener
    public final boolean onHover(View view, MotionEvent motionEvent) {
        // A pointer entering the row highlights it and leaving clears it. A disabled item is
        // never highlighted, as in getView. The event is not consumed.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            MenuPopupWindow.setItemHighlighted(view, this.item.enabled);
        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
            MenuPopupWindow.setItemHighlighted(view, false);
        }
        return false;
    }
}
