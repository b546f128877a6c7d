/*
 * Notification calls to a TWS notifier. TwsNotifierProxy sends each one as a one-way transaction,
 * so the caller does not wait for the receiver to handle it.
 */
package app.weldezo.ipc;

import android.bluetooth.BluetoothDevice;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITwsNotifier extends IInterface {
    void notifyCounters(int i, int i2, int i3, int i4) throws RemoteException;

    void notifyDeviceFlag(BluetoothDevice device, boolean z) throws RemoteException;

    void notifyDeviceInfo(BluetoothDevice device, int i, int i2, int i3) throws RemoteException;

    void notifyDeviceMetrics(int i, int i2, int i3, int i4, BluetoothDevice device) throws RemoteException;

    void notifyDeviceName(BluetoothDevice device, String str) throws RemoteException;

    void notifyDeviceState(BluetoothDevice device, boolean z, int i, int i2, int i3, int i4) throws RemoteException;

    /**
     * The proxy writes prefix and body before msgId, which is not the parameter order shown here.
     */
    void notifyMessage(int msgId, String prefix, String body) throws RemoteException;

    void notifyStatus(int i) throws RemoteException;

    void notifyValue(int i, int i2) throws RemoteException;
}
