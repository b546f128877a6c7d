/*
 * Pairs a View and a Presenter for the earbud detail screen. The presenter reads the Intent,
 * registers and unregisters a receiver with a Context, builds the item lists for volume adjustment
 * and for left and right double-click, and sends the chosen setting or switch to the device. It
 * also handles unpairing, connecting, version checks and downloads, and records events. The view
 * reports whether it is in front and receives device-name, version, wear-state, connection-state
 * and Bluetooth-off updates.
 */
package com.vivo.vivotws.contract;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import com.vivo.vivotws.bean.SelectedItem;
import com.vivo.vivotws.event.UpgradeStateEvent;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;

import java.util.List;

public interface TWSDetailContract {
    interface View extends IView {

        void showFeatureFunction(boolean doubleEarBud);

        void setCurrentVersion(String currentVersion);

        void showSoundEffectConfigured(int type);

        /**
         * The only View method that returns a value, so the presenter can ask whether the screen
         * is in front before acting.
         */
        boolean isActivityFront();

        void refreshUI(boolean ishow, boolean bud);

        void updateDeviceName(BluetoothDevice device);

        void initWearStateSwitch(int enabled);

        void updateVersionView(@Nullable String addressDefinedName, @Nullable String name);

        void isCanGetEarInfo(boolean value);

        void updateConnectedBtn(String title);

        void bluetoothDeviceConnectState(BluetoothDevice device,int state);

        void bluetoothOff();
    }

    interface Presenter extends IPresenter {

        List<SelectedItem> initVolumeAdjustmentItem();

        void initIntent(Intent intent);

        void updateDeviceVersion();

        void initFeatureFunction();

        void deviceConnectStateChanged(boolean b);

        /**
         * The left and right double-click setters each take a position, matching the separate item
         * lists built for each ear.
         */
        void setDoubleClickStartLeft(int position);

        void setDoubleClickStartRight(int position);

        IntentFilter initIntentFilter();

        List<SelectedItem> initDoubleClickRightEarItem();

        List<SelectedItem> initDoubleClickLeftEarItem();

        /**
         * Unlike the other actions, unPairDevice returns a boolean to its caller.
         */
        boolean unPairDevice(boolean b);

        void setDeviceConnected(boolean b);

        void setEarMonitor(boolean earMonitorEnable);

        void setVolumeAdjust(int volumeAdjustType);

        void registerReceiver(Context context);

        void unregisterReceiver(Context context);

        void initLocalWearState();

        void isCanGetEarInfo();

        void collectEnterDeviceDetailEvent();

        void collectConnectDeviceEvent(BluetoothDevice bluetoothDevice);

        void verifyDeviceParamsWithoutDialog(BluetoothDevice device);

        void downloadNewVersion();

        /**
         * Receives the current UpgradeState from an UpgradeStateEvent, and the presenter decides
         * from it whether to connect the device.
         */
        void isNeedConnectDeviceWhenUpgradeStateChange(UpgradeStateEvent.UpgradeState state);

        void triggerCheckUpdateForEarphone();

        void collectUnpairDeviceEvent();

        void collectWearCheckEvent();

        void collectDisconnectEvent();

        void collectSlideLeftEarEvent();

        void collectSlideRightEarEvent();

        void collectVolumeAdjustEvent();

        void collectCheckDeviceUpdateEvent(EarInfo earInfo, UpdateInfo updateInfo);

        void checkBluetoothDeviceVersion(BluetoothDevice device, boolean b);
    }
}
