package refresh;

/**
 * Listener told when the refresh layout starts loading more.
 */
public interface EditButtonView {
    void onLoadMore();
}
