/*
 * Turns the raw config response into a TwsConfigBean on the activity and schedules the follow-up
 * UI work. Parsing happens on the calling thread. A non-null feature section queues the menu
 * refresh, and the closing check is queued last whether parsing succeeded, found nothing or threw.
 */
package app.tasks;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * 解析服务端返回的设备配置数据
 */
public final class ConfigResponseCallback implements ResponseCallback2 {
    public final UpgradeActivity activity;

    public ConfigResponseCallback(UpgradeActivity upgradeActivity) {
        this.activity = upgradeActivity;
    }

    @Override // vipc.helper.ResponseCallback2
    public final void onResponse(String str) {
        UpgradeActivity upgradeActivity = this.activity;
        LogJoiner.u("GET_CONFIG_BY_NAME => onResponse:", str, "_UpgradeActivity");

        try {
            try {
                Gson gson = new Gson();
                // If Gson throws on malformed JSON, the assignment never happens, and twsConfig
                // keeps whatever value it held before this response.
                upgradeActivity.twsConfig = gson.fromJson(str, TwsConfig.TwsConfigBean.class);
                TwsConfig.TwsConfigBean twsConfigBean = upgradeActivity.twsConfig;
                TwsLogUtils.logDebug("_UpgradeActivity", twsConfigBean == null ? "data is null" : "data is not null");

                if (upgradeActivity.twsConfig == null) {
                    TwsLogUtils.logDebug("_UpgradeActivity", "This Device is not tws Device ");
                } else if (upgradeActivity.twsConfig.getFeature() != null) {
                    upgradeActivity.twsConfig.getFeature().getSmartUpgrade();
                    upgradeActivity.runOnUiThread(new ConfigCheckTask(this, 0));
                } else {
                    TwsLogUtils.logDebug("_UpgradeActivity", "This Device Feature is null");
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("_UpgradeActivity", "GET_CONFIG_BY_NAME", e);
            }
        } finally {
            // Queued in finally so the activity is always rechecked; a null config or a missing
            // feature section then finishes the screen.
            upgradeActivity.runOnUiThread(new ConfigCheckTask(this, 1));
        }
    }
}
