package app.protocol;

/**
 * Version 3 protocol packet without any decoded fields of its own.
 */
public final class V3PlainPacket extends V3Packet {

    /**
     * The data is passed unchanged as the payload, and no fields are decoded from it.
     */
    public V3PlainPacket(final int identifier, final V3Command command, final byte[] data) {
        super(identifier, command, data);
    }

}
