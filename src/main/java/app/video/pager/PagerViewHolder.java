package app.video.pager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import quickstart.QuickStartBean;

/**
 * Row of the quick start list; subclasses fill their views from one entry at its position.
 */
public abstract class PagerViewHolder extends RecyclerView.ViewHolder {

    public PagerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(QuickStartBean bean, int position);
}
