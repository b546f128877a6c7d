/*
 * Carries the settings flags and device from construction into AppWidgetUtils.updateEarbudSettings
 * once a settings request answers, passing the response string along with them.
 */
package com.vivo.ui.base.thirdapp.util;

import android.bluetooth.BluetoothDevice;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * 设置项响应回调
 */
public final class SettingsResponseCallback implements ResponseCallback2 {
    public final boolean zendeDex;
    public final boolean noiseControl;
    public final boolean listeningMode;
    public final boolean touchControl;
    public final BluetoothDevice device;
    public final boolean autoConnect;

    public SettingsResponseCallback(boolean zendeDex, boolean noiseControl, boolean listeningMode, boolean touchControl, BluetoothDevice device, boolean autoConnect) {
        this.zendeDex = zendeDex;
        this.noiseControl = noiseControl;
        this.listeningMode = listeningMode;
        this.touchControl = touchControl;
        this.device = device;
        this.autoConnect = autoConnect;
    }

    @Override
    public final void onResponse(String response) {
        TwsLogUtils.logDebug("AppWidgetUtilsExt", "getSettings response > " + response);
        // Unlike SettingsBundleHandler, no null check is made here: the response is logged and
        // passed on as received, with the event-type argument null.
        AppWidgetUtils.updateEarbudSettings(response, zendeDex, noiseControl, listeningMode, touchControl, device, null, autoConnect);
    }
}
