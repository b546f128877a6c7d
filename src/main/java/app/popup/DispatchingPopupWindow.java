/*
 * A BasePopupWindow that, before normal touch dispatch, hands each touch event to the touch helper
 * of a MenuPopupWindow reached through the registered listener.
 */
package app.popup;

import android.content.Context;
import android.view.MotionEvent;

import app.database.schema.TypedDelegate;
import app.menu.MenuPopupWindow;
import dalmevik.MiroZoDelegate;
import list.MenuListView.ScrollBlocker;

public class DispatchingPopupWindow extends BasePopupWindow {
    public SuperTouchDispatchListener superTouchListener;

    public DispatchingPopupWindow(Context context, boolean hasFocus) {
        super(context, hasFocus);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (superTouchListener != null) {
            // The listener must be a TypedDelegate whose target is a MenuPopupWindow, or these
            // casts throw ClassCastException. The event still goes to super afterwards, so the
            // helper only observes it.
            TypedDelegate bridge = (TypedDelegate) superTouchListener;
            MenuPopupWindow popup = (MenuPopupWindow) bridge.target;

            MiroZoDelegate helper = popup.touchHelper;
            if (helper != null) {
                helper.dispatchTouchEvent(e);
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public void setScrollBlocker(ScrollBlocker blocker) {
    }


    public void setOnSuperDispatchTouchEventListener(SuperTouchDispatchListener listener) {
        superTouchListener = listener;
    }
}
