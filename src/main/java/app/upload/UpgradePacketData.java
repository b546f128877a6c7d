/*
 * Holds one upgrade packet's bytes, its response and acknowledgement flags, and the
 * ActionDispatcher given as its send type. The constructor takes isResponse before ackRequired,
 * the reverse of the field order.
 */
package app.upload;

import app.delegate.ActionDispatcher;

public final class UpgradePacketData {
    public final byte[] data;
    public final boolean ackRequired;
    public final boolean isResponse;


    public final ActionDispatcher packetType;

    public UpgradePacketData(byte[] data, boolean isResponse, boolean ackRequired, ActionDispatcher sendPacketType) {
        this.data = data;
        this.ackRequired = ackRequired;
        this.isResponse = isResponse;
        this.packetType = sendPacketType;
    }
}
