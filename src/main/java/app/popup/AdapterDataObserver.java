/*
 * Forwards adapter data events to a popup. Kind 0 means the owner is a ListPopup, and any other
 * kind means a ListPopupWindow; the owner is cast to match. A data change runs show again on a
 * popup that is showing, so it is laid out for the new data. Invalidation dismisses the popup.
 */
package app.popup;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ListPopupWindow;

public final class AdapterDataObserver extends DataSetObserver
{
    public final int kind;
    public final Object owner;

    public AdapterDataObserver(int kind, Object owner)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged()
    {
        switch(this.kind)
        {
            default:
                ListPopupWindow listPopupWindow = (ListPopupWindow)this.owner;
                // Only a showing popup is shown again; a hidden one stays hidden.
                if (listPopupWindow.isShowing())
                {
                    listPopupWindow.show();
                }

                break;
            case 0:
                ListPopup listPopup = (ListPopup)this.owner;
                if (listPopup.isShowing())
                {
                    listPopup.show();
                }

        }

    }

    @Override
    public void onInvalidated()
    {
        switch(this.kind)
        {
            default:
                ((ListPopupWindow)this.owner).dismiss();
                break;
            case 0:
                ((ListPopup)this.owner).dismiss();
        }

    }
}
