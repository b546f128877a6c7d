package com.vivo.weldezo.home;

import android.bluetooth.BluetoothDevice;

import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;

import java.util.List;

/**
 * The devices the home screen lists: the visible bonded earbuds, read fresh on each call.
 */
public class HomeDeviceManager {
    private static volatile HomeDeviceManager sInstance;

    public static HomeDeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (HomeDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeDeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Never null; empty when Bluetooth can't be read.
     */
    public List<BluetoothDevice> getDeviceList() {
        return AppWidgetUtils.INSTANCE.getVisibleBondedDevices();
    }
}
