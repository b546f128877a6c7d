/*
 * Handles setting-screen clicks for one action code chosen at construction. Code 0 opens the
 * personal information list, 1 passes a fixed address to MiscUtils.w, 2 opens the widget
 * instructions, 3 opens the privacy statement, and any other code starts the upgrade path. Cases
 * 0, 2 and 3 each build an explicit Intent limited to the app's own package, and they log rather
 * than rethrow any exception from starting it.
 */
package settings.ui;

import android.content.Intent;
import android.view.View;

import app.analytics.DeviceHelper;
import app.core.ComponentHub;
import app.earbud3.EarUtils;

import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.weldezo.home.privacy.UserInfoCollectListActivity;
import com.vivo.weldezo.home.privacy.UserPrivacyStatementActivity;
import com.vivo.weldezo.settings.AddWidgetInstructionsActivity;
import com.vivo.weldezo.settings.SettingActivity;

import logutil.TwsLogUtils;

import tws.upgrade.TwsFrontUpgradeManager;

import java.util.HashMap;

public final class SettingClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick; values other than 0 to 3 all take the upgrade branch, so a
     * negative or unknown code also starts an upgrade check.
     */
    public final int action;
    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingActivity settingActivity = this.activity;
        switch (action) {
            case 0:
                int i = SettingActivity.DEFAULT_VALUE;
                TwsLogUtils.logInfo("SettingActivity", "onClickPersonalInfoCollectList");
                try {
                    Intent intent = new Intent(settingActivity, (Class<?>) UserInfoCollectListActivity.class);
                    // The package comes from settingActivity.self, so the Intent resolves only
                    // inside this app.
                    intent.setPackage(settingActivity.self.getPackageName());
                    settingActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("SettingActivity", "onClickPersonalInfoCollectList Exception", e);
                    return;
                }
            case 1:
                // A fixed web address and the activity context are passed to MiscUtils.w.
                com.bumptech.glide.MiscUtils.w("https://beian.miit.gov.cn/", settingActivity.self);
                return;
            case 2:
                int i2 = SettingActivity.DEFAULT_VALUE;
                TwsLogUtils.logInfo("SettingActivity", "onAddWidget");
                try {
                    Intent intent2 = new Intent(settingActivity, (Class<?>) AddWidgetInstructionsActivity.class);
                    intent2.setPackage(settingActivity.self.getPackageName());
                    settingActivity.startActivity(intent2);
                    // The report runs only after startActivity returns; if starting throws, the
                    // catch is reached and no ear-info report is sent.
                    EarUtils.reportDeviceEarInfo(settingActivity.bluetoothDevice, "A102|10251", new HashMap());
                    return;
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("SettingActivity", "onClickPrivacyPolicy Exception", e2);
                    return;
                }
            case 3:
                int i3 = SettingActivity.DEFAULT_VALUE;
                TwsLogUtils.logInfo("SettingActivity", "onClickPrivacyPolicy");
                try {
                    Intent intent3 = new Intent(settingActivity, (Class<?>) UserPrivacyStatementActivity.class);
                    intent3.setPackage(settingActivity.self.getPackageName());
                    settingActivity.startActivity(intent3);
                    return;
                } catch (Exception e3) {
                    TwsLogUtils.logErrorWithThrowable("SettingActivity", "onClickPrivacyPolicy Exception", e3);
                    return;
                }
            default:
                ComponentHub componentHub = ComponentHub.getInstance(settingActivity.self);
                String packageName = settingActivity.getPackageName();
                componentHub.getClass();
                // When isApkExists is true the upgrade page opens directly; otherwise
                // deviceListener is added before checkNewVersion is called for this package.
                if (VivoUpgradeClient.isApkExists(settingActivity, packageName)) {
                    settingActivity.openUpgradePage();
                } else {
                    // Listening again, as opening the upgrade page stops the listener.
                    TwsFrontUpgradeManager.getInstance(settingActivity).addListener(settingActivity.deviceListener);
                    TwsFrontUpgradeManager.getInstance(settingActivity).checkNewVersion(settingActivity.self.getPackageName());
                }
                // The trace event is reported in both branches.
                DeviceHelper.reportTraceEvent("A102|3|2|10", null);
                return;
        }
    }
}
