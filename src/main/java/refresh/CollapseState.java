package refresh;

import android.view.View;

import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

/**
 * Passes the layout's pull stages on to its load-more footer, when the footer takes them; a
 * load also goes to the layout's load-more listener.
 */
public final class CollapseState {
    public final NestedScrollRefreshLoadMoreLayout layout;

    public CollapseState(NestedScrollRefreshLoadMoreLayout layout) {
        this.layout = layout;
    }

    private OptionItem footer() {
        View footer = layout.loadMoreFooter;
        return footer instanceof OptionItem ? (OptionItem) footer : null;
    }

    public void onPrepare() {
        OptionItem footer = footer();
        if (footer != null) {
            footer.onPrepare();
        }
    }

    public void onMove(int offset, boolean beyondThreshold, boolean isDragging, boolean isPullingDown) {
        OptionItem footer = footer();
        if (footer != null) {
            footer.onMove(offset, beyondThreshold, isDragging, isPullingDown);
        }
    }

    public void onRelease() {
        OptionItem footer = footer();
        if (footer != null) {
            footer.onRelease();
        }
    }

    public void onLoadMore() {
        View footer = layout.loadMoreFooter;
        if (footer instanceof CollapsibleView) {
            ((CollapsibleView) footer).onLoadMore();
        }
        if (layout.loadMoreListener != null) {
            layout.loadMoreListener.onLoadMore();
        }
    }

    // Called once the footer is back at its rest position.
    public void onComplete() {
        OptionItem footer = footer();
        if (footer != null) {
            footer.onReboundAnimationEnd();
        }
    }

    public void onReset() {
        OptionItem footer = footer();
        if (footer != null) {
            footer.onReset();
        }
    }
}
