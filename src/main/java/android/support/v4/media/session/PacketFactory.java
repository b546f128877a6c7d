package android.support.v4.media.session;

import app.protocol3.V1V2Packet;

/** Builds the request packets that a vendor plugin sends. */
public final class PacketFactory {

    private PacketFactory() {
    }

    /** A request for the vendor's command, carrying no payload. */
    public static V1V2Packet create(int vendor, int command) {
        return new V1V2Packet(null, vendor, command);
    }
}
