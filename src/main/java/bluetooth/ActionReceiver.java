package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import btaction.ActionHandler;
import logutil.TwsLogUtils;
import securitykey.SecurityKeyManager;

/**
 * The Bluetooth event manager's handler of one action kind: 0 adapter state, 1 bond state, 2 device
 * class, 3 battery level, 4 name or alias, 5 UUIDs. The adapter coming on and a new bond add the
 * bonded devices the manager does not know yet; the other kinds change nothing the manager keeps.
 */
public final class ActionReceiver implements ActionHandler {
    private static final String TAG = "BluetoothEventManager";

    public final SecurityKeyManager manager;
    public final int kind;

    public ActionReceiver(SecurityKeyManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void handle(Context context, Intent intent, BluetoothDevice device) {
        switch (kind) {
            case 0:
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                    manager.addBondedDevices();
                }
                break;
            case 1:
                if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR) == BluetoothDevice.BOND_BONDED) {
                    manager.addBondedDevices();
                }
                break;
            default:
                TwsLogUtils.logDebug(TAG, "action " + intent.getAction() + " for " + (device == null ? "no device" : "a device"));
                break;
        }
    }
}
