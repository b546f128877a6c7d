package refresh;

import android.view.View;

import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

/**
 * Passes the layout's pull stages on to its refresh header, when the header takes them; a
 * refresh also goes to the layout's refresh listener.
 */
public final class AnimationTarget {
    public final NestedScrollRefreshLoadMoreLayout layout;

    public AnimationTarget(NestedScrollRefreshLoadMoreLayout layout) {
        this.layout = layout;
    }

    private OptionItem header() {
        View header = layout.refreshHeader;
        return header instanceof OptionItem ? (OptionItem) header : null;
    }

    public void onPrepare() {
        OptionItem header = header();
        if (header != null) {
            header.onPrepare();
        }
    }

    public void onMove(int offset, boolean beyondThreshold, boolean isDragging, boolean isPullingDown) {
        OptionItem header = header();
        if (header != null) {
            header.onMove(offset, beyondThreshold, isDragging, isPullingDown);
        }
    }

    public void onRelease() {
        OptionItem header = header();
        if (header != null) {
            header.onRelease();
        }
    }

    public void onRefresh() {
        View header = layout.refreshHeader;
        if (header instanceof EarbudStatusManager) {
            ((EarbudStatusManager) header).onRefresh();
        }
        if (layout.refreshListener != null) {
            layout.refreshListener.onRefresh();
        }
    }

    // Called once the header is back at its rest position.
    public void onComplete() {
        OptionItem header = header();
        if (header != null) {
            header.onReboundAnimationEnd();
        }
    }

    public void onReset() {
        OptionItem header = header();
        if (header != null) {
            header.onReset();
        }
    }
}
