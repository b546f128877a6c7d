/*
 * Stand-in for GaiaPacketBLE of the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia.packets), a
 * vendor library not in this tree and not served: a GAIA packet as sent over BLE, the vendor id and
 * the command id (two big-endian bytes each) followed by the payload.
 */
package com.qualcomm.qti.libraries.gaia.packets;

import com.qualcomm.qti.libraries.gaia.GaiaException;

public class GaiaPacketBLE extends GaiaPacket {

    private static final int HEADER_LENGTH = 4;
    /** The transport number of BLE; any other number is BR/EDR. */
    public static final int TRANSPORT_BLE = 0;

    public GaiaPacketBLE(byte[] source) throws GaiaException {
        super(readShort(source, 0), readShort(source, 2), copyPayload(source));
    }

    public GaiaPacketBLE(int vendorId, int commandId, byte[] payload) {
        super(vendorId, commandId, payload);
    }

    /**
     * The bytes of a notification command (register, cancel or event) for event, with data after
     * the event byte, framed for the transport type.
     */
    public static byte[] buildGaiaNotificationPacket(int vendorId, int commandId, int event, byte[] data, int type)
            throws GaiaException {
        int length = data != null ? data.length : 0;
        byte[] payload = new byte[1 + length];
        payload[0] = (byte) event;
        if (length > 0) {
            System.arraycopy(data, 0, payload, 1, length);
        }
        GaiaPacket packet = type == TRANSPORT_BLE ? new GaiaPacketBLE(vendorId, commandId, payload)
                : new GaiaPacketBREDR(vendorId, commandId, payload);
        return packet.getBytes();
    }

    @Override
    byte[] buildBytes(int vendorId, int commandId, byte[] payload) {
        byte[] bytes = new byte[HEADER_LENGTH + payload.length];
        bytes[0] = (byte) (vendorId >> 8);
        bytes[1] = (byte) vendorId;
        bytes[2] = (byte) (commandId >> 8);
        bytes[3] = (byte) commandId;
        System.arraycopy(payload, 0, bytes, HEADER_LENGTH, payload.length);
        return bytes;
    }

    private static int readShort(byte[] source, int offset) throws GaiaException {
        if (source == null || source.length < HEADER_LENGTH) {
            throw new GaiaException("GAIA BLE packet is too short");
        }
        return ((source[offset] & 0xFF) << 8) | (source[offset + 1] & 0xFF);
    }

    private static byte[] copyPayload(byte[] source) {
        byte[] payload = new byte[source.length - HEADER_LENGTH];
        System.arraycopy(source, HEADER_LENGTH, payload, 0, payload.length);
        return payload;
    }
}
