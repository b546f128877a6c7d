/*
 * A click handler that opens the system network settings screen by its intent action; if no
 * activity handles that action, the failure is logged and nothing else happens.
 */
package tws.features;

import android.content.Intent;
import android.view.View;

import com.vivo.tws.feature.TwsFeaturesWebActivity;

import logutil.TwsLogUtils;

public final class SettingsClickListener implements View.OnClickListener {
    public final TwsFeaturesWebActivity activity;

    public SettingsClickListener(TwsFeaturesWebActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        try {
            this.activity.startActivity(new Intent("android.settings.NETWORK_SETTINGS"));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsFeaturesWebActivity", "startActivity error", e);
        }
    }
}
