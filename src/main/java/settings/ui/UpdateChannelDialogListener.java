/*
 * Handles a choice in the traffic download dialog. The picked VersionItem's title becomes the item
 * summary, its value is saved under a multi-process key, and an ActionDispatcher is posted to run
 * 350 ms later.
 */
package settings.ui;

import android.content.DialogInterface;

import app.compat.MMKVUtil;
import app.menu.ActionDispatcher;

import com.vivo.weldezo.settings.SettingActivity;

import options.VersionItem;

import java.util.ArrayList;

public final class UpdateChannelDialogListener implements DialogInterface.OnClickListener {
    public final ArrayList items;
    public final SettingActivity activity;

    public UpdateChannelDialogListener(SettingActivity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList options = this.items;
        // The dialog index i selects the entry directly, so items must be in the same order as the
        // dialog's choices, and an out-of-range index throws.
        VersionItem versionItem = (VersionItem) options.get(i);
        SettingActivity settingActivity = this.activity;
        if (versionItem != null) {
            settingActivity.trafficDownloadItem.setSummary(versionItem.title);
        }
        MMKVUtil.putMultiProcessString("tws_devices_update_data_traffic_download", ((VersionItem) options.get(i)).value, "updater");
        settingActivity.trafficDownloadItem.postDelayed(new ActionDispatcher(20, this), 350L);
    }
}
