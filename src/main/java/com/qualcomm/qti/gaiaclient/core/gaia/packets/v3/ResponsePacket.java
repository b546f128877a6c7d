package com.qualcomm.qti.gaiaclient.core.gaia.packets.v3;

import android.support.annotation.NonNull;

/**
 * <p>Class used to represent a packet version 3 as a response packet type.</p>
 *
 */
public class ResponsePacket extends V3Packet {

    /**
     * Wraps a V3 PDU received as a response; feature and command come from the PDU through the
     * V3Packet getters.
     */
    public ResponsePacket(final V3PDU pdu) {
        super(pdu);
    }

    /**
     * The response data is the PDU payload.
     */
    @NonNull
    public byte[] getData() {
        return getPdu().getPayload();
    }

}
