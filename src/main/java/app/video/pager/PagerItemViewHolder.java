package app.video.pager;

import android.view.View;

import app.ui.devicelist.DeviceListAdapter;
import quickstart.QuickStartBean;

/**
 * An entry row of the quick start list. The row keeps the entry it shows, so a click on the row
 * can hand it to the list's owner.
 */
public final class PagerItemViewHolder extends PagerViewHolder {
    public final DeviceListAdapter adapter;
    public QuickStartBean item;

    public PagerItemViewHolder(DeviceListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public final void bind(QuickStartBean bean, int position) {
        this.item = bean;
    }
}
