package player;

/**
 * Receives the messages sent to a player component.
 */
public interface MessageTarget {

    void handleMessage(int messageType, Object payload);

    /** Frees what the target holds. */
    void release();
}
