/*
 * Stores the Bluetooth profile proxy it is given on the shared TwsBleScanManager: type 0 fills
 * headsetProfile and any other type fills a2dpProfile. The first time a proxy arrives for a
 * profile, with productSolution "SAMSUNG" and both Wi-Fi and Bluetooth connected, it drops any
 * queued handler messages 1 and 2 and sends message 2 at once.
 */
package app.blescan;

import android.bluetooth.BluetoothProfile;

public final class BleProfileServiceListener implements BluetoothProfile.ServiceListener {
    /**
     * Chooses the branch in onServiceConnected: 0 means headset, any other value means A2DP.
     */
    public final int type;
    public final TwsBleScanManager manager;

    public BleProfileServiceListener(TwsBleScanManager twsBleScanManager, int i) {
        this.type = i;
        this.manager = twsBleScanManager;
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public final void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
        switch (this.type) {
            case 0:
                TwsBleScanManager twsBleScanManager = this.manager;
                // Read before the overwrite, so message 2 is sent only when a null field gets a
                // non-null proxy. Later callbacks for the same profile send nothing.
                boolean z = twsBleScanManager.headsetProfile == null;
                twsBleScanManager.headsetProfile = bluetoothProfile;
                boolean z2 = bluetoothProfile == null;
                if (z && !z2 && "SAMSUNG".equals(TwsBleScanManager.productSolution) && twsBleScanManager.isWifiConnected() && twsBleScanManager.isBtConnected()) {
                    // Clearing both codes first leaves message 2 as the only one queued, so an
                    // older message 1 cannot run after it.
                    twsBleScanManager.handler.removeMessages(1);
                    twsBleScanManager.handler.removeMessages(2);
                    twsBleScanManager.handler.sendEmptyMessage(2);
                    break;
                }
                break;
            default:
                TwsBleScanManager twsBleScanManager2 = this.manager;
                boolean z3 = twsBleScanManager2.a2dpProfile == null;
                twsBleScanManager2.a2dpProfile = bluetoothProfile;
                boolean z4 = bluetoothProfile == null;
                if (z3 && !z4 && "SAMSUNG".equals(TwsBleScanManager.productSolution) && twsBleScanManager2.isWifiConnected() && twsBleScanManager2.isBtConnected()) {
                    twsBleScanManager2.handler.removeMessages(1);
                    twsBleScanManager2.handler.removeMessages(2);
                    twsBleScanManager2.handler.sendEmptyMessage(2);
                    break;
                }
                break;
        }
    }

    /**
     * The switch has no cases, so a disconnect leaves the stored proxy fields unchanged.
     */
    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public final void onServiceDisconnected(int i) {
        switch (this.type) {
        }
    }

    private final void handleProfileConnected(int i) {
    }

    private final void handleProfileDisconnected(int i) {
    }
}
