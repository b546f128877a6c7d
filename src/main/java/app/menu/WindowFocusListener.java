/*
 * When the popup's window gains focus, posts a mode 0 PopupRefreshTask to the list view so the
 * scroll-dependent spring effect is re-checked; losing focus does nothing.
 */
package app.menu;

import android.view.View;
import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final MenuPopupWindow owner;

    public WindowFocusListener(MenuPopupWindow menuPopupWindow) {
        this.owner = menuPopupWindow;
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public final void onWindowFocusChanged(boolean z) {
        if (z) {
            MenuPopupWindow menuPopupWindow = this.owner;
            View view = menuPopupWindow.listView;
            if (view != null) {
                view.post(new PopupRefreshTask(menuPopupWindow, 0));
            }
        }
    }
}
