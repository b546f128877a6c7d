package app.packet;

/**
 * A packet that carries a label naming the device it goes to or came from.
 */
public interface AddressedPacket {
    void setLabel(String label);

    String getLabel();
}
