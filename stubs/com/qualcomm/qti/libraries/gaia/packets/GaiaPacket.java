/*
 * Stand-in for GaiaPacket of the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia.packets), a
 * vendor library not in this tree and not served: a GAIA command (vendor id, command id, payload) and
 * the acknowledgements and notifications it carries; the subclasses frame it for their transport.
 */
package com.qualcomm.qti.libraries.gaia.packets;

import com.qualcomm.qti.libraries.gaia.GaiaException;

public abstract class GaiaPacket {

    /** Set in the command id of an acknowledgement. */
    public static final int ACKNOWLEDGMENT_MASK = 0x8000;
    /** The command id of an event notification; its first payload byte is the event. */
    public static final int COMMAND_EVENT_NOTIFICATION = 0x4003;

    final int mVendorId;
    final int mCommandId;
    final byte[] mPayload;

    GaiaPacket(int vendorId, int commandId, byte[] payload) {
        mVendorId = vendorId;
        mCommandId = commandId;
        mPayload = payload != null ? payload : new byte[0];
    }

    public int getVendorId() {
        return mVendorId;
    }

    /** The command id as sent, acknowledgement bit included. */
    public int getCommandId() {
        return mCommandId;
    }

    /** The command without the acknowledgement bit. */
    public int getCommand() {
        return mCommandId & ~ACKNOWLEDGMENT_MASK;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public boolean isAcknowledgement() {
        return (mCommandId & ACKNOWLEDGMENT_MASK) != 0;
    }

    /** The status of an acknowledgement (its first payload byte), or -1 for other packets. */
    public int getStatus() {
        return isAcknowledgement() && mPayload.length > 0 ? mPayload[0] & 0xFF : -1;
    }

    /** The event of a notification (its first payload byte), or -1 for other packets. */
    public int getEvent() {
        return getCommand() == COMMAND_EVENT_NOTIFICATION && mPayload.length > 0 ? mPayload[0] & 0xFF : -1;
    }

    /** The bytes of the acknowledgement to this packet: the status, then the value if any. */
    public byte[] getAcknowledgementPacketBytes(int status, byte[] value) throws GaiaException {
        int length = value != null ? value.length : 0;
        byte[] payload = new byte[1 + length];
        payload[0] = (byte) status;
        if (length > 0) {
            System.arraycopy(value, 0, payload, 1, length);
        }
        return buildBytes(mVendorId, getCommand() | ACKNOWLEDGMENT_MASK, payload);
    }

    /** The packet framed for its transport. */
    public byte[] getBytes() throws GaiaException {
        return buildBytes(mVendorId, mCommandId, mPayload);
    }

    abstract byte[] buildBytes(int vendorId, int commandId, byte[] payload) throws GaiaException;
}
