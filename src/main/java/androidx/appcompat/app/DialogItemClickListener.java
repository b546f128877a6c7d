package androidx.appcompat.app;

import android.view.View;
import android.widget.AdapterView;

import app.dialog.AlertParams;
import app.dialog.DialogController;

/**
 * Row click listener of a dialog's item list (kind 1, the only kind built): the params' item
 * listener gets the dialog and the row position, and a list without a check mark closes the
 * dialog after the click.
 */
public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final int kind;
    public final DialogController controller;

    public DialogItemClickListener(AlertParams params, int kind, DialogController controller) {
        this.params = params;
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.itemClickListener.onClick(controller.host, position);
        if (!params.checkable) {
            controller.host.dismiss();
        }
    }
}
