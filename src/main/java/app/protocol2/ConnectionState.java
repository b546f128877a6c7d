package app.protocol2;

import protocol.PacketConfigType;

/**
 * The packet size settings a transport reports. Declaration order fixes the ordinals that
 * listeners read (2 = available size, 3 = optimum size).
 */
public enum ConnectionState {
    MAX_TX(PacketConfigType.MAX_TX_PACKET_SIZE),
    OPTIMUM_TX(PacketConfigType.OPTIMUM_TX_PACKET_SIZE),
    MAX_RX(PacketConfigType.MAX_RX_PACKET_SIZE),
    OPTIMUM_RX(PacketConfigType.OPTIMUM_RX_PACKET_SIZE);

    /**
     * Cached once, because values() returns a new array on every call.
     */
    public static final ConnectionState[] ALL;
    private final PacketConfigType info;

    private ConnectionState(PacketConfigType packetConfigType) {
        this.info = packetConfigType;
    }

    /**
     * Linear search by identity. Returns null for a type that matches no size setting.
     */
    public static ConnectionState fromInfo(PacketConfigType packetConfigType) {
        for (ConnectionState state : ALL) {
            if (state.info == packetConfigType) {
                return state;
            }
        }
        return null;
    }

    static {
        ALL = ConnectionState.values();
    }
}
