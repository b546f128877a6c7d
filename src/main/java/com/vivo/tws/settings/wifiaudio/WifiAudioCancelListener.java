package com.vivo.tws.settings.wifiaudio;

import android.content.DialogInterface;

import app.earbud3.EarUtils;

public final class WifiAudioCancelListener implements DialogInterface.OnCancelListener {
    public final DualWifiAudioController controller;
    public final String type;
    public final kotlinx.coroutines.channels.q_2 channel;

    public WifiAudioCancelListener(DualWifiAudioController controller, String type, kotlinx.coroutines.channels.q_2 channel) {
        this.controller = controller;
        this.type = type;
        this.channel = channel;
    }

    /**
     * Cancelling counts as a refusal. It reports btn_name "0" and passes FALSE, like the non-zero
     * modes of WifiAudioPositiveClickListener, so the waiting side needs no separate cancel case.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        EarUtils.reportEarInfo(controller.bluetoothDevice.getAddress(), "A102|10259", kotlin.collections.B_2.U(new hd.l_2("type", type), new hd.l_2("btn_name", "0")));


        Boolean value = Boolean.FALSE;
        kotlinx.coroutines.channels.p_2 channelRef = (kotlinx.coroutines.channels.p_2) this.channel;
        channelRef.h(value);
        channelRef.c0(null);
    }
}
