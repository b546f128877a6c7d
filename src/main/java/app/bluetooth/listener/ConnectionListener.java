package app.bluetooth.listener;

import app.connection.ConnectionDevice;
import app.connection.ConnectionInfo;
import app.bluetooth5.ConnectionState;
import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.settings3.SettingCategory;

/**
 * Defaults to the CONNECTION category. Its ConnectionState is the app.connection type, not the
 * protocol2 or upgrade type of the same name.
 */
public interface ConnectionListener extends Subscriber2 {

    void onConnectionStateChanged3(ConnectionDevice device, ConnectionState connectionState);

    void onConnectionChanged(ConnectionDevice device, ConnectionInfo connectionInfo);

    @Override
    default SettingsCommand getSubscription() {
        return SettingCategory.CONNECTION;
    }
}
