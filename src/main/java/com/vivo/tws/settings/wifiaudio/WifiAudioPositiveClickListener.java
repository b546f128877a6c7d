package com.vivo.tws.settings.wifiaudio;

import android.content.DialogInterface;

import app.earbud3.EarUtils;

/**
 * Dialog button handler that records the tap and hands the answer to a waiting channel. The
 * channel must be a p_2 for the casts below.
 */
public final class WifiAudioPositiveClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DualWifiAudioController controller;
    public final String type;
    public final kotlinx.coroutines.channels.q_2 channel;

    public WifiAudioPositiveClickListener(DualWifiAudioController controller, String type, kotlinx.coroutines.channels.q_2 channel, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.type = type;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            // Mode 0 records btn_name "1" and passes TRUE. Every other mode records "0" and passes
            // FALSE, the same as the cancel listener.
            case 0:
                EarUtils.reportEarInfo(controller.bluetoothDevice.getAddress(), "A102|10259", kotlin.collections.B_2.U(new hd.l_2("type", type), new hd.l_2("btn_name", "1")));

                Boolean value = Boolean.TRUE;
                kotlinx.coroutines.channels.p_2 channelRef = (kotlinx.coroutines.channels.p_2) this.channel;
                channelRef.h(value);
                channelRef.c0(null);
                return;
            default:
                EarUtils.reportEarInfo(controller.bluetoothDevice.getAddress(), "A102|10259", kotlin.collections.B_2.U(new hd.l_2("type", type), new hd.l_2("btn_name", "0")));

                Boolean value2 = Boolean.FALSE;
                kotlinx.coroutines.channels.p_2 channelRef2 = (kotlinx.coroutines.channels.p_2) this.channel;
                channelRef2.h(value2);
                channelRef2.c0(null);
                return;
        }
    }
}
