/*
 * Handles scroll-state changes of a popup's list. Kind 0 means the owner is a ListPopup, and any
 * other kind means a ListPopupWindow. A touch scroll that starts while the popup still allows an
 * input method and has content makes the popup lay itself out again. For a ListPopup this runs its
 * show runnable; for a compat popup it switches off the input method and shows it again.
 */
package app.popup;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;


public final class ScrollListener implements AbsListView.OnScrollListener
{
    public final int kind;
    public final Object owner;

    public ScrollListener(int kind, Object owner)
    {
        this.kind = kind;
        this.owner = owner;
    }

    private void onListPopupScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    private void onCompatPopupScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        int kind = this.kind;
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState)
    {
        switch(this.kind)
        {
            default:
                ListPopupWindow ddw = (ListPopupWindow)this.owner;
                // Reacts only when a touch scroll starts, the input method is still wanted and
                // the list has been built: the popup stops making room for the input method and
                // is measured again, as the library's resize task does.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !ddw.isInputMethodNotNeeded() && ddw.getListView() != null)
                {
                    ddw.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    ddw.show();
                }
                break;
            case 0:
                ListPopup dialogListPopupF = (ListPopup)this.owner;
                PopupWindow dialogDropdownListHiddenCompat = dialogListPopupF.popupWindow;
                // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so a popup that already ignores
                // the input method is left alone. A pending message 3, which would run the same
                // runnable, is removed first, so the runnable runs once, immediately.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && dialogDropdownListHiddenCompat.getInputMethodMode() != 2 && dialogDropdownListHiddenCompat.getContentView() != null)
                {
                    ListPopup.PopupHandler handler = dialogListPopupF.handler;
                    handler.removeMessages(3);
                    dialogListPopupF.showRunnable.run();
                }
        }

    }
}
