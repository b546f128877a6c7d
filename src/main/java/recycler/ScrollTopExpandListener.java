package recycler;

/**
 * Listener that VRecyclerView keeps for its expand-on-scroll-to-top behaviour.
 */
public interface ScrollTopExpandListener {
}
