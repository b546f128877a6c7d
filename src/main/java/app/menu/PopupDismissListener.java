/*
 * Handles the popup window's dismissal once. It detaches itself and dismisses the owner unless the
 * dismissedByUser flag is set. It then resets the owner's initialized state and anchor selection,
 * removes the owner's window-focus listener from the list's parent view, and finally notifies
 * every registered dismiss listener.
 */
package app.menu;

import android.view.View;
import android.widget.PopupWindow;

import appcontext.AppContextHolder;

import java.util.HashSet;
import java.util.Iterator;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    /**
     * When set, onDismiss skips calling the owner's dismiss. The flag is cleared after each
     * dismissal that gets past the guard below.
     */
    public boolean dismissedByUser;

    public final VListPopupWindow owner;


    public PopupDismissListener(VListPopupWindow vListPopupWindow) {
        owner = vListPopupWindow;
    }

    @Override
    public final void onDismiss() {
        VListPopupWindow vListPopupWindow = owner;
        // The owner's dismissListener reference is the guard, and it is cleared before anything
        // else. Any later call, including one triggered by the owner's dismiss below, therefore
        // finds it null and returns at once.
        if (vListPopupWindow.dismissListener != null) {
            vListPopupWindow.dismissListener = null;


            vListPopupWindow.popupWindow.setOnDismissListener(null);
            if (!dismissedByUser) {
                vListPopupWindow.dismiss();
            }
            dismissedByUser = false;
            vListPopupWindow.isInitialized = false;
            vListPopupWindow.animateAnchorSelection(false);



            if (vListPopupWindow.getListView() != null && vListPopupWindow.getListView().getParent() != null && (vListPopupWindow.getListView().getParent() instanceof View)) {
                ((View) vListPopupWindow.getListView().getParent()).getViewTreeObserver().removeOnWindowFocusChangeListener(vListPopupWindow);
            }


            // Listeners are copied into a fresh set before notification, so a listener may
            // register or unregister others during the loop without disturbing the iteration. The
            // copy also drops duplicates, and null entries are skipped.
            HashSet hashSet = new HashSet();
            hashSet.addAll(vListPopupWindow.dismissListeners);
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                PopupWindow.OnDismissListener onDismissListener = (PopupWindow.OnDismissListener) it.next();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        }
    }
}
