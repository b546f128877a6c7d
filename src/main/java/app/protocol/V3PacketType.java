package app.protocol;

import logutil.TwsLogUtils;

/**
 * Packet types of v3 protocol
 */
public enum V3PacketType {

    /**
     * Command packet.
     */
    COMMAND(0x00),
    /**
     * Notification packet.
     */
    NOTIFICATION(0x01),
    /**
     * Response packet.
     */
    RESPONSE(0x02),
    /**
     * Error packet.
     */
    ERROR(0x03);

    private static final String TAG = "V3PacketType";

    public static final V3PacketType[] VALUES = V3PacketType.values();

    private final int mValue;

    V3PacketType(final int value) {
        mValue = value;
    }

    /**
     * Convert the given value to the V3PacketType object.
     */
    public static V3PacketType fromValue(final int typeValue) {
        // The 2-bit field from V3Command always matches one of 0-3. Any other value is logged and
        // becomes ERROR, which makes isError() true.
        for (final V3PacketType type : VALUES) {
            if (type.mValue == typeValue) {
                return type;
            }
        }
        TwsLogUtils.logWarning(TAG, "[valueOf] not type matches the given value: " + typeValue);
        return ERROR;
    }

    /**
     * Get the value of the packet type.
     */
    public final int getValue() {
        return mValue;
    }

}
