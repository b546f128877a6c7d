package app.weldezo.ipc;

import android.bluetooth.BluetoothDevice;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the TWS service, implemented on the client by WeldeZoProxy. Each method
 * throws RemoteException when the transaction fails, for example when the service process dies.
 */
public interface IWeldeZo extends IInterface {
    int getAudioMode() throws RemoteException;

    int getDeviceMode(BluetoothDevice device) throws RemoteException;

    int getDeviceParam(BluetoothDevice device) throws RemoteException;

    int getDeviceRssi(BluetoothDevice device) throws RemoteException;

    String getDeviceName(BluetoothDevice device) throws RemoteException;

    String getFirmwareVersion() throws RemoteException;

    int getProtocolVersion() throws RemoteException;

    int getState() throws RemoteException;

    int getVersion() throws RemoteException;

    /**
     * The callback is handed to the service as a binder and may be null.
     */
    String invokeCommand(String command, ITwsCallback twsCallback) throws RemoteException;

    boolean isDeviceConnected(BluetoothDevice device) throws RemoteException;

    boolean isDeviceSupported(BluetoothDevice device) throws RemoteException;

    void setNotifier(ITwsNotifier notifier) throws RemoteException;
}
