/*
 * When the dialog is cancelled, records an event for the controller's device with the given type
 * and btn_name "0", then sends false to the channel. This is the same outcome as the non-zero-mode
 * branch of WifiAudioPositiveClickListener, so cancelling counts as a refusal.
 */
package com.vivo.tws.settings.wifiaudio;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.function.Consumer;

import app.earbud3.EarUtils;

public final class WifiAudioCancelListener implements DialogInterface.OnCancelListener {
    public final DualWifiAudioController controller;
    public final String type;
    public final Consumer<Boolean> channel;

    public WifiAudioCancelListener(DualWifiAudioController controller, String type, Consumer<Boolean> channel) {
        this.controller = controller;
        this.type = type;
        this.channel = channel;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("btn_name", "0");
        EarUtils.reportEarInfo(controller.getBluetoothDevice().getAddress(), "A102|10259", params);

        // The answer is sent only after the report call returns.
        this.channel.accept(Boolean.FALSE);
    }
}
