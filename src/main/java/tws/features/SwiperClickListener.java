/*
 * A click handler for one feature row: it opens WeldeZoSwiperActivity at the row's index, with the
 * device name and the feature count, and starts it for a result.
 */
package tws.features;

import android.content.Intent;
import android.view.View;

import com.vivo.tws.feature.WeldeZoFeaturesActivity;
import com.vivo.tws.feature.WeldeZoSwiperActivity;

public final class SwiperClickListener implements View.OnClickListener {
    public final int index;
    public final FeatureListAdapter adapter;

    public SwiperClickListener(FeatureListAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        WeldeZoFeaturesActivity host = this.adapter.hostActivity;
        // Nothing happens while the adapter's hostActivity has not been set.
        if (host != null) {
            Intent swiperIntent = new Intent(host, WeldeZoSwiperActivity.class);
            swiperIntent.putExtra("index", this.index);
            swiperIntent.putExtra("device_name", host.deviceName);
            // feature_num is the host activity's own feature list size, not the adapter's copy of
            // the list.
            swiperIntent.putExtra("feature_num", host.features.size());
            // The package is set so the intent resolves only inside this app.
            swiperIntent.setPackage(host.getPackageName());
            host.startActivityForResult(swiperIntent, 0);
        }
    }
}
