/*
 * Parses the get_config reply into a TwsConfig. When the config holds an app config, it runs a
 * TaskRunnable with the device, the config and the context on the UI thread of the context's
 * Activity. A null parse result or a missing app config returns quietly. The context must be an
 * Activity; otherwise the cast throws, and that exception is logged like a parse failure.
 */
package app.home.preference;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.preference.LogJoiner;

import app.media.ui.TaskRunnable;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class QuickVoiceCallback implements ResponseCallback2 {

    public final Context context;
    public final BluetoothDevice device;

    public QuickVoiceCallback(BluetoothDevice device, Context context) {
        this.context = context;
        this.device = device;
    }

    /**
     * Handles the response from the VIPc call.
     */
    @Override
    public final void onResponse(String data) {
        LogJoiner.u("CONNECT_DEVICE=>onResponse:", data, "QuickVoiceHelper");

        try {
            TwsConfig twsConfig = new Gson().fromJson(data, TwsConfig.class);
            TwsLogUtils.logDebug("QuickVoiceHelper", twsConfig == null ? "data is null" : "data is not null");
            if (twsConfig == null || twsConfig.getAppConfig() == null) {
                return;
            }
            ((Activity) context).runOnUiThread(new TaskRunnable(device, twsConfig, 11, context));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("QuickVoiceHelper", "handleResponse, setConfigToCheckingManager parse data exception", e);
        }

    }


}
