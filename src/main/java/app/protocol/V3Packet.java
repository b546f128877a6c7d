package app.protocol;

import app.dongle2.EarUtils;

import net.melvilin.MessageFrame;
import net.packet.Packet;

import java.util.Objects;

/**
 * Constructs a V3 packet using the separate fields.
 */
public class V3Packet extends MessageFrame implements Packet {

    /**
     * The payload header data which contains information of a features command.
     */
    public final V3Command header;

    /**
     * The payload is the data part which followed the header in a message frame in v3.
     */
    public final byte[] payload;

    /**
     * Payload is stored by reference, not copied. Header must be non-null because its fields are
     * read here.
     */
    public V3Packet(final int identifier, final V3Command header, final byte[] payload) {
        super(identifier);
        this.header = header;
        this.payload = payload;
        Objects.hash(identifier, header.mFeatureId, header.mCommandPart);
    }

    public final boolean isCommand() {
        return V3PacketType.COMMAND == this.header.mType;
    }

    @Override
    public final boolean isResponse() {
        return V3PacketType.RESPONSE == this.header.mType;
    }

    @Override
    public final boolean isError() {
        return V3PacketType.ERROR == this.header.mType;
    }

    @Override
    public final boolean isNotification() {
        return V3PacketType.NOTIFICATION == this.header.mType;
    }

    @Override
    public final int getCommand() {
        // Only the 7-bit command part is returned; feature id and type are dropped.
        return this.header.mCommandPart;
    }

    @Override
    public final int getPayloadType() {
        // The full raw value is returned, so feature, type and command all stay in it.
        return this.header.mRawCommand;
    }

    @Override
    public final byte[] getPayload() {
        return this.payload;
    }

    @Override
    public final String toString() {
        // The "vendor" label prints messageId.
        return "V3Packet{" +
                "version=V3" +
                ", vendor=" + EarUtils.toHex16(messageId) +
                ", command=" + header +
                '}';
    }

}
