/*
 * Callbacks the upgrade manager sends to registered listeners; only onCheckStart has a default, an
 * empty body.
 */
package tws.upgrade;

import app.core.TypedHolder;

public interface UpgradeListener {

    void onUpgradeInfo(int status, TypedHolder info);

    void onBluetoothStateChanged(boolean bluetoothOff);

    void onApkDownload(int state, String detail);

    void onProgress(float progress);

    default void onCheckStart() {
    }
}
