/*
 * Callbacks for a link's connection state changes and for connection results that carry an error
 * value. Implementers subscribe under the CONNECTION setting category by default.
 */
package app.bluetooth.listener;

import app.bluetooth5.ConnectError;
import app.connection.ConnectionLink;
import app.bluetooth5.ConnectionState;
import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.settings3.SettingCategory;

public interface ConnectionListener extends Subscriber2 {

    void onConnectionStateChanged3(ConnectionLink link, ConnectionState connectionState);

    void onConnectionChanged(ConnectionLink link, ConnectError connectError);

    @Override
    default SettingsCommand getSubscription() {
        return SettingCategory.CONNECTION;
    }
}
