/*
 * Holds the settings flags and device chosen at construction and applies them when the callback
 * delivers a settings string. A null bundle or a missing "GetEarbudSettings" value leaves the
 * widget unchanged.
 */
package com.vivo.ui.base.thirdapp.util;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import app.weldezo.ipc.TwsCallbackStub;

/**
 * 设置项事件处理类
 */
public final class SettingsBundleHandler extends TwsCallbackStub {
    public final boolean zendeDex;
    public final boolean noiseControl;
    public final boolean listeningMode;
    public final boolean touchControl;
    public final BluetoothDevice device;
    public final boolean autoConnect;

    public SettingsBundleHandler(boolean zendeDex, boolean noiseControl, boolean listeningMode, boolean touchControl, BluetoothDevice device, boolean autoConnect) {

        this.zendeDex = zendeDex;
        this.noiseControl = noiseControl;
        this.listeningMode = listeningMode;
        this.touchControl = touchControl;
        this.device = device;
        this.autoConnect = autoConnect;
    }

    @Override
    public final void onEvent(Bundle bundle) {
        if (bundle != null) {
            String result = bundle.getString("GetEarbudSettings");
            if (result != null) {
                // The event-type argument is null here; EarbudEventHandler uses that slot for its
                // type and passes null for these flags instead.
                AppWidgetUtils.updateEarbudSettings(result, zendeDex, noiseControl, listeningMode, touchControl, device, null, autoConnect);
            }
        }
    }
}
