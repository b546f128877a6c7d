/*
 * Base for outgoing frames: subclasses supply a payload and its type, and toBytes prefixes them
 * with the message id and the type as two-byte fields. getCommand reports the payload type, and
 * the identifier is a string set and read through the packet interface.
 */
package net.melvilin;

import packet.AddressedPacket;

import app.dongle2.EarUtils;

public abstract class MessageFrame implements AddressedPacket {

    public final int messageId;
    public String identifier;

    public MessageFrame(int messageId) {
        this.messageId = messageId;
    }

    // Message id at offset 0, payload type at offset 2, payload from offset 4
    public final byte[] toBytes() {
        byte[] payload = getPayload();
        // Four header bytes plus the payload: a 3-byte payload gives a 7-byte frame.
        byte[] bytes = new byte[4 + payload.length];
        EarUtils.INSTANCE.putShort(bytes, this.messageId, 0);
        EarUtils.INSTANCE.putShort(bytes, getPayloadType(), 2);
        System.arraycopy(getPayload(), 0, bytes, 4, payload.length);
        return bytes;
    }

    public abstract byte[] getPayload();

    public abstract int getPayloadType();

    /** A plain frame's command is its payload type. */
    @Override
    public int getCommand() {
        return getPayloadType();
    }

    public final int getMessageId() {
        return messageId;
    }

    @Override
    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public final String getIdentifier() {
        return identifier;
    }

}
