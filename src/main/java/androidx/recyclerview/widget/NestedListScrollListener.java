package androidx.recyclerview.widget;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

/**
 * The scroll listener of a list inside a scrolling container. Kind 2 serves NestedScrollLayout (its
 * child list): the layout learns whether the list's scroll has come to rest, which its spring
 * animation checks for a pager before it stops at an edge.
 */
public final class NestedListScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public NestedListScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (kind == 2) {
            ((NestedScrollLayout) target).pageScrollStateChangeEnd = newState == RecyclerView.SCROLL_STATE_IDLE;
        }
    }
}
