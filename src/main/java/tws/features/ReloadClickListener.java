/*
 * A click handler for retrying the web page: it clears the activity's error flag, sets the web
 * view's cache mode to 2 and loads the URL again.
 */
package tws.features;

import android.view.View;

import com.vivo.tws.feature.TwsFeaturesWebActivity;

public final class ReloadClickListener implements View.OnClickListener {
    public final TwsFeaturesWebActivity activity;

    public ReloadClickListener(TwsFeaturesWebActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The flag is cleared before loading, so the error callbacks of TwsFeaturesWebViewClient
        // can set it again if the reload fails.
        this.activity.isError = false;
        this.activity.webView.getSettings().setCacheMode(2);
        this.activity.loadWebUrl();
    }
}
