package transfer;

/**
 * A step of a data transfer that is handed on with a sent packet and run once the packet has gone
 * out.
 */
public interface TransferEvent {
    void dispatch();
}
