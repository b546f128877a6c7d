/*
 * Receives the VIPC config reply and parses it with Gson into a TwsConfig. When the config has an
 * app config and the helper's context is an Activity, it posts a DispatchRunnable carrying the
 * device, the parsed config and the bean to the UI thread. Every other outcome, including a null
 * parse result or a non-Activity context, is logged as a data exception; parse failures are caught
 * and logged with the throwable.
 */
package app.home.preference;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import androidx.preference.LogJoiner;

import app.bluetooth.DispatchRunnable;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class FeaturesIntroduceCallback implements ResponseCallback2 {
    public final BluetoothDevice device;

    public final TwsConfig.TwsConfigBean bean;
    public final FeaturesIntroduceHelper helper;

    public FeaturesIntroduceCallback(FeaturesIntroduceHelper helper, BluetoothDevice device, TwsConfig.TwsConfigBean bean) {
        this.device = device;
        this.bean = bean;
        this.helper = helper;
    }

    /**
     * Handles the response from the VIPc call.
     */
    @Override
    public final void onResponse(String data) {
        LogJoiner.u("gotoWebFeaturePage CONNECT_DEVICE=>onResponse:", data, "FeaturesIntroduceHelper");

        try {
            TwsConfig twsConfig = new Gson().fromJson(data, TwsConfig.class);
            TwsLogUtils.logDebug("FeaturesIntroduceHelper", "gotoWebFeaturePage" + (twsConfig == null ? "data is null" : "data is not null"));
            if (twsConfig != null && twsConfig.getAppConfig() != null) {
                // runOnUiThread needs an Activity, so a plain Context falls through to the error
                // log below.
                if (helper.context instanceof Activity) {
                    ((Activity) helper.context).runOnUiThread(new DispatchRunnable(this, device, twsConfig, bean, 1));
                    // Returning here skips the data-exception log that every other path reaches.
                    return;
                }
            }
            TwsLogUtils.logError("FeaturesIntroduceHelper", "gotoWebFeaturePage data exception " + twsConfig);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("FeaturesIntroduceHelper", "gotoWebFeaturePage handleResponse, setConfigToCheckingManager parse data exception", e);

        }
    }
}
