package helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import connection.DeviceStateCallback;

/**
 * Passes the phone's Bluetooth broadcasts (adapter on/off, ACL link down, bond changes) to the
 * device state callbacks of the screens that are open. The registry listens from its first use
 * on; it is null when there is no application context to listen with.
 */
public final class DeviceStateManager extends BroadcastReceiver {
    public static final DeviceStateManager registry = create(appcontext.AppContextHolder.application);

    public final CopyOnWriteArrayList<DeviceStateCallback> listeners = new CopyOnWriteArrayList<>();

    private static DeviceStateManager create(Context context) {
        if (context == null) {
            return null;
        }
        DeviceStateManager manager = new DeviceStateManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.getApplicationContext().registerReceiver(manager, filter);
        return manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // A copy, so a callback may remove itself while the event is handed out.
        ArrayList<DeviceStateCallback> callbacks = new ArrayList<>(listeners);
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                for (DeviceStateCallback callback : callbacks) {
                    callback.onAdapterStateChanged();
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                for (DeviceStateCallback callback : callbacks) {
                    callback.handleAclDisconnected(device);
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                for (DeviceStateCallback callback : callbacks) {
                    callback.onBondStateChanged(state);
                }
                break;
            default:
                break;
        }
    }
}
