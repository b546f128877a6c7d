package menu;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import androidx.appcompat.widget.VToolbarInternal;

import content.ContentHolder;
import toolbar.ToolbarMenuItem;

/**
 * Presents a toolbar menu. It tracks the item whose action view is expanded, the hosts that show
 * that view, and where the view sat before it was moved, so collapsing puts it back.
 */
public final class ToolbarMenuPresenter {
    public ToolbarMenuItem expandedItem;
    /** Shows action views of items with the collapse flag. */
    public VToolbarInternal toolbarHost;
    /** Shows action views of items with flag 32. */
    public ActionViewHost secondaryHost;
    public final ArrayList expandListeners = new ArrayList();
    /** The expanded action view with its former parent, index and layout params. */
    public final ContentHolder actionViewHolder = new ContentHolder();

    public final void collapseItem(ToolbarMenuItem item) {
        if (toolbarHost != null) {
            toolbarHost.hideActionView(item);
        }
        if (secondaryHost != null) {
            secondaryHost.hideActionView(item);
        }
        ContentHolder holder = actionViewHolder;
        View view = (View) holder.view;
        // The view goes back to the parent and position it had before the item expanded.
        if (view != null && holder.parent != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            int index = Math.min(holder.index, holder.parent.getChildCount());
            if (holder.layoutParams != null) {
                holder.parent.addView(view, index, holder.layoutParams);
            } else {
                holder.parent.addView(view, index);
            }
        }
        holder.owner = null;
        holder.view = null;
        holder.parent = null;
        holder.layoutParams = null;
        holder.index = -1;
        item.actionViewExpanded = false;
        expandedItem = null;
    }
}
