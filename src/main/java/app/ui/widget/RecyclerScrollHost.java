/*
 * Adapts a RecyclerView to the ScrollHost interface. Scroll metrics, item count and scrollBy pass
 * straight through, while listeners are wrapped in ScrollEndListener and TouchEventForwarder
 * before registration. The host also holds state that ScrollEndListener reads: the
 * overScrollController to notify and a needsSettle flag that the listener clears after each
 * callback. getOverlay2 resolves its overlay once and caches it.
 */
package app.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import app.delegate2.DelegatingHandler;
import app.caltavo.DispatchRunnable;

public final class RecyclerScrollHost implements ScrollHost {
    /**
     * Stays null until assigned from outside. While it is null, ScrollEndListener runs its
     * fallback DeferredTask instead of notifying a controller.
     */
    public OverScrollController overScrollController;
    public final RecyclerView recyclerView;
    /**
     * Requests one settleOverScroll on the next scroll callback. ScrollEndListener resets it to
     * false after every callback, whether or not a controller is attached.
     */
    public boolean needsSettle = false;
    public ViewGroupOverlay overlay = null;

    /**
     * The constructor casts, so passing any View that is not a RecyclerView throws
     * ClassCastException.
     */
    public RecyclerScrollHost(View view) {
        recyclerView = (RecyclerView) view;
    }

    @Override
    public final ViewGroupOverlay getOverlay2() {
        ViewGroupOverlay overlay = this.overlay;
        if (overlay == null) {
            ViewGroup current = recyclerView;
            ViewGroup targetView = null;
            boolean unsupported = true;
            while (true) {
                // isViewOfClass returns false when a class cannot be loaded, so a layout class
                // absent from the app just fails the match.
                boolean found = ViewUtils.isViewOfClass(current, "com.vivo.sybenix.nestedScroll.NestedScrollLayout");
                if (!(found)) {
                    found = ViewUtils.isViewOfClass(current, "com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout");
                    if (!(found)) {
                        found = ViewUtils.isViewOfClass(current, "com.torviria.widget.smartrefresh.VSmartRefreshLayout");
                    }
                }
                if (found) {
                    break; // Found the enclosing scroll layout
                }
                if (current != null) {
                    ViewParent p = current.getParent();
                    unsupported = !(p instanceof ViewGroup);
                    if (unsupported) {
                        current = null;
                    } else {
                        current = (ViewGroup) p;
                    }
                } else {
                    current = null;
                }
                // Reaching a parent that is not a ViewGroup sets current to targetView, which is
                // still null here, so the RecyclerView's own overlay is used.
                if (current == null) {
                    current = targetView;
                    break;
                }
            }
            targetView = current;
            if (targetView == null) {
                overlay = recyclerView.getOverlay();
            } else {
                overlay = targetView.getOverlay();
            }
            this.overlay = overlay;
        }
        return overlay;
    }

    @Override
    public final int getHorizontalScrollExtent() {
        return recyclerView.computeHorizontalScrollExtent();
    }

    @Override
    public final void prepareAdapter() {
        recyclerView.getAdapter();
    }

    @Override
    public final int getVerticalScrollExtent2() {
        return recyclerView.computeVerticalScrollExtent();
    }

    @Override
    public final void addScrollListener(DeferredTask idleAction) {
        ScrollEndListener listener = new ScrollEndListener(this, idleAction);
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public final int getVerticalScrollOffset2() {
        return recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public final int getLayoutCount() {
        RecyclerView recyclerView = this.recyclerView;
        int count = 0;
        boolean hasManager = ((recyclerView != null) && (recyclerView.getLayoutManager() != null));
        if (hasManager) {
            count = recyclerView.getLayoutManager().getItemCount();
        }
        return count;
    }

    @Override
    public final void scrollVerticalBy(int scrollDelta) {
        recyclerView.scrollBy(0, scrollDelta);
    }

    @Override
    public final int getVerticalScrollRange2() {
        return recyclerView.computeVerticalScrollRange();
    }

    @Override
    public final void postAction(int mode) {
        // Posting queues the action on the RecyclerView's message queue, so it runs after the
        // current call returns, with the fixed code 3 passed alongside the mode.
        DispatchRunnable action = new DispatchRunnable(mode, 3, this);
        recyclerView.post(action);
    }

    @Override
    public final int getHorizontalScrollRange2() {
        return recyclerView.computeHorizontalScrollRange();
    }

    @Override
    public final void addTouchListener(DelegatingHandler handler) {
        TouchEventForwarder listener = new TouchEventForwarder(handler);
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    public final int getHorizontalScrollOffset2() {
        return recyclerView.computeHorizontalScrollOffset();
    }
}
