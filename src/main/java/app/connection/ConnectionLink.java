package app.connection;

import java.util.Objects;

import link.Transport;

/**
 * A link the connection listeners hear about: the device address, the transport channel it runs
 * on, and whether the device is reached through a dongle.
 */
public final class ConnectionLink {

    public final String address;

    public final Transport channel;

    public final boolean isDongle;

    public ConnectionLink(String address, Transport channel, boolean isDongle) {
        this.address = address;
        this.channel = channel;
        this.isDongle = isDongle;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectionLink)) {
            return false;
        }
        ConnectionLink link = (ConnectionLink) o;
        return Objects.equals(address, link.address) && channel == link.channel && isDongle == link.isDongle;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(address, channel, isDongle);
    }

    @Override
    public final String toString() {
        return "ConnectionLink{address=" + address + ", channel=" + channel + ", isDongle=" + isDongle + "}";
    }
}
