/*
 * Click listener that shows the activity's traffic dialog, calling showTrafficDialog first the
 * time the dialog is still null.
 */
package settings.ui;

import android.view.View;

import com.vivo.weldezo.settings.SettingActivity;

public final class ShowUpdateDialogListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ShowUpdateDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        // show is then called with no further check, so showTrafficDialog must leave trafficDialog
        // non-null.
        if (settingActivity.trafficDialog == null) {
            settingActivity.showTrafficDialog();
        }
        settingActivity.trafficDialog.show();
    }
}
