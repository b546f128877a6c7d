/*
 * Tracks, through one shared instance, whether a Bluetooth device is connected and active on the
 * A2DP and headset (HFP) profiles. initProfiles asks the default adapter for both profile proxies.
 * They arrive later in ServiceConnectionListener, which stores them in a2dpService and
 * headsetService and then passes each registered listener to EarbudHelpers.a. The query methods
 * read those fields and return false for a profile whose proxy has not arrived yet. getActiveState
 * combines the four answers into one ConnectionActiveState.
 */
package com.vivo.commonbase.connection;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.support.v4.media.session.EarbudHelpers;

import util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContext;

public final class ConnectionStateMgr {

    private static final ConnectionStateMgr instance = new ConnectionStateMgr();
    private BluetoothA2dp a2dpService;
    private BluetoothHeadset headsetService;
    /**
     * Copy-on-write, so the loop in onServiceConnected can iterate while other threads change the
     * list without a ConcurrentModificationException.
     */
    private final List listeners = new CopyOnWriteArrayList();
    private final ServiceConnectionListener serviceListener;

    public enum ConnectionActiveState {
        DISCONNECTED,
        CONNECTED,
        A2DP_CONNECTED,
        HFP_CONNECTED,
        A2DP_AND_HFP_CONNECTED,
        HID_CONNECTED
    }

    class ServiceConnectionListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
            LogUtils.info("ConnectionStateMgr", "onServiceConnected profile:" + profile + " ,proxy:" + bluetoothProfile);
            // Profile 1 is BluetoothProfile.HEADSET and 2 is A2DP, and any other profile returns
            // at once. With no listeners registered, the proxy is stored and nothing else happens.
            if (profile != 1) {
                if (profile != 2) {
                    return;
                }
                ConnectionStateMgr.this.a2dpService = (BluetoothA2dp) bluetoothProfile;
                if (ConnectionStateMgr.this.listeners.isEmpty()) {
                    return;
                }
            } else {
                ConnectionStateMgr.this.headsetService = (BluetoothHeadset) bluetoothProfile;
                if (ConnectionStateMgr.this.listeners.isEmpty()) {
                    return;
                }
            }
            for (Object listener : ConnectionStateMgr.this.listeners) {
                EarbudHelpers.a(listener);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Only logs; a2dpService and headsetService keep the proxy they last held.
            LogUtils.info("ConnectionStateMgr", "onServiceDisconnected profile: %d" + profile);
        }
    }

    private ConnectionStateMgr() {
        this.serviceListener = new ServiceConnectionListener();
    }

    public static ConnectionStateMgr getInstance() {
        return instance;
    }

    private boolean isA2dpConnected(BluetoothDevice bluetoothDevice) {
        LogUtils.info("ConnectionStateMgr", "isA2dpConnected mA2dpService： " + this.a2dpService);
        BluetoothA2dp bluetoothA2dp = this.a2dpService;
        // 2 is BluetoothProfile.STATE_CONNECTED, so a device that is still connecting or
        // disconnecting counts as not connected.
        return bluetoothA2dp != null && bluetoothA2dp.getConnectionState(bluetoothDevice) == 2;
    }

    private boolean isHfpConnected(BluetoothDevice bluetoothDevice) {
        LogUtils.info("ConnectionStateMgr", "isHfpConnected mHeadsetService： " + this.headsetService);
        BluetoothHeadset bluetoothHeadset = this.headsetService;
        return bluetoothHeadset != null && bluetoothHeadset.getConnectionState(bluetoothDevice) == 2;
    }

    public ConnectionActiveState getActiveState(BluetoothDevice bluetoothDevice) {
        boolean zIsA2dpActiveDevice = isA2dpActiveDevice(bluetoothDevice);
        boolean zIsA2dpConnected = isA2dpConnected(bluetoothDevice);
        boolean zIsHfpConnected = isHfpConnected(bluetoothDevice);
        boolean zIsHeadsetActiveDevice = isHeadsetActiveDevice(bluetoothDevice);
        // Connected means the profile link is up; active means the device equals what the
        // profile's getActiveDevice returns. Example: A2DP connected but not active, with HFP
        // neither connected nor active, gives CONNECTED. A device active on A2DP but not connected
        // gives DISCONNECTED, as does one connected on neither profile.
        if (!zIsA2dpConnected || !zIsA2dpActiveDevice) {
            return (zIsHfpConnected && zIsHeadsetActiveDevice) ? ConnectionActiveState.HFP_CONNECTED : ((!zIsA2dpConnected && !zIsHfpConnected) || zIsA2dpActiveDevice || zIsHeadsetActiveDevice) ? ConnectionActiveState.DISCONNECTED : ConnectionActiveState.CONNECTED;
        }
        // Reached only when A2DP is both connected and active. HFP changes the result only if it
        // is also both.
        return (zIsHfpConnected && zIsHeadsetActiveDevice) ? ConnectionActiveState.A2DP_AND_HFP_CONNECTED : ConnectionActiveState.A2DP_CONNECTED;
    }

    public void initProfiles() {
        LogUtils.debug("ConnectionStateMgr", "initProfileProxy");
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null when the hardware has no Bluetooth support, and then no
        // proxy is requested.
        if (defaultAdapter == null) {
            LogUtils.debug("ConnectionStateMgr", "initProfileProxy->bluetooth is disable");
            return;
        }
        // Each proxy is requested only while its field is null, so repeated calls do not ask again
        // for one already held. Results arrive later through serviceListener.
        if (this.a2dpService == null) {
            defaultAdapter.getProfileProxy(AppContext.getContext(), this.serviceListener, 2);
        }
        if (this.headsetService == null) {
            defaultAdapter.getProfileProxy(AppContext.getContext(), this.serviceListener, 1);
        }
    }

    public boolean isA2dpActiveDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || this.a2dpService == null) {
            LogUtils.info("ConnectionStateMgr", "isA2dpActiveDevice null false ");
            return false;
        }
        try {
            // getActiveDevice is looked up by reflection on the proxy's runtime class. Any
            // failure, including a missing method, is logged and read as not active.
            BluetoothDevice activeDevice = (BluetoothDevice) this.a2dpService.getClass().getMethod("getActiveDevice", new Class[0]).invoke(this.a2dpService, new Object[0]);
            LogUtils.info("ConnectionStateMgr", "isA2dpActiveDevice device = " + bluetoothDevice + " , activeDevice = " + activeDevice);
            return bluetoothDevice.equals(activeDevice);
        } catch (Exception e) {
            LogUtils.error("ConnectionStateMgr", "isA2dpActiveDevice: ", e);
            return false;
        }
    }

    public boolean isConnected(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        return isA2dpConnected(bluetoothDevice) || isHfpConnected(bluetoothDevice);
    }

    public boolean isHeadsetActiveDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || this.headsetService == null) {
            LogUtils.info("ConnectionStateMgr", "isHeadsetActiveDevice null false ");
            return false;
        }
        try {
            BluetoothDevice activeDevice = (BluetoothDevice) this.headsetService.getClass().getMethod("getActiveDevice", new Class[0]).invoke(this.headsetService, new Object[0]);
            LogUtils.info("ConnectionStateMgr", "isHeadsetActiveDevice device = " + bluetoothDevice + " , activeDevice = " + activeDevice);
            return bluetoothDevice.equals(activeDevice);
        } catch (Exception e) {
            LogUtils.error("ConnectionStateMgr", "isHeadsetActiveDevice: ", e);
            return false;
        }
    }
}
