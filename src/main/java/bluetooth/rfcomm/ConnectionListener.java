package bluetooth.rfcomm;

import connection.ConnectError;
import connection.ConnectionState;

/**
 * Called on whichever thread changes the state or hits the error, including the socket reader.
 */
public interface ConnectionListener {
    void onConnectionStateChanged(ConnectionState state);
    void onConnectionError(ConnectError error);
}
