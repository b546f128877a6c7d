package adapter;

/**
 * Click callback that a recommend list takes for its items.
 */
public interface RecommendItemCallback {
}
