package refresh;

/**
 * The refresh header: starts its refreshing state when the pull is released past the threshold.
 */
public interface EarbudStatusManager {
    void onRefresh();
}
