package app.dialog;

import app.ui.widget.OverScrollController;
import scroll.OverScrollHolder;

import com.torviria.widget.dialog.VCustomScrollView;

/**
 * Branches of TaskRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TaskRunnableUnused {

    /** Kind 1. */
    private static void kind1(Object payload) {
        OverScrollHolder overScroller = ((VCustomScrollView) payload).overScrollHolder;
        if (overScroller != null && overScroller.controller != null) {
            ((OverScrollController) overScroller.controller).refresh();
        }
    }
}
