package app.popup;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside a drop-down popup. While the popup does not take focus the list still acts as
 * focused (hijackFocus), so its selector and key handling work; the selection can be hidden while
 * the user touches the list.
 */
public class BasePopupWindow extends ListView {
    public final boolean hijackFocus;
    public boolean listSelectionHidden;

    public BasePopupWindow(Context context, boolean hijackFocus) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        this.hijackFocus = hijackFocus;
        setCacheColorHint(0);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    @Override
    public boolean isInTouchMode() {
        return (hijackFocus && listSelectionHidden) || super.isInTouchMode();
    }

    @Override
    public boolean hasWindowFocus() {
        return hijackFocus || super.hasWindowFocus();
    }

    @Override
    public boolean isFocused() {
        return hijackFocus || super.isFocused();
    }

    @Override
    public boolean hasFocus() {
        return hijackFocus || super.hasFocus();
    }
}
