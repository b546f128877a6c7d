/*
 * Callbacks that receive device information as an untyped object and an update result code.
 * Implementers subscribe under the DEVICE_INFORMATION category by default.
 */
package app.bluetooth.listener;

import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.protocol2.ErrorCode2;
import app.settings3.SettingCategory;

public interface DeviceInformationListener extends Subscriber2 {

    void onDeviceInformation(Object deviceInformation);

    void onDeviceInfoUpdated(ErrorCode2 errorCode);

    @Override
    default SettingsCommand getSubscription() {
        return SettingCategory.DEVICE_INFORMATION;
    }
}
