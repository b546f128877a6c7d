/*
 * Identifies a device link by address and transport. equals and hashCode use only these two
 * fields, so the mutable connected flag never affects equality or lookups in hash collections.
 */
package link;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public final class Link {

    /** Address of the link. */
    public final String address;

    /** Transport layer type. */
    public final Transport transport;

    /** The application layer link is connected. */
    public boolean connected;

    public Link(String address, Transport transport) {
        this.address = address;
        this.transport = transport;
    }

    public Link(String address, Transport transport, boolean connected) {
        this.address = address;
        this.transport = transport;
        this.connected = connected;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Link link = (Link)o;
        // address must be non-null here, or equals throws NullPointerException; transport is an
        // enum, so == compares constants.
        return address.equals(link.address) && transport == link.transport;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(address, transport);
    }

    @Override
    public final String toString() {
        return "Link{" + "address='" + address + '\'' + ", transport=" + transport + '}';
    }
}
