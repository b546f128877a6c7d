package listeners;

import refresh.BarChartView;
import refresh.EditButtonView;

/**
 * Listener of a refresh layout for both of its actions: refresh and load more.
 */
public interface RefreshLoadMoreListener extends BarChartView, EditButtonView {
}
