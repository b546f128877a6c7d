/*
 * PopupWindow that belongs to a ListPopup. It keeps the window width tied to the owner's requested
 * width, and resets the owner's touch interceptor whenever the window is dismissed through it.
 */
package app.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import app.popup.touch.PopupTouchInterceptor;

public final class PopupWindowWrapper extends PopupWindow {
    public app.popup.ListPopup owner;
    public Context context;
    public boolean isLayoutRtl;

    public PopupWindowWrapper(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
    }

    @Override
    public final void setWidth(int width) {
        app.popup.ListPopup listPopup = owner;
        // With an owner, the owner's width wins. Owner width 400 turns setWidth(500) into 400 and
        // ignores setWidth(300). Owner width -2 turns any call, such as one with the anchor's
        // width, into -2.
        if (listPopup == null || listPopup.getWidth() <= 0 || width >= listPopup.getWidth()) {
            app.popup.ListPopup listPopup2 = owner;
            if (listPopup2 == null) {
                super.setWidth(width);
                return;
            } else {
                super.setWidth(listPopup2.getWidth());
                return;
            }
        }
    }

    @Override
    public final void dismiss() {

        app.popup.ListPopup listPopup = owner;
        // Runs on every dismissal through this window, not only ListPopup.dismiss, so touch
        // tracking is cleared also when the window is dismissed directly.
        if (listPopup != null) {
            PopupTouchInterceptor interceptorpopup = listPopup.touchInterceptor;
            interceptorpopup.resetTouchState();
        }
        super.dismiss();
    }
}
