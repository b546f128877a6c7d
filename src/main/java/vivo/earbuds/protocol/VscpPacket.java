package vivo.earbuds.protocol;

import protocol.Packet;

/**
 * One VSCP PDU: a 16-bit command, high byte first, followed by the payload. The 7-byte VSCP frame
 * header is added by the device when the PDU is sent. tag holds the address of the device the
 * packet belongs to.
 */
public final class VscpPacket implements Packet {
    public final int command;
    public final byte[] payload;
    public String tag;

    public VscpPacket(int command, byte[] payload) {
        this.command = command;
        this.payload = payload != null ? payload : new byte[0];
    }

    /**
     * Reads a PDU as carried in a frame. A PDU shorter than the command gives command 0 with an
     * empty payload.
     */
    public static VscpPacket fromPdu(byte[] pdu) {
        if (pdu == null || pdu.length < 2) {
            return new VscpPacket(0, new byte[0]);
        }
        int command = ((pdu[0] & 0xFF) << 8) | (pdu[1] & 0xFF);
        byte[] payload = new byte[pdu.length - 2];
        System.arraycopy(pdu, 2, payload, 0, payload.length);
        return new VscpPacket(command, payload);
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    /** A VSCP PDU carries no flag bit. */
    @Override
    public boolean isFlagged() {
        return false;
    }

    /** No VSCP command needs the transport's special handling. */
    @Override
    public boolean isSpecialCommand() {
        return false;
    }

    /** The frame header is added by the device, so the PDU itself has none. */
    @Override
    public boolean hasExtendedHeader() {
        return false;
    }

    @Override
    public byte[] toBytes() {
        byte[] pdu = new byte[payload.length + 2];
        pdu[0] = (byte) ((command >> 8) & 0xFF);
        pdu[1] = (byte) (command & 0xFF);
        System.arraycopy(payload, 0, pdu, 2, payload.length);
        return pdu;
    }

    @Override
    public String toString() {
        return "VscpPacket{command=" + command + ", payloadLength=" + payload.length + ", tag=" + tag + '}';
    }
}
