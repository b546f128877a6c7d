package link;

/**
 * ConnectionState records the connection status.
 */
public enum ConnectionState {
    /** Device disconnected */
    DISCONNECTED(0x00),
    /** Device is in the process of connecting */
    CONNECTING(0x01),
    /** Device is connected */
    CONNECTED(0x02),
    /** Device is in the process of disconnecting */
    DISCONNECTING(0x03);

    private int mValue;

    ConnectionState(int value) {
        mValue = value;
    }

    /**
     * Returns the fixed code for this state, 0x00 to 0x03, which follows declaration order.
     */
    public final int getValue() {
        return mValue;
    }
}
