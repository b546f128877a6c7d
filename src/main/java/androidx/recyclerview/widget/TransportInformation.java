package androidx.recyclerview.widget;

import protocol.PacketConfigType;

/**
 * A transport information the earbud reports: the config type in the first payload byte and its
 * value, big-endian and unsigned, in up to four bytes after it.
 */
public final class TransportInformation {
    /** The value; 0 when the payload carries none. */
    public final long b;
    /** The config type, or null for a code PacketConfigType does not know. */
    public final PacketConfigType c;

    public TransportInformation(byte[] payload) {
        this.c = payload.length > 0 ? PacketConfigType.fromValue(payload[0] & 0xFF) : null;
        long value = 0;
        for (int i = 1; i < payload.length && i <= 4; i++) {
            value = (value << 8) | (payload[i] & 0xFF);
        }
        this.b = value;
    }

    @Override
    public String toString() {
        return "TransportInformation{type=" + c + ", value=" + b + "}";
    }
}
