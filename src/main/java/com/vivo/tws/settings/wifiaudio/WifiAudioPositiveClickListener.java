/*
 * Mode 0 records btn_name "1" and answers true. Any other mode records "0" and answers false, the
 * same as a cancel. Both branches send the type and the controller device's address under the same
 * event id before answering.
 */
package com.vivo.tws.settings.wifiaudio;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.function.Consumer;

import app.earbud3.EarUtils;

/**
 * Dialog button handler that records the tap and hands the answer to the waiting side, which
 * passes it on to its channel.
 */
public final class WifiAudioPositiveClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DualWifiAudioController controller;
    public final String type;
    public final Consumer<Boolean> channel;

    public WifiAudioPositiveClickListener(DualWifiAudioController controller, String type, Consumer<Boolean> channel, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.type = type;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is never read, so the answer is fixed when the listener is built, not
        // by which button was pressed. For example, mode 0 gives "1" and TRUE, while mode 1 gives
        // "0" and FALSE.
        switch (this.mode) {
            case 0:
                HashMap<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("btn_name", "1");
                EarUtils.reportEarInfo(controller.getBluetoothDevice().getAddress(), "A102|10259", params);

                this.channel.accept(Boolean.TRUE);
                return;
            default:
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("type", type);
                params2.put("btn_name", "0");
                EarUtils.reportEarInfo(controller.getBluetoothDevice().getAddress(), "A102|10259", params2);

                this.channel.accept(Boolean.FALSE);
                return;
        }
    }
}
