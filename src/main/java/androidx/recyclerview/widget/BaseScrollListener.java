package androidx.recyclerview.widget;

/**
 * A {@link RecyclerView.OnScrollListener} whose subclasses implement the short names: a is told
 * of a new scroll state, b of each scroll by dx, dy. Both do nothing unless overridden.
 */
public abstract class BaseScrollListener extends RecyclerView.OnScrollListener {

    public void a(RecyclerView recyclerView, int newState) {
    }

    public void b(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        a(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        b(recyclerView, dx, dy);
    }
}
