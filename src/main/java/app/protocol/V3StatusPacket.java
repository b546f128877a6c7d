/*
 * Reads the first payload byte as unsigned and maps it to a V3ErrorStatus, which is kept in
 * mErrorStatus.
 */
package app.protocol;

import app.dongle2.EarUtils;

/**
 * Version 3 protocol packet that contains a status value.
 */
public final class V3StatusPacket extends V3Packet {

    public final V3ErrorStatus mErrorStatus;

    public V3StatusPacket(final int identifier, final V3Command command, final byte[] data) {
        super(identifier, command, data);
        mErrorStatus = V3ErrorStatus.fromValue(EarUtils.getUnsignedByte(data, 0, -1));
    }

}
