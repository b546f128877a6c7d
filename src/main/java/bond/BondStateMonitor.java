package bond;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import logutil.TwsLogUtils;

/**
 * Watches the bond and connection state of the devices that the pair popup shows. It keeps the
 * set of bonded addresses current and drops a watched device once it is bonded and connected.
 */
public final class BondStateMonitor {
    private static final String TAG = "BondStateMonitor";

    public final Context context;
    /** Addresses of the devices being watched. */
    public final Set<String> monitoredDevices = new CopyOnWriteArraySet<>();
    /** Addresses of the devices bonded with this phone, as last read. */
    public final Set<String> bondedDevices = new CopyOnWriteArraySet<>();
    /** Addresses of the devices seen connected while listening. */
    private final Set<String> connectedDevices = new CopyOnWriteArraySet<>();
    public boolean registered;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String address = device.getAddress();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                TwsLogUtils.logInfo(TAG, "bond state of " + address + ": " + state);
                if (state == BluetoothDevice.BOND_BONDED) {
                    bondedDevices.add(address);
                    if (connectedDevices.contains(address) && monitoredDevices.remove(address)) {
                        TwsLogUtils.logInfo(TAG, "paired and connected: " + address);
                    }
                } else if (state == BluetoothDevice.BOND_NONE) {
                    bondedDevices.remove(address);
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                // A watched device that is bonded and now connected needs no more watching.
                connectedDevices.add(address);
                if (bondedDevices.contains(address) && monitoredDevices.remove(address)) {
                    TwsLogUtils.logInfo(TAG, "paired and connected: " + address);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                connectedDevices.remove(address);
            }
        }
    };

    public BondStateMonitor(Context context) {
        this.context = context;
    }

    /** Reads the bonded devices and starts listening. */
    public void start() {
        refresh();
        if (!registered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /** Reloads the bonded addresses from the adapter. */
    public void refresh() {
        bondedDevices.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                bondedDevices.add(device.getAddress());
            }
        } catch (SecurityException e) {
            TwsLogUtils.logError(TAG, "refresh: no permission to read bonded devices");
        }
    }

    public void startMonitor(BluetoothDevice device) {
        monitoredDevices.add(device.getAddress());
        start();
    }

    public void startMonitoring(BluetoothDevice device) {
        startMonitor(device);
    }

    public void startMonitoring(List<BluetoothDevice> devices) {
        for (BluetoothDevice device : devices) {
            monitoredDevices.add(device.getAddress());
        }
        start();
    }

    public void stopMonitor() {
        monitoredDevices.clear();
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
            connectedDevices.clear();
        }
    }

    public void release() {
        stopMonitor();
        bondedDevices.clear();
    }
}
