/*
 * Draws the rows of AlertDialogBuilder2's multiple-choice list with ArrayAdapter's standard
 * binding, then marks a row checked when the builder's checkedItems entry for its position is
 * true.
 */
package app.dialog;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.torviria.core.utils.TypefaceWeightUtils;

import java.util.ArrayList;

public final class CheckedListAdapter extends ArrayAdapter {
    public final AlertDialogBuilder2 builder;

    public CheckedListAdapter(AlertDialogBuilder2 alertDialogBuilder2, ContextWrapper contextWrapper, int resource, ArrayList arrayList) {
        super(contextWrapper, resource, android.R.id.text1, arrayList);
        this.builder = alertDialogBuilder2;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // The parent binds the item text into text1 of a new or recycled row view.
        View itemView = super.getView(position, view, viewGroup);
        AlertDialogBuilder2 alertDialogBuilder2 = this.builder;
        if (alertDialogBuilder2.checkedItems != null) {
            CheckedTextView checkedTextView = (CheckedTextView) itemView.findViewById(android.R.id.text1);
            TypefaceWeightUtils.k(checkedTextView);
            // A false entry leaves the view's checked state as it is; position must lie within
            // checkedItems.
            if (alertDialogBuilder2.checkedItems[position] && checkedTextView != null) {
                checkedTextView.setChecked(true);
            }
        }
        return itemView;
    }
}
