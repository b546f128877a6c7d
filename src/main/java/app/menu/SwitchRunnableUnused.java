/*
 * Static run bodies, one per case, each casting the same untyped target to the type that case
 * works on. They clear a popup layout's popupView or a widget's l field and then refresh drawable
 * state, put a search presenter into state 0, stop a session that is streaming, remove an IPC
 * client's binder from its server, show a pending soft keyboard, and call k on a toolbar's menu
 * presenter. The last method switches on kind and replays a held pointer event to its view unless
 * that gesture has ended.
 */
package app.menu;

import android.os.Messenger;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.r0;

import app.ipc.ClientRecord;
import app.popup.BasePopupWindowLayout;
import app.search.SearchPresenter;

/**
 * Branches of SwitchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class SwitchRunnableUnused {

    // case 3
    private static void run3(Object target) {
        {
                BasePopupWindowLayout basePopupWindowLayout = (BasePopupWindowLayout) target;
                basePopupWindowLayout.popupView = null;
                // Drawable state is refreshed after popupView is dropped, so the layout is redrawn
                // without it.
                basePopupWindowLayout.drawableStateChanged();
                return;
        }
    }

    // case 4
    private static void run4(Object target) {
        {
                ((SearchPresenter) target).updateState(0);
                return;
        }
    }

    // case 5
    private static void run5(Object target) {
        {
                StreamController streamController = (StreamController) target;
                streamController.logMessage("stop streaming triggered");
                // streaming is cleared before the state check, so the controller stops counting as
                // streaming in every state. Only state 3 also calls stopStreaming.
                streamController.streaming = false;
                if (streamController.state == 3) {
                    streamController.stopStreaming();
                    return;
                }
                return;
        }
    }

    // case 18
    private static void run18(Object target) {
        {
                ClientRecord clientRecord = (ClientRecord) target;
                // The client is removed by the binder of the record's messenger, not by the record
                // itself.
                clientRecord.server.clients.remove(((Messenger) clientRecord.holder.value).getBinder());
                return;
        }
    }

    // case 26
    private static void run26(Object target) {
        {
                r0 widget = (r0) target;
                widget.l = null;
                widget.drawableStateChanged();
                return;
        }
    }

    // case 27
    private static void run27(Object target) {
        {
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) target;
                // The keyboard is requested only while f is set, and f is cleared right after, so
                // one setting of f leads to at most one showSoftInput call, however often this
                // runs.
                if (searchAutoComplete.f) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.f = false;
                    return;
                }
                return;
        }
    }

    // case 28
    private static void run28(Object target) {
        {
                ActionMenuView actionMenuView = ((Toolbar) target).a;
                // A missing menu view or a missing presenter ends the run without doing anything.
                if (actionMenuView != null) {
                    androidx.appcompat.widget.n_2 menuPresenter = actionMenuView.t;
                    if (menuPresenter != null) {
                        menuPresenter.k();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    // default (androidx.compose.ui.platform.y_2 exists nowhere; no file constructs a kind that falls here):
    public final void runDefault() {
        switch (kind) {
            default:
                androidx.compose.ui.platform.y_2 composeView = (androidx.compose.ui.platform.y_2) target;
                // Removing this runnable's pending posts first stops an earlier posting from
                // replaying the same event a second time.
                composeView.removeCallbacks(this);
                MotionEvent motionEvent = composeView.y0;
                if (motionEvent != null) {
                    // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE.
                    boolean isMouse = motionEvent.getToolType(0) == 3;
                    int actionMasked = motionEvent.getActionMasked();
                    // A mouse event is replayed unless it ended with an up (1) or a hover exit
                    // (10). For any other tool, only an up (1) stops the replay.
                    if (isMouse ? actionMasked != 10 && actionMasked != 1 : actionMasked != 1) {
                        // A hover move (7) or hover enter (9) is replayed as a hover move (7), and
                        // every other action as a move (2). For example, a held touch whose last
                        // action was a down (0) is replayed as 2.
                        int action = actionMasked != 7 && actionMasked != 9 ? 2 : 7;
                        androidx.compose.ui.platform.y_2 composeView2 = (androidx.compose.ui.platform.y_2) target;
                        composeView2.E(motionEvent, action, composeView2.z0, false);
                    }
                    return;
                }
                return;
        }
    }
}
