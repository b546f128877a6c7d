/*
 * Handles taps on rows of the multiple-choice list set up by AlertDialogBuilder2.updateDialog: it
 * copies the row's new checked state from the ListView into the builder's checkedItems, which is
 * the caller's own array, then reports dialog, position and state to the builder's listener.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class CheckedItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertDialogBuilder2 builder;
    public final Dialog dialog;
    public final ListView listView;

    public CheckedItemClickListener(AlertDialogBuilder2 alertDialogBuilder2, ListView listView, Dialog dialog) {
        this.builder = alertDialogBuilder2;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AlertDialogBuilder2 alertDialogBuilder2 = this.builder;
        boolean[] checkedItems = alertDialogBuilder2.checkedItems;
        ListView listView = this.listView;
        if (checkedItems != null) {
            // In multiple-choice mode the ListView has already toggled the row before onItemClick
            // runs, so isItemChecked returns the new state.
            checkedItems[position] = listView.isItemChecked(position);
        }
        alertDialogBuilder2.listener.onClick(this.dialog, position, listView.isItemChecked(position));
    }
}
