/*
 * A Runnable whose kind picks the action: 0 and 1 both ask the host's grid view to reapply window
 * insets, and any other value binds the host's selfRef to its ResponsiveManager.
 */
package app.grid;

public final class ApplyInsetsRunnable implements Runnable {
    public final int kind;
    public final GridIndentDelegate host;

    public ApplyInsetsRunnable(GridIndentDelegate host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.host.gridView.requestApplyInsets();
                return;
            case 1:
                this.host.gridView.requestApplyInsets();
                return;
            default:
                GridIndentDelegate gridIndentDelegate = this.host;
                // attachSubject rebuilds the responsive state and fires onBindResponsive.
                gridIndentDelegate.baseStateManager.attachSubject(gridIndentDelegate.selfRef);
                return;
        }
    }
}
