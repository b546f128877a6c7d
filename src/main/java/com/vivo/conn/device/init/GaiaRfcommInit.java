/*
 * Queries the protocol version of one device over the databus when its link connects. On CONNECTED
 * it subscribes itself, tags a command-768 V1V2Packet with the address, passes it to
 * EarbudHelpers.W and schedules a timeout task on UpgradeManager. A successful reply with a
 * nonzero version is stored in the shared bundle cache under the address, announced as a
 * ProtocolVersionEvent, and the timeout is cancelled.
 */
package com.vivo.conn.device.init;

import android.os.Bundle;

import databus.BusDefaults;
import databus.Subscribe;

import app.home.presenter.DispatchRunnable;

import java.util.Map;

import app.bluetooth5.ConnectionState;

import events.ProtocolVersionEvent;

import app.packet.V1V2Packet;

import app.analytics.DeviceHelper;

import logutil.TwsLogUtils;

import packet.Packet;

import common.AppContextHolder;

import app.executor.UpgradeManager;


import app.dongle2.EarUtils;


public class GaiaRfcommInit {
    public final String address;
    /**
     * Volatile, so a state written by onConnectionStateChanged on one thread is visible to readers
     * on other threads.
     */
    public volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
    public DispatchRunnable timeoutTask = null;

    public GaiaRfcommInit(String address) {
        this.address = address;
    }

    public final void onConnectionStateChanged(ConnectionState state) {
        this.connectionState = state;
        if (state == ConnectionState.CONNECTED) {
            BusDefaults.DEFAULT_POSTER.register(this);
            final V1V2Packet packet = new V1V2Packet(768, null);
            packet.identifier = address;
            android.support.v4.media.session.EarbudHelpers.W(packet, null);

            // Kept in a field so onResponse can cancel this same instance; a second CONNECTED
            // replaces it, after which only the newest task can be removed.
            timeoutTask = new DispatchRunnable(20, this);
            UpgradeManager.getInstance().postDelayed(timeoutTask, 1000L);
        } else if (state == ConnectionState.DISCONNECTED) {
            BusDefaults.DEFAULT_POSTER.unregister(this);
        }
    }

    @Subscribe(cmds = 768, vendor = 10)
    public void onResponse(Packet data) {
        TwsLogUtils.logDebug(
                "GaiaRfcommInit", "onResponse() called with: data = [" +
                        EarUtils.bytesToHex(data.toBytes()) + "]");
        // Replies for another command or with a failure status return early, so the subscription
        // and the pending timeout both stay in place.
        if (data.getCommand() != 768
                || !data.isSuccess()) {
            return;
        }
        byte[] payload = data.getPayload();
        final int version = EarUtils.getUnsignedByte(payload, 1, 0);
        // The stored version is read only for the log line below and does not affect what happens
        // next.
        int oldVersion = AppContextHolder.getInt(address, "gaia_version");
        TwsLogUtils.logInfo(
                "GaiaRfcommInit",
                "version=" + version + ", oldVersion=" + oldVersion + ",GaiaRfcommonInit:" + this);
        // A version of 0 skips caching and leaves the timeout pending, although the subscriber is
        // still removed further down.
        if (version != 0) {
            Map<String, Bundle> cache = AppContextHolder.getBundleCache();
            String key = address;
            // Reuses the address's existing bundle so its other entries survive; only
            // "gaia_version" is overwritten.
            Bundle oldBundle = cache.get(key);
            if (oldBundle == null) {
                oldBundle = new Bundle();
            }
            oldBundle.putInt("gaia_version", version);
            cache.put(key, oldBundle);
            DeviceHelper.registerEventBus(new ProtocolVersionEvent(key, version));


            if (timeoutTask != null) {
                // 取消超时任务
                // Removing the task from the registry and clearing its active flag stops the
                // pending timeout from running.
                UpgradeManager.getInstance().removeCallbacks(timeoutTask);
            }
        }
        // UsbDongleInitializer 保持注册
        if (!(this instanceof UsbDongleInitializer)) {
            BusDefaults.DEFAULT_POSTER.unregister(this);
        }
    }
}
