package app.video.pager;

import android.view.View;

import quickstart.QuickStartBean;

/**
 * The logo row at the top of the quick start list; its layout holds no entry data.
 */
public final class PagerHeaderViewHolder extends PagerViewHolder {

    public PagerHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(QuickStartBean bean, int position) {
    }
}
