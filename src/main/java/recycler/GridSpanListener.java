package recycler;

/**
 * Listener that VRecyclerView takes for its grid span changes.
 */
public interface GridSpanListener {
}
