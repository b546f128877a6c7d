package app.bluetooth5;

import app.dongle2.EarUtils;

import java.util.Objects;

/**
 * 连接对象
 *
 */
public final class BtLink {
    public final String address;
    public final BtLinkProfile transport;
    public boolean reconnectable;
    /**
     * Instantiates a new Link.
     *
     * @param address   the address
     * @param transport the transport
     */
    public BtLink(String address, BtLinkProfile transport) {
        this.address = address;
        this.transport = transport;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        BtLink that = (BtLink) obj;
        // Equality needs the same address (case-sensitive) and the same transport; reconnectable
        // is ignored, so a reconnectable link equals a plain one with the same pair.
        return this.address.equals(that.address) && this.transport == that.transport;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, transport);
    }

    @Override
    public String toString() {
        // The address is masked, so log output does not show the full value.
        return "Link{" +
                "address='" + EarUtils.maskMacAddress(address) + '\'' +
                ", transport=" + transport +
                '}';
    }

    /**
     * Instantiates a new reconnectable Link.
     *
     * @param address         the address
     * @param transport       the transport
     * @param reconnectMarker unused
     */
    public BtLink(String address, BtLinkProfile transport, int reconnectMarker) {
        // The third argument's value is never read; choosing this constructor is what sets
        // reconnectable.
        this.address = address;
        this.transport = transport;
        reconnectable = true;
    }
}
