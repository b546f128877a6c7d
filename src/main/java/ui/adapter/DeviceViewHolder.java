/*
 * Holds a list item's view for RecyclerView, with a TextView field the constructor leaves unset.
 */
package ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public DeviceViewHolder(View itemView) {
        super(itemView);
    }
}
