package com.qualcomm.qti.gaiaclient.core.gaia.packets.v3;

import android.support.annotation.NonNull;

/**
 * <p>Class used to represent a packet version 3 as a notification packet type.</p>
 *
 */
public class NotificationPacket extends V3Packet {

    /**
     * Wraps a V3 PDU whose type is a notification; feature and command come from the PDU through
     * the V3Packet getters.
     */
    public NotificationPacket(final V3PDU pdu){
        super(pdu);
    }

    /**
     * The notification data is the PDU payload.
     */
    @NonNull
    public byte[] getData() {
        return getPdu().getPayload();
    }
}
