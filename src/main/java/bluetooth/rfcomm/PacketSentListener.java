package bluetooth.rfcomm;

/**
 * Told when a packet has been written to the link.
 */
public interface PacketSentListener {

    void onPacketSent();
}
