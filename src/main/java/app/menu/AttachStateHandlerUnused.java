/*
 * Responds to a view attaching to or detaching from its window, casting the stored target to the
 * type each case expects. On attach, one case adds accessibility and touch-exploration listeners.
 * On detach, the matching case removes those listeners, and other cases release a controller, call
 * b(null) on the target, or drop a popup's global layout listener. Several detach handlers also
 * unregister this object from the view so it gets no further callbacks.
 */
package app.menu;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.LogUtils2;
import kotlinx.coroutines.i0_2;
import menupopup.AnchoredMenuPopup;
import menupopup.DropDownMenuPopup;
import viewstate.AttachedViewController;

/**
 * Branches of AttachStateHandler for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class AttachStateHandlerUnused {

    /**
     * Each handler casts this to its own expected type, so the wrong type throws
     * ClassCastException.
     */
    private Object target;

    // case 4:
    private void onViewAttachedToWindow4(View view) {
        {
                androidx.compose.ui.platform.G_2 self = (androidx.compose.ui.platform.G_2) target;
                AccessibilityManager am = self.d;
                // The detach case removes these same f and g fields, so they must hold the same
                // instances across attach and detach.
                am.addAccessibilityStateChangeListener(self.f);
                am.addTouchExplorationStateChangeListener(self.g);
                return;
            }
    }

    // case 2:
    private void onViewDetachedFromWindow2(View view) {
        {
                AttachedViewController controller = (AttachedViewController) target;
                LogUtils2.info(controller.logTag, "onViewDetachedFromWindow");
                controller.release();
                // The controller is released first, then its own listener is removed from the host
                // view, so later attach events no longer reach it.
                controller.hostView.removeOnAttachStateChangeListener(controller.attachStateListener);
                return;
            }
    }

    // case 4:
    private void onViewDetachedFromWindow4(View view) {
        {
                // Undoes the registrations made by the attach case for the same target.
                androidx.compose.ui.platform.G_2 delegate = (androidx.compose.ui.platform.G_2) target;
                delegate.i.removeCallbacks(delegate.J);
                AccessibilityManager am = delegate.d;
                am.removeAccessibilityStateChangeListener(delegate.f);
                am.removeTouchExplorationStateChangeListener(delegate.g);
                return;
            }
    }

    // case 5:
    private void onViewDetachedFromWindow5(View view) {
        {
                // Unregistering first stops this listener from being called again for this view.
                view.removeOnAttachStateChangeListener(this);
                ((i0_2) target).b(null);
                return;
        }
    }

    // case 7:
    private void onViewDetachedFromWindow7(View view) {
        {
                DropDownMenuPopup popup = (DropDownMenuPopup) target;
                ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    // A dead observer cannot have listeners removed, so the view's current
                    // observer is fetched and stored before removal.
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            }
    }

    // default (onViewDetachedFromWindow; menupopup.AnchoredMenuPopup exists nowhere):
    private void onViewDetachedFromWindowDefault(View view) {
        {
                AnchoredMenuPopup popup = (AnchoredMenuPopup) target;
                ViewTreeObserver observer = popup.treeObserver;
                // Same steps as the case above for the other popup type. With a null observer,
                // only this attach listener is removed.
                if (observer != null) {
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            }
    }
}
