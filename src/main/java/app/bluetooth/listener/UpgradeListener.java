/*
 * Callbacks during an upgrade: the chunk size tied to a connection state, progress events and
 * error details. Implementers subscribe under the UPGRADE category by default.
 */
package app.bluetooth.listener;

import app.events.SettingsCommand;
import app.events.Subscriber2;
import app.settings3.SettingCategory;
import upgrade.ConnectionState;
import upgrade.UpgradeErrorInfo;
import upgrade.UpgradeEvent;

public interface UpgradeListener extends Subscriber2 {

    void onChunkSize(ConnectionState connectionState, int chunkSize);

    void onProgress(UpgradeEvent upgradeEvent);

    void onError(UpgradeErrorInfo errorInfo);

    @Override
    default SettingsCommand getSubscription() {
        return SettingCategory.UPGRADE;
    }
}
