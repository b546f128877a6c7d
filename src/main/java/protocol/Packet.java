package protocol;

/**
 * A GAIA V1/V2 packet: command, flag and payload, readable under short names too.
 */
public interface Packet extends packet.Packet {

    @Override
    boolean isFlagged();

    /** True for the command that needs special handling by the transport. */
    boolean isSpecialCommand();

    boolean hasExtendedHeader();

    default int command() {
        return getCommand();
    }

    default byte[] payload() {
        return getPayload();
    }
}
