/*
 * Declares what the earbud service reports back to a client. Settings arrive either as left and
 * right values or as one state. Battery and charge updates, version numbers, device status, and
 * download and install progress and results arrive too. The nested Stub follows the IWeldeZo
 * pattern: it attaches under its own descriptor, and asInterface resolves only a binder in the
 * same process.
 */
package com.vivo.vivotwslibrary;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks that TwsService sends to its clients: earbud settings, battery, versions and the
 * progress of a firmware download and install.
 */
public interface IWeldeZoNotifier extends IInterface {

    abstract class Stub extends Binder implements IWeldeZoNotifier {
        /**
         * This descriptor differs from that of IWeldeZo, so a binder of one never resolves as the
         * other.
         */
        private static final String DESCRIPTOR = "com.vivo.vivotwslibrary.IWeldeZoNotifier";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeldeZoNotifier asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check returns null for a local interface of another type.
            if (iin instanceof IWeldeZoNotifier) {
                return (IWeldeZoNotifier) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onDeviceModelNotify(String device, String another, int model) throws RemoteException;

    void onChargeStateChange(int chargingState) throws RemoteException;

    /**
     * Takes four numbers in order: left software, left hardwarehardware, right software, right
     * hardware.
     */
    void onVersionNotify(int leftSoftwareVersion, int leftHardwareVersion, int rightSoftwareVersion, int rightHardwareVersion) throws RemoteException;

    void onRssiChange(int rssi) throws RemoteException;

    /**
     * Uses the same four-number order as onVersionNotify.
     */
    void onRemoteInfoReceive(int leftSoftwareVersion, int leftHardwareVersion, int rightSoftwareVersion, int rightHardwareVersion) throws RemoteException;

    void onRemoteDeviceStatusChange(BluetoothDevice device, boolean hasDevice) throws RemoteException;

    void onLongPressSetChange(int left, int right) throws RemoteException;

    void onLongPressValueChange(int left, int right) throws RemoteException;

    void onDoubleClickSetChange(int left, int right) throws RemoteException;

    void onNoiseModelChange(int model) throws RemoteException;

    void onWearMonitorConfChange(int state) throws RemoteException;

    void onVolumeAdustConfChange(int state) throws RemoteException;

    void onAutoPlayConfChange(int state) throws RemoteException;

    void onANCConfChange(int state) throws RemoteException;

    void onMicConfChange(int state) throws RemoteException;

    void onAOVConfChange(int state) throws RemoteException;

    void onAudioEffectChange(int value) throws RemoteException;

    void onProgressChange(int progress) throws RemoteException;

    void onDownloadSuccess() throws RemoteException;

    void onDownloadFailed() throws RemoteException;

    void onCheckNewVersion(String version, boolean isUsing) throws RemoteException;

    /**
     * Reports all three batteries and the charge state in one call.
     */
    void onBatteryLevelChange(int leftBattery, int rightBattery, int boxBattery, int chargingState) throws RemoteException;

    /**
     * Reports a single battery level for the given device.
     */
    void onBleBatteryUpdate(BluetoothDevice device, int battery) throws RemoteException;

    void onInstallChange(int progress) throws RemoteException;

    void onInstallCompleted() throws RemoteException;

    void onInstallFailed() throws RemoteException;

    void setInstallProgress(int progress) throws RemoteException;
}
