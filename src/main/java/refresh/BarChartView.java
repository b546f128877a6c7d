package refresh;

/**
 * Listener told when the refresh layout starts a refresh.
 */
public interface BarChartView {
    void onRefresh();
}
