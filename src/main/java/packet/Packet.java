package packet;

/**
 * A protocol packet: a command with its payload. A reply carries its status in the first
 * payload byte, 0 meaning success.
 */
public interface Packet {

    int getCommand();

    byte[] getPayload();

    /** The whole packet as sent on the link. */
    byte[] toBytes();

    /** True for a reply; a request is not flagged. */
    default boolean isFlagged() {
        return false;
    }

    /** The status byte of a reply, or -1 when the payload is empty. */
    default int getStatus() {
        byte[] payload = getPayload();
        return payload != null && payload.length > 0 ? payload[0] & 0xFF : -1;
    }

    default boolean isSuccess() {
        return getStatus() == 0;
    }

    default byte[] getBytes() {
        return toBytes();
    }

    /** The vendor id: the leading unsigned short of the packet, -1 when it is shorter. */
    default int getVendorId() {
        byte[] bytes = toBytes();
        return bytes != null && bytes.length >= 2 ? ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF) : -1;
    }

    /** A request: not flagged as a reply. */
    default boolean isCommand() {
        return !isFlagged();
    }

    /** A reply that reports success. */
    default boolean isResponse() {
        return isFlagged() && isSuccess();
    }

    /** A reply that reports a failure. */
    default boolean isError() {
        return isFlagged() && !isSuccess();
    }
}
