package androidx.compose.material.ripple;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.BluetoothAdapterHolder;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.SettingsStore;

/**
 * Holds the connection of each remote device the app has seen (B finds one, s and t add one),
 * and in its other uses a plain pair of values a and b.
 */
public final class DeviceConnectionCache {
    public Object a;
    public Object b;
    public int kind;
    public boolean flag;
    private final ArrayList<DeviceConnection> connections = new ArrayList<>();

    public DeviceConnectionCache() {
    }

    public DeviceConnectionCache(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    public DeviceConnectionCache(Object a, Object b, boolean flag) {
        this.a = a;
        this.b = b;
        this.flag = flag;
    }

    /** The device cache: a is the application context. */
    public DeviceConnectionCache(Context context, int kind) {
        this.a = context;
        this.kind = kind;
    }

    /** The cached connection of this device, or null when it has none yet. */
    public synchronized DeviceConnection B(BluetoothDevice device) {
        for (DeviceConnection connection : connections) {
            if (connection.device.equals(device)) {
                return connection;
            }
        }
        return null;
    }

    /** Adds a connection for the device, made with the client's adapter and profile settings. */
    public DeviceConnection s(BluetoothDevice device) {
        BleScanClient client = BleScanClient.getInstance((Context) a);
        return t((BluetoothAdapterHolder) client.primary, (SettingsStore) client.tertiary, device);
    }

    /** Adds a connection for the device with the given adapter and profile settings. */
    public synchronized DeviceConnection t(BluetoothAdapterHolder adapterHolder, SettingsStore settings, BluetoothDevice device) {
        DeviceConnection connection = new DeviceConnection((Context) a, adapterHolder, settings, device);
        connections.add(connection);
        return connection;
    }
}
