package packet;

/**
 * A packet that knows which device it belongs to, by the device's address.
 */
public interface AddressedPacket extends Packet {

    void setIdentifier(String identifier);

    String getIdentifier();

    default void setAddress(String address) {
        setIdentifier(address);
    }
}
