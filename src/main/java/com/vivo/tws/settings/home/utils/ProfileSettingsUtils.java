/*
 * Tracks one Bluetooth earbud and its peer earbud as TwsDevice listeners, folds their profile
 * states into one summary for a settings view, and forwards connect, disconnect and unpair
 * requests to them. init stores the context and view, registers a bond-state receiver and binds
 * the monitored device. Binding gets or adds the device in the DeviceManager cache, resolves the
 * peer once, registers this object as listener and notifies the view. Every device event, and
 * every rebinding when a query or bond event names a different device, ends in refreshState, which
 * calls the view's onProfileStateChanged. release removes the receiver and both listeners that
 * init and binding registered.
 */
package com.vivo.tws.settings.home.utils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bf.DeviceEvent;
import bf.DeviceManager;
import bf.TwsDevice;

import app.compat.DeviceTypeUtils;
import e7.LogUtils;

import receiver.ReceiverUtils;
import gd.SettingsView;

public class ProfileSettingsUtils implements TwsDevice.Listener{
    /**
     * Set only by init; bindMonitorDevice and findPeerDevice use it to reach DeviceManager, so
     * init must run before any query or bond event.
     */
    private Context context;
    /**
     * The other earbud of the pair, resolved from monitorDevice; it is looked up only while null,
     * so a later rebinding keeps the first peer found.
     */
    private TwsDevice cachedPeerDevice;
    /**
     * The earbud the screen currently shows; replaced whenever a query or bond event passes a
     * different BluetoothDevice.
     */
    private TwsDevice monitorDevice;
    private SettingsView settingsView;
    /**
     * Summary returned by getConnectionState; DISCONNECTED is the starting value and each other
     * constant comes from one branch of resolveActiveState.
     */
    public enum ConnectionActiveState {
        DISCONNECTED,
        CONNECTED,
        A2DPCONNECTED,
        HFPCONNECTED,
        A2DPANDHFPCONNECTED, //A2DP and hfp has been connected
        HIDCONNECTED,
        LEA_CONNECTED,
        LEA_AND_HFP_CONNECTED
    }


    /**
     * Rebinds when the monitored earbud or its peer reaches BOND_BONDED, so the view is refreshed
     * once pairing completes; other devices and other bond states are ignored.
     */
    private BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                if (((monitorDevice != null && device.equals(monitorDevice.getDevice()))
                        || (cachedPeerDevice != null
                        && device.equals(cachedPeerDevice.getDevice())))
                        && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // Even when the bonded device is the peer, monitorDevice stays the bound
                    // device; the event's device is used only when nothing is monitored yet.
                    bindMonitorDevice(monitorDevice != null ? monitorDevice.getDevice() : device);
                }
            }
        }
    };

    /**
     * Asks DeviceTypeUtils for the peer's BluetoothDevice, then gets or creates its TwsDevice in
     * the shared cache and registers this object on it, so peer events also reach onDeviceEvent.
     * Returns null when no device is monitored or no peer is reported.
     */
    private TwsDevice findPeerDevice() {
        LogUtils.info("ProfileSettingsUtils", "the monitorDevice is :" + monitorDevice);
        BluetoothDevice bluetoothDevice  =null;
        if(monitorDevice != null && monitorDevice.getDevice() != null)
        {
            bluetoothDevice = DeviceTypeUtils.getPeerDevice(monitorDevice.getDevice());
        }
        TwsDevice peerDevice = null;
        if (bluetoothDevice != null) {
            DeviceManager deviceManager = DeviceManager.getInstance(context.getApplicationContext());
            peerDevice = deviceManager.getDeviceCache().findDevice(bluetoothDevice);
            if (peerDevice == null) {
                // A peer missing from the cache is added so there is always an entry to listen on.
                peerDevice = deviceManager.getDeviceCache().addDevice(bluetoothDevice);
            }
            peerDevice.registerListener(this);
        }
        LogUtils.info("ProfileSettingsUtils", "mCachedPeerTwsDevice is: " + peerDevice);
        return peerDevice;
    }

    /**
     * Requests a connection on monitorDevice when the given device matches it; null and any other
     * device are ignored.
     */
    public void onDeviceUnbonded(BluetoothDevice device) {
        if (device != null && monitorDevice != null && device.equals(monitorDevice.getDevice())) {
            LogUtils.info("ProfileSettingsUtils", "the device；monitorDevice is not null");
            monitorDevice.connect();
        }
    }
    /**
     * Rebinds to the given device if needed, then folds the monitored earbud and then the peer
     * through resolveActiveState starting from DISCONNECTED. The peer's result replaces the
     * earbud's whenever one of its branches matches. Example: earbud with A2DP and HFP enabled and
     * connected gives A2DPANDHFPCONNECTED; a peer with only HID connected then turns it into
     * HIDCONNECTED, while an idle peer leaves it unchanged.
     */
    public ConnectionActiveState getConnectionState(BluetoothDevice device){
        ensureMonitored(device);
        if(monitorDevice == null && cachedPeerDevice == null)
        {
            return ConnectionActiveState.DISCONNECTED;
        }else{
            ConnectionActiveState state = ConnectionActiveState.DISCONNECTED;
            if(monitorDevice != null){
                state = resolveActiveState(state, monitorDevice);
            }

            if(cachedPeerDevice != null){
                state = resolveActiveState(state, cachedPeerDevice);
            }

            return state;
        }
    }

    /**
     * Branches are tried in priority order: classic A2DP, LE Audio over the A2DP link, HFP alone,
     * HID, then any A2DP, HFP or MAP link while none of A2DP, HFP and LE Audio is enabled. When no
     * branch matches, currentState comes back unchanged. Example: A2DP connected but disabled, LE
     * Audio enabled, HFP connected and enabled gives LEA_AND_HFP_CONNECTED.
     */
    private ConnectionActiveState resolveActiveState(ConnectionActiveState currentState, TwsDevice device){
        ConnectionActiveState target = currentState;
        if(device.isA2dpConnected() && device.isA2dpEnabled()) //A2DP
        {
            target = ConnectionActiveState.A2DPCONNECTED;
            if(device.isHfpConnected() && device.isHfpEnabled()) //hfp
            {
                target = ConnectionActiveState.A2DPANDHFPCONNECTED; //all connect
            }
        }
        else if(device.isA2dpConnected() && device.isLeAudioEnabled()) //LE Audio
        {
            target = ConnectionActiveState.LEA_CONNECTED;
            if(device.isHfpConnected() && device.isHfpEnabled()) //hfp
            {
                target = ConnectionActiveState.LEA_AND_HFP_CONNECTED; //all connect
            }
        }
        else if(device.isHfpConnected() && device.isHfpEnabled()) //hfp
        {
            target = ConnectionActiveState.HFPCONNECTED;
        }
        else if(device.isHidConnected()) //hid
        {
            target = ConnectionActiveState.HIDCONNECTED;
        }
        else if(device.isA2dpConnected() || device.isHfpConnected() || device.isMapConnected()) //a2dp or hfp or  map
        {
            // A link that exists while some audio profile is enabled but matched no earlier branch
            // yields no change, e.g. HFP connected but disabled with A2DP enabled and not
            // connected.
            if(!device.isA2dpEnabled() && !device.isHfpEnabled() && !device.isLeAudioEnabled())
            {
                target = ConnectionActiveState.CONNECTED;
            }
        }

        return target;
    }

    /**
     * A null device returns before anything is stored; a failed receiver registration is only
     * logged and binding still proceeds.
     */
    public void init(Context context, SettingsView settingsView, BluetoothDevice bluetoothDevice) {
        if(bluetoothDevice == null){
            LogUtils.error("ProfileSettingsUtils", "init failed, device==null");
            return;
        }
        this.context = context;
        this.settingsView = settingsView;

        try {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                ReceiverUtils.registerReceiver(this.context, bondStateReceiver, intentFilter);
            }
        } catch (Exception e) {
            LogUtils.exception("ProfileSettingsUtils", "Register the receiver error!!!", e);
        }

        bindMonitorDevice(bluetoothDevice);
    }

    /**
     * The listener is removed from the old monitorDevice unless it is also the peer, so peer
     * events keep arriving; then the new device is looked up or added, the peer resolved if
     * unknown, the listener registered and the view refreshed.
     */
    private void bindMonitorDevice(BluetoothDevice bluetoothDevice){
        DeviceManager deviceManager = DeviceManager.getInstance(context);
        if (monitorDevice != null && monitorDevice != cachedPeerDevice) {
            monitorDevice.unregisterListener(this);
        }
        monitorDevice = deviceManager.getDeviceCache().findDevice(bluetoothDevice);
        if (monitorDevice == null) {
            monitorDevice = deviceManager.getDeviceCache().addDevice(bluetoothDevice);
        }

        if (cachedPeerDevice == null){
            cachedPeerDevice = findPeerDevice();
        }

        monitorDevice.registerListener(this);

        refreshState();
    }

    /**
     * Only logs the profile flags of both earbuds and notifies the view; no state is computed
     * here.
     */
    private void refreshState(){
        LogUtils.debug("ProfileSettingsUtils", "monitorDevice: " + monitorDevice.isA2dpConnected() + ", " + monitorDevice.isHfpConnected() + ", "+ monitorDevice.isHidConnected());
        if (cachedPeerDevice != null) {
            LogUtils.debug("ProfileSettingsUtils", "mCachedPeerTwsDevice: " + cachedPeerDevice.isA2dpConnected() + ", "
                    + cachedPeerDevice.isHfpConnected() + ", " + cachedPeerDevice.isHidConnected());
        }

        if(settingsView != null){
            settingsView.onProfileStateChanged();
        }
    }



    /**
     * True only when neither earbud has A2DP, HID or headset connected and at least one is
     * connecting on one of those profiles. Example: earbud connecting A2DP with an idle peer gives
     * true; if the peer has headset connected the result is false.
     */
    public boolean isConnecting(BluetoothDevice device){
        LogUtils.info("ProfileSettingsUtils", "isConnecting");
        boolean isConnecting = false;
        ensureMonitored(device);
        if (monitorDevice == null && cachedPeerDevice == null) {
            return false;
        } else {
            boolean isConnected = false;
            if (monitorDevice != null
                    && (monitorDevice.isA2dpConnected() || monitorDevice.isHidConnected() || monitorDevice.isHeadsetConnected())) {
                isConnected = true;
            }

            if (cachedPeerDevice != null && !isConnected) {
                isConnected = cachedPeerDevice.isA2dpConnected() || cachedPeerDevice.isHidConnected()
                        || cachedPeerDevice.isHeadsetConnected();
            }

            if (!isConnected) {
                if (monitorDevice != null
                        && (monitorDevice.isA2dpConnecting() || monitorDevice.isHidConnecting() || monitorDevice.isHeadsetConnecting())) {
                    isConnecting = true;
                }

                if (cachedPeerDevice != null && !isConnecting) {
                    isConnecting = cachedPeerDevice.isA2dpConnecting() || cachedPeerDevice.isHidConnecting()
                            || cachedPeerDevice.isHeadsetConnecting();
                }

                LogUtils.info("ProfileSettingsUtils", "isConnecting isConnecting: " + isConnecting);
            }

            return isConnecting;
        }
    }

    /**
     * True when no device is known, or when either earbud has A2DP, HID and headset all
     * disconnected; the peer is checked only if the monitored earbud is not fully disconnected.
     */
    public boolean isDisconnected(BluetoothDevice device){
        LogUtils.info("ProfileSettingsUtils", "isDisConnected");
        ensureMonitored(device);
        boolean isDisConnected = false;
        if (monitorDevice == null && cachedPeerDevice == null) {
            return true;
        } else {
            if (monitorDevice != null && monitorDevice.isA2dpDisconnected()
                    && monitorDevice.isHidDisconnected() && monitorDevice.isHeadsetDisconnected()) {
                isDisConnected = true;
            }

            if (cachedPeerDevice != null && !isDisConnected) {
                isDisConnected = cachedPeerDevice.isA2dpDisconnected() && cachedPeerDevice.isHidDisconnected()
                        && cachedPeerDevice.isHeadsetDisconnected();
            }

            return isDisConnected;
        }
    }


    /**
     * Any event from either registered device, whatever its type, refreshes the view.
     */
    @Override
    public void onDeviceEvent(DeviceEvent event){
        refreshState();
    }

    /**
     * Acts only when the device matches monitorDevice; the peer is disconnected too, but only if
     * it reports connected.
     */
    public void disconnectDevice(BluetoothDevice bluetoothDevice) {

        if (bluetoothDevice != null && monitorDevice != null
                && bluetoothDevice.equals(monitorDevice.getDevice())) {
            LogUtils.info("ProfileSettingsUtils", "the device；monitorDevice is not null");
            monitorDevice.disconnect();
            if (cachedPeerDevice != null && cachedPeerDevice.isConnected()) {
                cachedPeerDevice.disconnect();
            }
        }
    }

    /**
     * The peer is unpaired whenever one is cached, even if the given device did not match
     * monitorDevice.
     */
    public void unpairDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null && monitorDevice != null
                && bluetoothDevice.equals(monitorDevice.getDevice())) {
            LogUtils.info("ProfileSettingsUtils", "the device；monitorDevice is not null");
            monitorDevice.unpair();
        }

        if (cachedPeerDevice != null) {
            LogUtils.debug("ProfileSettingsUtils", "the mCachedPeerTwsDevice is： "
                    + cachedPeerDevice + "; start unPair another earphone!");
            cachedPeerDevice.unpair();
        }
    }

    /**
     * The receiver is removed with context directly although it was registered through
     * ReceiverUtils; an exception is logged and both listeners are still removed.
     */
    public void release() {
        if (context != null) {
            try {
                context.unregisterReceiver(bondStateReceiver);
            } catch (Exception e) {
                LogUtils.exception("ProfileSettingsUtils", "Register the unreceiver error!!!", e);
            }
        }

        if(monitorDevice != null){
            monitorDevice.unregisterListener(this);
        }
        if(cachedPeerDevice != null){
            cachedPeerDevice.unregisterListener(this);
        }

    }

    /**
     * A null device leaves the binding as it is; a different device rebinds, which also refreshes
     * the view.
     */
    public void ensureMonitored(BluetoothDevice device){
        if(device == null){
            return;
        }
        if(!device.equals(monitorDevice.getDevice())){
            bindMonitorDevice(device);
        }
    }
}
