/*
 * Runs on the UI thread after a config response has been handled. Kind 0 refreshes the toolbar
 * menu item, and any other kind closes the upgrade screen when no usable config arrived.
 */
package app.tasks;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import logutil.TwsLogUtils;

/**
 * 设备配置请求返回后在 UI 线程执行的任务
 */
public final class ConfigCheckTask implements Runnable {
    public final int kind;
    public final ConfigResponseCallback owner;

    public ConfigCheckTask(ConfigResponseCallback configResponseCallback, int i) {
        this.kind = i;
        this.owner = configResponseCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ConfigResponseCallback configResponseCallback = this.owner;
        switch (i) {
            case 0:
                configResponseCallback.activity.toolbar.updateMenuItem(65521);
                break;
            default:
                UpgradeActivity upgradeActivity = configResponseCallback.activity;
                TwsConfig.TwsConfigBean twsConfigBean = upgradeActivity.twsConfig;
                // Finishing covers both a missing config and one without feature data.
                // ConfigResponseCallback posts this check from its finally block, so it also runs
                // after a parse failure.
                if (twsConfigBean == null || twsConfigBean.getFeature() == null) {
                    TwsLogUtils.logDebug("_UpgradeActivity", "config data is null ,so finnish view");
                    upgradeActivity.finish();
                }
                break;
        }
    }
}
