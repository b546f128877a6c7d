/*
 * Callbacks for transport information with an error code, plus status and timestamp callbacks that
 * default to doing nothing, so an implementer only has to override onTransportInformation.
 * Subscription defaults to the TRANSPORT_INFORMATION category.
 */
package app.bluetooth.listener;

import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.protocol2.ConnectionState;
import app.protocol2.ErrorCode2;
import app.settings3.SettingCategory;

public interface TransportInformationListener extends Subscriber2 {

    void onTransportInformation(Object information, ErrorCode2 errorCode);

    default void onTransportStatus(ConnectionState status, int code) {
    }


    default void onTransportTimestamp(long timestamp) {
    }

    @Override
    default SettingsCommand getSubscription() {
        return SettingCategory.TRANSPORT_INFORMATION;
    }
}
