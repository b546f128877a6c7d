package protocol;

/**
 * A GAIA packet tagged with the address (MAC) of its device.
 */
public interface AddressedPacket extends Packet, packet.AddressedPacket {

    default void setMac(String mac) {
        setIdentifier(mac);
    }
}
