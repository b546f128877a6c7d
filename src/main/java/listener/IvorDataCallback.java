package listener;

import app.protocol3.V1V2Packet;

/**
 * Gets the IVOR plugin's incoming commands, acknowledgements and packet errors.
 */
public interface IvorDataCallback {

    /** Returns true when the command was handled. */
    boolean handleCommand(V1V2Packet packet);

    void onAck(V1V2Packet packet);

    void onError(V1V2Packet packet);
}
