/*
 * Callbacks for Bluetooth being enabled, disabled, or a bond returning to none. Implementers
 * subscribe under the BLUETOOTH setting category by default.
 */
package app.bluetooth.listener;

import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.settings3.SettingCategory;

public interface BluetoothStateListener extends Subscriber2 {

    void onEnabled();

    void onDisabled();

    /**
     * 解绑
     */
    void onBondStateNone();

    @Override
    default SettingsCommand getSubscription() {
        return SettingCategory.BLUETOOTH;
    }
}
