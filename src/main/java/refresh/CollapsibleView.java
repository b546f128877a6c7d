package refresh;

/**
 * The load-more footer: starts loading when pulled past the threshold.
 */
public interface CollapsibleView {
    void onLoadMore();
}
