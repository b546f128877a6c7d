/*
 * Upgrade listener for SettingActivity that clears the version item's summary when a check starts.
 * When a result code arrives, it records the check time and code and refreshes the version item.
 * It then either shows a toast or saves the upgrade info and opens the upgrade page. The download,
 * Bluetooth and progress callbacks do nothing.
 */
package settings.ui;

import com.google.gson.Gson;
import com.vivo.weldezo.settings.SettingActivity;
import com.vivo.weldezo.widget.VersionUpdateListContent;

import app.core.TypedHolder;
import app.earbud3.EarUtils;
import app.json.CommonUtils;
import app.earbud3.GsonUtils;

import logutil.TwsLogUtils;

import tws.upgrade.TwsFrontUpgradeManager;
import tws.upgrade.UpgradeListener;

public final class UpgradeCheckCallback implements UpgradeListener {
    public final SettingActivity activity;

    public UpgradeCheckCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckStart() {
        SettingActivity settingActivity = this.activity;
        VersionUpdateListContent versionUpdateListContent = settingActivity.versionUpdateItem;
        versionUpdateListContent.setSummary("");
        versionUpdateListContent.setViewVisibility(4, versionUpdateListContent.progressBar2);
    }

    @Override
    public final void onApkDownload(int i, String str) {
    }

    @Override
    public final void onBluetoothStateChanged(boolean z) {
    }

    @Override
    public final void onProgress(float f) {
    }

    @Override
    public final void onUpgradeInfo(int i, TypedHolder upgradeInfo) {
        SettingActivity settingActivity = this.activity;
        settingActivity.versionUpdateItem.setWidgetType(2);
        settingActivity.appUpgradeCode = i;
        long currentTimeMillis = System.currentTimeMillis();
        // The time and code are saved before the code is examined, so every result, including
        // unknown codes, updates the last-check record.
        CommonUtils.putLongPref(settingActivity.self, "check_version_update_lasttime", currentTimeMillis);
        CommonUtils.putIntPref("last_check_version_code", i, settingActivity.self);
        TwsLogUtils.logDebug("SettingActivity", "checkUpgrade code == " + i);
        settingActivity.setupVersionItem();
        // Codes -1 and 1 to 4 show a toast and hide the badge, 0 and 6 to 8 show the badge and
        // save the info, and 5 or any other code changes nothing further.
        switch (i) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
                EarUtils.showToast(settingActivity.self, settingActivity.getString(2131821156));
                settingActivity.versionUpdateItem.setSummary("5.0.2.2.41.5");
                settingActivity.versionUpdateItem.setBadgeVisible(false);
                return;
            case 0:
            case 6:
            case 7:
            case 8:
                settingActivity.versionUpdateItem.setBadgeVisible(true);
                Gson gson = GsonUtils.getGson();
                // When GsonUtils.getGson() is null, null is saved as the info.
                String json = gson != null ? gson.toJson(upgradeInfo) : null;
                // apply writes in the background, so the JSON may not be on disk yet when
                // openUpgradePage runs, though readers of the same preferences already see it.
                CommonUtils.getTwsConfigPrefs(settingActivity.self).edit().putString("last_check_version_info", json).apply();
                settingActivity.versionUpdateItem.setSummary("5.0.2.2.41.5");
                // The upgrade page checks again on resuming; that answer must not open it once more.
                TwsFrontUpgradeManager.getInstance(settingActivity.self).removeListener(this);
                settingActivity.openUpgradePage();
                return;
            default:
                return;
        }
    }
}
