/*
 * Handles RecyclerView scroll callbacks for a RecyclerScrollHost. It passes the vertical delta to
 * the host's OverScrollController when one is attached and runs the fallback DeferredTask
 * otherwise.
 */
package app.ui.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.BaseScrollListener;

public final class ScrollEndListener extends BaseScrollListener {
    public final RecyclerScrollHost host;
    public final DeferredTask idleAction;

    public ScrollEndListener(RecyclerScrollHost host, DeferredTask idleAction) {
        this.host = host;
        this.idleAction = idleAction;
    }

    /**
     * scrollDelta is stored before refreshState so the refresh sees the new dy. needsSettle
     * triggers at most one settleOverScroll and is cleared on every call.
     */
    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        RecyclerScrollHost host = this.host;
        OverScrollController controller = host.overScrollController;
        if (controller != null) {
            controller.scrollDelta = dy;
            controller.refreshState();
            if (host.needsSettle) {
                host.overScrollController.settleOverScroll();
            }
        } else {
            idleAction.run();
        }
        host.needsSettle = false;
    }
}
