package app.device;

import app.dongle2.EarUtils;
import bluetooth.rfcomm.PacketSentListener;

/**
 * A PDU queued for sending, holding its optional callback.
 */
public final class PendingSend {

    public final PacketSentListener callback;

    /**
     * A null pdu throws a NullPointerException when its length is read.
     */
    public PendingSend(byte[] pdu, PacketSentListener packetSentListener) {
        byte[] copy = new byte[pdu.length];
        EarUtils.safeArrayCopy(pdu, 0, copy, 0, copy.length);
        this.callback = packetSentListener;
    }
}
