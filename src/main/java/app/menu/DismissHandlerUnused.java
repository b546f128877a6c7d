package app.menu;

import lock.ColorTransition;

/**
 * Branches of DismissHandler for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DismissHandlerUnused {

    // DismissHandler.onDismiss(), kind 0 (VListPopupWindow has no animateAnchorSelection or delegate)
    // and the default branch (lock.ColorTransition exists nowhere)
    public final void onDismiss() {
        switch (mode) {
            case 0: {
                VListPopupWindow owner = (VListPopupWindow) target;
                owner.animateAnchorSelection(false);
                ((MenuPopupWindow) owner.delegate.popupWindow).dismissListeners.remove(this);
                return;
            }
            default:
                ((ColorTransition) target).onDismiss();
                return;
        }
    }
}
