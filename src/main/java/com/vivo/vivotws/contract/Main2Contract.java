/*
 * Pairs a View and a Presenter for the main screen. The presenter sorts connected and bonded
 * devices, registers a receiver with a filter it builds, checks device parameters with or without
 * a dialog, and records events. The view asks to turn on Bluetooth or add a device, offers a
 * device choice, refreshes battery levels coming from the receiver, and shows or dismisses the
 * version-mismatch and parameter dialogs.
 */
package com.vivo.vivotws.contract;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.weldezo.widget.NormalDialog;

import java.util.List;

public interface Main2Contract {
    interface View extends IView {
        void showEarBudsDiffVersionDialog(BluetoothDevice device);

        void dismissVerifyParamsDialog();

        void openNotificationPermissionDialog();

        void refreshBatteryFromReceiver(BluetoothDevice device, int leftPercent, int rightPercent);

        void dismissDiffVersionDialog();

        void showOpenBluetooth();


        void showAddBluetoothDevice();

        /**
         * The view receives the connected and bonded lists separately, along with a single
         * SPP-connected device and a tws2 count, and builds the choice from all of them.
         */
        void showSelectBluetoothDevice(List<BluetoothDevice> connectDevices, List<BluetoothDevice> bondDevices, BluetoothDevice connectSppDevice, int tws2Count);

        /**
         * The presenter supplies both the dialog text and the click listener, so it decides what
         * each button does while the view only shows the dialog.
         */
        void showVerifyParamsDialog(String text, NormalDialog.OnDialogClickListener onDialogClickListener);

        void showUpdateTip(boolean shouldShow);
    }

    interface Presenter extends IPresenter {
        void checkUpgrade();

        void notifyEarBudsDiffVersion(BluetoothDevice device);

        void dealWithTWS1(List<BluetoothDevice> connectDevices, List<BluetoothDevice> bondDevices, BluetoothDevice connectSppDevice);

        void initNotification();

        void unRegisterReceiver();

        void registerReceiver();

        void verifyDeviceParamsWithDialog(BluetoothDevice device);

        void verifyDeviceParamsWithoutDialog(BluetoothDevice device);

        void refreshBluetooth(BluetoothDevice connectedDevice, int type);

        boolean initIntent(Intent intent);

        void updateDoMain();


        IntentFilter initIntentFilter();

        void collectOpenBluetoothEvent();

        void collectShowDeviceListEvent();

        void collectAddDeviceEvent();

        void collectConnectDeviceEvent(BluetoothDevice bluetoothDevice);
    }
}
