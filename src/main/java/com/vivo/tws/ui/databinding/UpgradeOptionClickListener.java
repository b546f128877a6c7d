/*
 * Shows the OTA upgrade option picker from the upgrade settings screen. The first click builds a
 * single-choice dialog from the upgrade options array and caches it in the activity's
 * loadingDialog field. Later clicks reuse that cached dialog. Every click then attaches a new
 * dismiss listener, shows the dialog and reports an analytics event with the earbud's common
 * parameters.
 */
package com.vivo.tws.ui.databinding;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.ui.R;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import app.dalvaria.ui.DialogDismissListener;
import app.theme.list.DialogClickListener;
import logutil.TwsLogUtils;
import app.upgrade4.UpgradeSettingsViewModel;
import app.dialog.AlertDialogBuilder;

public final class UpgradeOptionClickListener implements android.view.View.OnClickListener {
    public UpgradeSettingsViewModel params;

    @Override // android.view.View.OnClickListener
    public void onClick(android.view.View view) {
        UpgradeSettingsViewModel upgradeSettingsViewModel = params;
        UpgradeSettingsActivity upgradeSettingsActivity = upgradeSettingsViewModel.settingsActivity;
        String networkName = upgradeSettingsViewModel.networkName;
        SimpleEarInfo earInfo = upgradeSettingsViewModel.earInfo;
        // The dialog is built only while the activity has none cached, so the preselected option
        // is fixed by the networkName seen on that first click.
        if (upgradeSettingsActivity.loadingDialog == null) {
            String[] stringArray = upgradeSettingsActivity.getResources().getStringArray(R.array.upgrade_options_entry);
            int i = 0;
            try {
                // networkName holds the chosen option index as text, so "2" preselects the third
                // entry. A null or non-numeric value makes parseInt throw; the error is logged and
                // index 0 stays checked.
                i = Integer.parseInt(networkName);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("UpgradeSettingsActivity", "convert error.", e);
            }
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(upgradeSettingsActivity.activity, -1);
            alertDialogBuilder.setTitleRes(R.string.tws_settings_category_ota_upgrade);
            alertDialogBuilder.setSingleChoiceItems(stringArray, i, new DialogClickListener(upgradeSettingsActivity, stringArray, 2, earInfo));
            alertDialogBuilder.setPositiveButtonRes(R.string.tws_dialog_yes, null);
            upgradeSettingsActivity.loadingDialog = alertDialogBuilder.create();
        }
        // This runs on every click, so the listener built from the current earInfo replaces the
        // one set on earlier clicks.
        upgradeSettingsActivity.loadingDialog.setOnDismissListener(new DialogDismissListener(3, earInfo));
        upgradeSettingsActivity.loadingDialog.show();
        FontCallbackAndHelpers.W(upgradeSettingsActivity.loadingDialog);
        // The event is reported after show, once per click, whether or not the dialog was newly
        // built.
        DeviceHelper.reportEventImmediate("A102|10152", EarUtils.buildCommonParams(earInfo));
    }
}
