package refresh;

/**
 * A page whose list loads more items when pulled up at its end.
 */
public interface LoadMoreListener {
}
