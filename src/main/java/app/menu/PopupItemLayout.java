/*
 * Row layout that, when linked to a popup and in state 1, refuses to enter the pressed state while
 * that popup is pending dismissal. Releasing the press always passes through, and without a popup
 * or in any other state, pressing behaves normally.
 */
package app.menu;

import android.content.Context;
import android.widget.LinearLayout;

public final class PopupItemLayout extends LinearLayout {
    public int state;
    public MenuPopupWindow presenter;

    @Override // android.view.View
    public void setPressed(boolean z) {
        MenuPopupWindow menuPopupWindow = this.presenter;
        if (menuPopupWindow == null) {
            super.setPressed(z);
        } else if (this.state != 1) {
            super.setPressed(z);
        } else if (!z) {
            super.setPressed(false);
        } else if (menuPopupWindow.isPendingDismiss) {
        } else {
            super.setPressed(z);
        }
    }

    public PopupItemLayout(Context context) {
        super(context);
    }
}
