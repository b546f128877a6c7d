/*
 * Click listener that finishes the SettingActivity it was built with, whichever view was clicked.
 */
package settings.ui;

import android.view.View;

import com.vivo.weldezo.settings.SettingActivity;

public final class FinishActivityListener implements View.OnClickListener {
    public final SettingActivity activity;

    public FinishActivityListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
