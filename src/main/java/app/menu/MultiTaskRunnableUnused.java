package app.menu;

import android.view.View;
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
     * Always case 1, with the view as the argument that is re-posted on each animation frame.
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
                // The view re-posts this runnable on the next animation frame for as long as
                // settling continues. It stops once the presenter is null or continueSettling()
                // returns false.
                if (searchPresenter != null && searchPresenter.continueSettling()) {
                    View view = (View) this.argument;
                    WeakHashMap weakHashMap = androidx.core.view.I_2.a;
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
                return;
        }
    }

    // case 10
    private void run10() {
        {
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
                kotlinx.coroutines.r dispatcher = ((TaskQueue) this.owner).dispatcher;
                // Runs queued tasks back to back on this thread. A task that throws is handed to
                // the coroutine exception handler, and the loop carries on with the next task.
                while (true) {
                    try {
                        ((Runnable) this.argument).run();
                    } catch (Throwable throwable) {
                        kotlinx.coroutines.w_2.m(throwable, CoroutineContextHolder.INSTANCE);
                    }
                    Runnable nextTask = ((TaskQueue) this.owner).pollTask();
                    if (nextTask != null) {
                        // This runnable is reused for the next task by overwriting argument, which
                        // is why argument is not final.
                        this.argument = nextTask;
                        // taskCount goes up only when another task is waiting. It reaches 16 once
                        // 16 tasks have run and a 17th is pending. It is never reset inside the
                        // loop, so after that point J() is checked after every task.
                        taskCount++;
                        // After 16 tasks in a row, yield to the dispatcher if it asks for it
                        if (taskCount >= 16 && dispatcher.J()) {
                            // When it yields, this same object is dispatched again with the next
                            // task already in argument, so that task is not lost. taskCount is a
                            // local, so the re-dispatched run starts counting from 0 again.
                            dispatcher.I((TaskQueue) this.owner, this);
                            return;
                        }
                    } else {
                        return;
                    }
                }
        }
    }

    /**
     * Always case 20. The argument is built here rather than passed in.
     */
    private void constructorKind20(EventBus eventBus) {
        this.caseId = 20;
        this.owner = eventBus;
        this.argument = new androidx.compose.ui.input.pointer.d_2(16, false);
    }

    // case 20
    private void run20() {
        {
                PendingPost pendingPost = ((androidx.compose.ui.input.pointer.d_2) this.argument).G();
                // A run with nothing pending is treated as a bug and throws rather than delivering
                // nothing.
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
                // With no callback attached, the loaded typeface is dropped.
                if (fontCallback != null) {
                    fontCallback.onTypefaceLoaded(typeface);
                    return;
                }
                return;
        }
    }
}
