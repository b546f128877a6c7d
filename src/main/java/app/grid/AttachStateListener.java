/*
 * An attach-state listener for a GridIndentDelegate; kind selects a branch, but both branches do
 * the same work. Attaching to a window saves the host's default indent, and detaching unregisters
 * host.attachListener from the host's grid view.
 */
package app.grid;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final GridIndentDelegate host;

    public AttachStateListener(GridIndentDelegate host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 0:
                GridIndentDelegate.saveDefaultIndent(this.host);
                return;
            default:
                GridIndentDelegate.saveDefaultIndent(this.host);
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                GridIndentDelegate gridIndentDelegate = this.host;
                // The listener removed is the one stored in host.attachListener; when that is this
                // instance, later attach events no longer reach it.
                gridIndentDelegate.gridView.removeOnAttachStateChangeListener(gridIndentDelegate.attachListener);
                return;
            default:
                GridIndentDelegate gridIndentDelegate2 = this.host;
                gridIndentDelegate2.gridView.removeOnAttachStateChangeListener(gridIndentDelegate2.attachListener);
                return;
        }
    }
}
