package app.video.pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.tws.settings.touch.TouchItemClickListener;

import app.ui.devicelist.DeviceListAdapter;
import quickstart.QuickStartBean;

/**
 * An entry row of the quick start list: its picture, title and description. The row keeps the
 * entry it shows, and a click on the row hands it to the list's owner.
 */
public final class PagerItemViewHolder extends PagerViewHolder {
    public final DeviceListAdapter adapter;
    public QuickStartBean item;
    public final ImageView icon;
    public final TextView title;
    public final TextView summary;

    public PagerItemViewHolder(DeviceListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.icon = itemView.findViewById(android.R.id.icon);
        this.title = itemView.findViewById(android.R.id.title);
        this.summary = itemView.findViewById(android.R.id.summary);
    }

    /**
     * The entry's picture is read from its address (title), with its bundled drawable (type) until
     * it loads; position and count name its title and description.
     */
    @Override
    public final void bind(QuickStartBean bean, int position) {
        this.item = bean;
        Glide.with(itemView).load(bean.title).placeholder(bean.type).into(icon);
        title.setText(bean.position);
        summary.setText(bean.count);
        itemView.setOnClickListener(new TouchItemClickListener(bean, adapter, position, 2));
    }
}
