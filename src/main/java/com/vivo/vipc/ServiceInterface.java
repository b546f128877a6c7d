/*
 * Declares the operations a device service offers, mostly keyed by an address string: checking
 * for, downloading, installing and stopping firmware updates, querying update state, connecting
 * and disconnecting earbuds, finding the primary device, and reading per-earbud status and info.
 */
package com.vivo.vipc;

import android.bluetooth.BluetoothDevice;

import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.bean.SimpleUpdateInfo;

/**
 * <p>Title: ServiceInterface</p>
 */

public interface ServiceInterface {
    void triggerCheckUpdateTask(String device);

    void triggerDownloadUpdate(String device);

    void triggerUpdate(String device);

    void stopUpgrade(String device);

    SimpleUpdateInfo getUpgradeState(String device);

    String isReadCommunication(String device);

    boolean isLocalUpgrading(String device);

    /**
     * The only method that takes a BluetoothDevice object rather than an address string.
     */
    void connectDevice(BluetoothDevice earbud);

    void disConnectedDevice(String usedDeviceAddress);

    String getPrimaryDevice();

    String getEarbudStatus(String earbudAddress);

    SimpleEarInfo getSimpleEarbudInfo(String earbudAddress);
}
