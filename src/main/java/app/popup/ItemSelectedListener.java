/*
 * Reacts to list item selection in a popup. Kind 0 means the owner is a ListPopup, and any other
 * kind means a ListPopupWindow. When a real item is selected, it shows the list's selection
 * highlight again, undoing the setListSelectionHidden(true) that ListPopup.hideSelector applies.
 */
package app.popup;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    public final int kind;
    public final Object owner;

    public ItemSelectedListener(int kind, Object owner)
    {
        this.kind = kind;
        this.owner = owner;
    }

    private void handleNothingSelected(AdapterView<?> adapterView)
    {
    }

    private void handleItemSelected(AdapterView<?> adapterView)
    {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
    {
        switch(this.kind)
        {
            case 0:
                // -1 is AdapterView.INVALID_POSITION, so clearing the selection leaves the
                // highlight hidden.
                if (position != -1)
                {
                    ListPopup listPopup = (ListPopup)this.owner;
                    // The list is null before the first show and after dismiss; in that case
                    // nothing happens.
                    BasePopupWindow dropDownListView = listPopup.dropDownList;
                    if (dropDownListView != null)
                    {
                        dropDownListView.setListSelectionHidden(false);
                    }
                }
                return;
            default:
                if (position != -1)
                {
                    ListPopupWindow listPopupWindow = (ListPopupWindow)this.owner;
                    // Expects the compat popup's list view to be a BasePopupWindow; any other type
                    // makes this cast throw.
                    BasePopupWindow dropDownList = (BasePopupWindow) listPopupWindow.getListView();
                    if (dropDownList != null)
                    {
                        dropDownList.setListSelectionHidden(false);
                    }

                }
                return;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        int kind = this.kind;
    }
}
