/*
 * Handles a click on one row of the list built by ChoiceAdapter. It keeps the list's checked row
 * and the params' checkedItem in step, then notifies the item listener with the host dialog and
 * the row position.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.torviria.widget.dialog.RecycleListView;

public final class ChoiceItemClickListener2 implements View.OnClickListener {
    public final ChoiceAdapter adapterHolder;
    public final int position;

    public ChoiceItemClickListener2(ChoiceAdapter adapter, int position) {
        this.adapterHolder = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ChoiceAdapter adapter = this.adapterHolder;
        RecycleListView list = adapter.listView;
        AlertParams params = adapter.params;
        // Clicking the row that is already checked changes nothing here, but the listener below is
        // still called.
        if (params.checkable && this.position != params.checkedItem) {
            list.setItemChecked(this.position, true);
            list.setSelection(this.position);
            params.checkedItem = this.position;
        }
        DialogInterface.OnClickListener itemClickListener = params.itemClickListener;
        if (itemClickListener != null) {
            itemClickListener.onClick(adapter.controller.host, this.position);
            // A non-checkable list closes after a pick: TaskRunnable type 0 dismisses the dialog
            // 50 ms later. Without an item listener, nothing is dismissed.
            if (!params.checkable && v != null) {
                v.postDelayed(new TaskRunnable(0, this), 50L);
            }
        }
    }
}
