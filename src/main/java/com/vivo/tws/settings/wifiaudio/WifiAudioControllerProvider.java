/*
 * Keeps a single WlanAudioUsecase, tied to one Bluetooth device. A request for the device already
 * held returns the cached instance. A request for a different device drops the old instance's info
 * and settings subscriptions, passes its scope on for release, and replaces it with a new
 * instance.
 */
package com.vivo.tws.settings.wifiaudio;

import android.bluetooth.BluetoothDevice;

public final class WifiAudioControllerProvider {

    public static WlanAudioUsecase getInstance(BluetoothDevice device) {
        // A null device returns null and leaves the cached instance untouched.
        if (device == null) {
            return null;
        }
        WlanAudioUsecase cached = WlanAudioUsecase.instance;
        // This is a lock-free fast path. BluetoothDevice.equals compares addresses, so two objects
        // for the same address share one instance.
        if (cached != null && device.equals(cached.device)) {
            return cached;
        }

        synchronized (WlanAudioUsecase.registry) {
            WlanAudioUsecase current = WlanAudioUsecase.instance;
            // The check is repeated under the lock because another thread may have replaced the
            // instance after the fast path read it.
            if (current == null || !device.equals(current.device)) {
                // 释放旧实例
                if (current != null) {
                    current.infoCall.unSubscribe();
                    current.settingsCall.unSubscribe();
                    kotlinx.coroutines.CoroutineShortcuts.d(current.scope, null);
                }
                // 创建新实例
                current = new WlanAudioUsecase(device);
                WlanAudioUsecase.instance = current;
            }
            return current;
        }
    }
}
