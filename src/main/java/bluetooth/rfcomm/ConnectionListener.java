/*
 * Callbacks for connection state changes and errors, called by the connection and its reader.
 */
package bluetooth.rfcomm;

import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;

public interface ConnectionListener {
    void onConnectionStateChanged(ConnectionState state);
    void onConnectionError(ConnectError error);
}
