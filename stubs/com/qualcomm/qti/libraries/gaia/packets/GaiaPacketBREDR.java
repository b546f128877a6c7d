/*
 * Stand-in for GaiaPacketBREDR of the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia.packets),
 * a vendor library not in this tree and not served: a GAIA packet as sent over BR/EDR (RFCOMM): start
 * of frame 0xFF, version 1, flags (bit 0: a checksum byte ends the frame), payload length, vendor id
 * and command id (two big-endian bytes each), payload, and the optional XOR checksum.
 */
package com.qualcomm.qti.libraries.gaia.packets;

import com.qualcomm.qti.libraries.gaia.GaiaException;

public class GaiaPacketBREDR extends GaiaPacket {

    private static final int SOF = 0xFF;
    private static final int VERSION = 0x01;
    private static final int FLAG_CHECK_MASK = 0x01;
    private static final int HEADER_LENGTH = 8;
    private static final int MAX_PAYLOAD = 0xFF;

    public GaiaPacketBREDR(byte[] source) throws GaiaException {
        this(parse(source), source);
    }

    private GaiaPacketBREDR(int[] header, byte[] source) {
        super(header[0], header[1], copyPayload(source, header[2]));
    }

    public GaiaPacketBREDR(int vendorId, int commandId, byte[] payload) {
        super(vendorId, commandId, payload);
    }

    @Override
    byte[] buildBytes(int vendorId, int commandId, byte[] payload) throws GaiaException {
        if (payload.length > MAX_PAYLOAD) {
            throw new GaiaException("GAIA BR/EDR payload is longer than " + MAX_PAYLOAD + " bytes");
        }
        byte[] bytes = new byte[HEADER_LENGTH + payload.length];
        bytes[0] = (byte) SOF;
        bytes[1] = VERSION;
        bytes[2] = 0;
        bytes[3] = (byte) payload.length;
        bytes[4] = (byte) (vendorId >> 8);
        bytes[5] = (byte) vendorId;
        bytes[6] = (byte) (commandId >> 8);
        bytes[7] = (byte) commandId;
        System.arraycopy(payload, 0, bytes, HEADER_LENGTH, payload.length);
        return bytes;
    }

    /** vendor id, command id and payload length read from a frame, after checking it. */
    private static int[] parse(byte[] source) throws GaiaException {
        if (source == null || source.length < HEADER_LENGTH || (source[0] & 0xFF) != SOF) {
            throw new GaiaException("not a GAIA BR/EDR frame");
        }
        int length = source[3] & 0xFF;
        boolean checked = (source[2] & FLAG_CHECK_MASK) != 0;
        if (source.length < HEADER_LENGTH + length + (checked ? 1 : 0)) {
            throw new GaiaException("GAIA BR/EDR frame is shorter than its length");
        }
        if (checked) {
            int checksum = 0;
            for (int i = 0; i < HEADER_LENGTH + length; i++) {
                checksum ^= source[i];
            }
            if ((byte) checksum != source[HEADER_LENGTH + length]) {
                throw new GaiaException("GAIA BR/EDR frame has a wrong checksum");
            }
        }
        int vendorId = ((source[4] & 0xFF) << 8) | (source[5] & 0xFF);
        int commandId = ((source[6] & 0xFF) << 8) | (source[7] & 0xFF);
        return new int[]{vendorId, commandId, length};
    }

    private static byte[] copyPayload(byte[] source, int length) {
        byte[] payload = new byte[length];
        System.arraycopy(source, HEADER_LENGTH, payload, 0, length);
        return payload;
    }
}
