package app.video.pager;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import quickstart.QuickStartBean;

/**
 * The logo row at the top of the quick start list; it shows the device's logo picture and no entry
 * data.
 */
public final class PagerHeaderViewHolder extends PagerViewHolder {
    public final ImageView icon;

    public PagerHeaderViewHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(android.R.id.icon);
    }

    /** The logo is read from its address (title), with its bundled drawable (type) until it loads. */
    @Override
    public final void bind(QuickStartBean bean, int position) {
        Glide.with(itemView).load(bean.title).placeholder(bean.type).into(icon);
    }
}
