/*
 * Declares the calls a client makes on the earbud service. These are getters for versions, signal
 * strength, batteries, charge and upgrade state and each earbud setting, setters for those
 * settings, and checks on a given BluetoothDevice. setTwsNotifier hands the service a callback
 * object. The nested Stub only attaches itself under its descriptor and resolves that binder back.
 * It overrides no transaction handling, so its subclass implements the methods directly.
 */
package com.vivo.vivotwslibrary;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of TwsService. The service hands out its Stub through getBinder(), and clients in
 * the same process read it back with Stub.asInterface.
 */
public interface IWeldeZo extends IInterface {

    abstract class Stub extends Binder implements IWeldeZo {
        /**
         * The constructor attaches under this key and asInterface looks it up with it, so both
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.vivo.vivotwslibrary.IWeldeZo";

        public Stub() {
            // Registering this object as the local interface is what lets queryLocalInterface find
            // it later.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface that the binder was attached with, or null for a null binder or one that
         * holds no IWeldeZo.
         */
        public static IWeldeZo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder from another process, so such a binder
            // also ends in null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWeldeZo) {
                return (IWeldeZo) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so the object handed to clients and the implementation
            // are the same instance.
            return this;
        }
    }

    /**
     * Registers the callback object that the service reports changes to.
     */
    void setTwsNotifier(IWeldeZoNotifier twsNotifier) throws RemoteException;

    String getEarBudSoftwareVersion() throws RemoteException;

    int getLeftEarBudSoftwareVersion() throws RemoteException;

    int getLeftEarBudHardwareVersion() throws RemoteException;

    int getRightEarBudSoftwareVersion() throws RemoteException;

    int getRightEarBudHardwareVersion() throws RemoteException;

    int getRssi() throws RemoteException;

    int getAutoPlayConf() throws RemoteException;

    int getANCConf() throws RemoteException;

    int getLeftEarBudBattery() throws RemoteException;

    int getRightEarBudBattery() throws RemoteException;

    int getBoxBattery() throws RemoteException;

    boolean isCharging() throws RemoteException;

    int getLeftDoubleClickFunc() throws RemoteException;

    int getRightDoubleClickFunc() throws RemoteException;

    int getWearMonitorConf() throws RemoteException;

    int getMicConf() throws RemoteException;

    int getVolumeAdjustConf() throws RemoteException;

    void setAncState(int state) throws RemoteException;

    void setAutoPlay(int value) throws RemoteException;

    void setVolumeAdjust(int value) throws RemoteException;

    void setRemoteDeviceName(String name) throws RemoteException;

    void setDoubleClickStart(int data) throws RemoteException;

    void setDoubleClickStartLeft(int data) throws RemoteException;

    void setDoubleClickStartRight(int data) throws RemoteException;

    void setEarMonitor(int value) throws RemoteException;

    void setMic(int value) throws RemoteException;

    boolean hasTwoEarbuds() throws RemoteException;

    int getUpgradeStateFromPref() throws RemoteException;

    int checkStateForEarbudsUpgrade() throws RemoteException;

    /**
     * Answers for the device passed in, not for a stored one.
     */
    boolean isGetInfoFromEarBud(BluetoothDevice device) throws RemoteException;

    boolean isTwsDevice(BluetoothDevice device) throws RemoteException;

    String getTwsPeerAddress(BluetoothDevice device) throws RemoteException;

    boolean hasNewVersion() throws RemoteException;

    int getCurrentEarStatus() throws RemoteException;

    boolean isVendorDevice(BluetoothDevice device) throws RemoteException;

    boolean isUpgrading() throws RemoteException;

    /**
     * Takes two devices: the one being asked about and leftDevice.
     */
    int getModelByDevice(BluetoothDevice bluetoothDevice, BluetoothDevice leftDevice) throws RemoteException;

    int getChargeState() throws RemoteException;

    void setLongPressLeft(int value) throws RemoteException;

    int getLeftLongPressFunc() throws RemoteException;

    void setLongPressRight(int value) throws RemoteException;

    int getRightLongPressFunc() throws RemoteException;

    int getNoiseModel() throws RemoteException;
}
