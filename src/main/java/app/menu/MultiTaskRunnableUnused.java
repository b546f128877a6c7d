/*
 * Run bodies for a runnable that picks its work by caseId, with owner and argument holding the two
 * objects that each case casts to its own types. The cases continue a swipe-dismiss settle frame
 * by frame, detach text watchers from text fields, push a dropdown's shown state to its listener,
 * drain a task queue in batches, deliver a pending event post and hand a loaded typeface to a
 * callback. The final switch holds several more. A constructor sets caseId together with its owner
 * and argument, and each case's casts hold only if those three fields match.
 */
package app.menu;

import android.view.View;
import com.vivo.ic.dm.network.AuthWifiChecker;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import com.google.android.material.behavior.SwipeDismissBehavior;
import app.events.EventBus;
import app.events.PendingPost;
import app.font.FontCallback;
import android.graphics.Typeface;
import alert.TaggedHolder;
import app.queue.TaskQueue;
import app.search.SearchPresenter;
import coro.dispatch.CoroutineContextHolder;
import java.util.WeakHashMap;

/**
 * Branches of MultiTaskRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 * Kind 20 (the EventBus constructor; app.events.EventBus, app.events.PendingPost) and kind 22
 * (app.font.FontCallback.onTypefaceLoaded) are built by no file either.
 */
final class MultiTaskRunnableUnused {

    /**
     * The boolean parameter is not stored; only the behavior and the view it settles are kept.
     */
    private void constructorKind1(SwipeDismissBehavior swipeDismissBehavior, View view, boolean z) {
        this.caseId = 1;
        this.owner = swipeDismissBehavior;
        this.argument = view;
    }

    // case 1
    private void run1() {
        {
                SearchPresenter searchPresenter = ((SwipeDismissBehavior) this.owner).a;
                // continueSettling is asked again on every run. While it returns true, the
                // runnable reposts itself on the view's next animation frame, so the settle
                // advances one step per frame until it reports done or the presenter is null.
                if (searchPresenter != null && searchPresenter.continueSettling()) {
                    View view = (View) this.argument;
                    WeakHashMap weakHashMap = androidx.core.view.ViewCompatHelper.a;
                    view.postOnAnimation(this);
                    return;
                }
                return;
        }
    }

    // case 9
    private void run9() {
        {
                ((EditText) this.argument).removeTextChangedListener(((com.google.android.material.textfield.g_2) ((com.google.android.material.textfield.c_2) this.owner).b).d);
                // After this run, text changes in the argument field no longer reach that watcher.
                // Cases 11 and 12 do the same for owners of other types.
                return;
        }
    }

    // case 10
    private void run10() {
        {
                // The shown state is read when the posted runnable runs, not when it was posted,
                // so the listener gets the state the text view is in at that moment.
                boolean isPopupShowing = ((AutoCompleteTextView) this.argument).isPopupShowing();
                com.google.android.material.textfield.j_2 listener = (com.google.android.material.textfield.j_2) this.owner;
                ((com.google.android.material.textfield.o_2) listener.b).g(isPopupShowing);
                ((com.google.android.material.textfield.o_2) listener.b).i = isPopupShowing;
                return;
        }
    }

    // case 11
    private void run11() {
        {
                ((AutoCompleteTextView) this.argument).removeTextChangedListener(((com.google.android.material.textfield.o_2) ((com.google.android.material.textfield.c_2) this.owner).b).d);
                return;
        }
    }

    // case 12
    private void run12() {
        {
                ((EditText) this.argument).removeTextChangedListener(((com.google.android.material.textfield.u_2) ((com.google.android.material.textfield.c_2) this.owner).b).d);
                return;
        }
    }

    // case 16
    private void run16() {
        {
                // The dispatcher is read once before the loop and reused for every yield check.
                kotlinx.coroutines.r dispatcher = ((TaskQueue) this.owner).dispatcher;
                while (true) {
                    try {
                        ((Runnable) this.argument).run();
                    } catch (Throwable throwable) {
                        // A task that throws does not end the drain. Its throwable goes to
                        // CoroutineShortcuts.m with the shared context holder, and the loop moves
                        // on to the next polled task.
                        kotlinx.coroutines.CoroutineShortcuts.m(throwable, CoroutineContextHolder.INSTANCE);
                    }
                    Runnable nextTask = ((TaskQueue) this.owner).pollTask();
                    if (nextTask != null) {
                        // The polled task replaces argument before any yield. If the loop returns
                        // at the batch limit, the next run starts from that task, which has not
                        // run yet, rather than repeating the one just run.
                        this.argument = nextTask;
                        taskCount++;
                        // After 16 tasks in a row, yield to the dispatcher if it asks for it
                        if (taskCount >= 16 && dispatcher.J()) {
                            dispatcher.I((TaskQueue) this.owner, this);
                            return;
                        }
                    } else {
                        return;
                    }
                }
        }
    }

    private void constructorKind20(EventBus eventBus) {
        this.caseId = 20;
        this.owner = eventBus;
        // run20 later takes its pending post out of this holder.
        this.argument = new androidx.compose.ui.input.pointer.PairHolder(16, false);
    }

    // case 20
    private void run20() {
        {
                PendingPost pendingPost = ((androidx.compose.ui.input.pointer.PairHolder) this.argument).G();
                // If the holder yields no post, the runnable throws IllegalStateException instead
                // of passing null to deliver.
                if (pendingPost == null) {
                    throw new IllegalStateException("No pending post available");
                }
                ((EventBus) this.owner).deliver(pendingPost);
                return;
        }
    }

    // case 22
    private void run22() {
        {
                TaggedHolder taggedHolder = (TaggedHolder) this.argument;
                Typeface typeface = (Typeface) this.owner;
                FontCallback fontCallback = (FontCallback) taggedHolder.callback;
                // If the callback has been cleared, the run does nothing, so a typeface that
                // finishes loading after that is dropped.
                if (fontCallback != null) {
                    fontCallback.onTypefaceLoaded(typeface);
                    return;
                }
                return;
        }
    }

    // MultiTaskRunnable.run(), kinds 0, 5, 7, 8, 13, 21 (no file constructs them; ViewModelLazy, AuthWifiChecker, the minified room classes, DownloadManager.startDownload(ContentValues) and kotlinx.coroutines f_2 exist nowhere)
    public final void runUnusedKinds() {
        int i = this.caseId;
        // Only cases 0, 5, 7, 8, 13 and 21 do work here; any other caseId falls through and
        // returns.
        switch (i) {
            case 0:
                DispatchingPopupWindow dispatchingPopupWindow = (DispatchingPopupWindow) this.argument;
                boolean z = false;
                // The list counts as scrollable if it can move either down (1) or up (-1).
                if (dispatchingPopupWindow.canScrollVertically(1) || dispatchingPopupWindow.canScrollVertically(-1)) {
                    z = true;
                }
                ViewModelLazy viewModelLazy = (ViewModelLazy) this.owner;
                // isInitialized holds the last scrollable state, so setSpringEffect is called by
                // reflection only when that state changes. A list that becomes scrollable flips it
                // from false to true once, and later runs with the same state do nothing.
                if (viewModelLazy.isInitialized != z) {
                    viewModelLazy.isInitialized = z;
                    com.bumptech.glide.FontCallbackAndHelpers.y(dispatchingPopupWindow, "setSpringEffect", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(z)}, null);
                    // Only when the list becomes scrollable is a BaseAdapter told that its data
                    // changed, so the rows are bound again.
                    if (z && (dispatchingPopupWindow.getAdapter() instanceof BaseAdapter)) {
                        ((BaseAdapter) dispatchingPopupWindow.getAdapter()).notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                AuthWifiChecker checker = (AuthWifiChecker) this.owner;
                boolean authPassed = AuthWifiChecker.checkAuth(checker, (Context) this.argument, AuthWifiChecker.getCheckTarget(checker));
                // The check itself runs outside the lock. The result and the network info are
                // written, and waiters woken, inside it, so a thread waiting on the lock sees both
                // values together. A passed check stores 3 and a failed one stores 2.
                synchronized (AuthWifiChecker.getLock(checker)) {
                    AuthWifiChecker.setResult(checker, authPassed ? 3 : 2);
                    AuthWifiChecker.setNetworkInfo(checker, AuthWifiChecker.readNetworkInfo(checker, (Context) this.argument));
                    VLog.i("CheckAuthWifi", "recheckAuthWifi " + AuthWifiChecker.getNetworkInfo(checker) + " result " + AuthWifiChecker.getResult(checker));
                    AuthWifiChecker.getLock(checker).notifyAll();
                }
                return;
            case 7:
                androidx.room.n_2 tracker = ((androidx.room.o_2) this.owner).a.d;
                String[] names = (String[]) this.argument;
                // Holding tracker.j's lock keeps the entries from changing during the loop. Every
                // entry whose key is not a q_2 is passed the table names.
                synchronized (tracker.j) {
                    Iterator iterator = tracker.j.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        androidx.room.k_2 observerKey = (androidx.room.k_2) entry.getKey();
                        observerKey.getClass();
                        if (!(observerKey instanceof androidx.room.q_2)) {
                            ((androidx.room.l_2) entry.getValue()).a(names);
                        }
                    }
                }
                return;
            case 8:
                androidx.room.E_2 executor = (androidx.room.E_2) this.owner;
                try {
                    ((Runnable) this.argument).run();
                } finally {
                    executor.a();
                }
                return;
            case 13:
                ((DownloadManager) this.owner).startDownload((ContentValues) this.argument);
                return;
            case 21:
                ((kotlinx.coroutines.f_2) this.argument).z((kotlinx.coroutines.android.e_2) this.owner);
                return;
        }
    }
}
