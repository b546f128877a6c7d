/*
 * Turns grid indentation off on the given GridContainerDelegate and then refreshes the grid, so
 * the refresh draws with indentation off. The action value only picks the switch branch, and every
 * branch makes the same two calls in the same order.
 */
package scan.listener;

import app.grid.GridContainerDelegate;
import com.vivo.tws.settings.log.view.LogFeedbackRecordActivity;
import com.vivo.weldezo.scan.ScanActivity;

public final class GridIndentTask implements Runnable {

    /**
     * Chooses the branch in run; any value outside 0 to 3 falls to the default, which behaves the
     * same.
     */
    public final int action;

    public final GridContainerDelegate gridView;

    public GridIndentTask(GridContainerDelegate gridContainerDelegate, int i) {
        this.action = i;
        this.gridView = gridContainerDelegate;
    }

    @Override
    public final void run() {
        int action = this.action;
        GridContainerDelegate gridContainerDelegate = this.gridView;
        switch (action) {
            case 0:
                String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
                gridContainerDelegate.setGridIndent(false);
                gridContainerDelegate.refreshGrid();
                return;
            case 1:
                gridContainerDelegate.setGridIndent(false);
                gridContainerDelegate.refreshGrid();
                return;
            case 2:
                gridContainerDelegate.setGridIndent(false);
                gridContainerDelegate.refreshGrid();
                return;
            case 3:
                int i = LogFeedbackRecordActivity.DEFAULT_VALUE;
                gridContainerDelegate.setGridIndent(false);
                gridContainerDelegate.refreshGrid();
                return;
            default:
                gridContainerDelegate.setGridIndent(false);
                gridContainerDelegate.refreshGrid();
                return;
        }
    }
}
