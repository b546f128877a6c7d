/*
 * Works out how a paired Bluetooth device is attached to audio, using two profile proxies: one for
 * A2DP media audio and one for the headset (HFP) profile. initProfileProxy asks the default
 * adapter for whichever proxy is still null and hands both requests to profileListener. Until a
 * proxy is present, every check against it answers false. getConnectionState combines two facts
 * for each profile, whether the device is connected and whether it is that profile's active device
 * (read through reflection), into one ConnectionState value.
 */
package app.bluetooth4;

import thirdapp.ProfileServiceListener;

import common.AppContextHolder;

import logutil.TwsLogUtils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BluetoothConnectionManager {

    /**
     * Shared instance, created when the class is initialised.
     */
    public static final BluetoothConnectionManager instance = new BluetoothConnectionManager();
    /**
     * Copy-on-write, so threads can iterate over the list while others add or remove entries,
     * without locking.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    /**
     * Null until a proxy is assigned. A null proxy makes every check below answer false, and
     * initProfileProxy requests only the proxies that are still null.
     */
    public BluetoothHeadset headsetProxy;
    public BluetoothA2dp a2dpProxy;

    /**
     * Returns the strongest state that applies. A2DP connected and active gives A2DP_CONNECTED,
     * raised to A2DP_AND_HFP_CONNECTED when HFP is also connected and active; otherwise HFP
     * connected and active gives HFP_CONNECTED. Example: A2DP connected with another device active
     * and HFP not connected gives CONNECTED. Nothing connected, or active on a profile whose
     * connection check is false, gives DISCONNECTED.
     */
    public final ConnectionState getConnectionState(BluetoothDevice bluetoothDevice) {
        boolean isA2dpActiveDevice = false;
        boolean isHeadsetActiveDevice = false;
        if (bluetoothDevice == null || a2dpProxy == null) {
            TwsLogUtils.logInfo("ConnectionStateMgr", "isA2dpActiveDevice null false ");
        } else {
            try {
                // getActiveDevice is found by reflection, so if it is absent or the call fails,
                // the catch leaves the active flag false instead of throwing.
                Method method = a2dpProxy.getClass().getMethod("getActiveDevice", new Class[0]);
                BluetoothDevice activeDevice = (BluetoothDevice) method.invoke(a2dpProxy, new Object[0]);
                TwsLogUtils.logInfo("ConnectionStateMgr","isA2dpActiveDevice device = " + bluetoothDevice + " , activeDevice = " + activeDevice);
                isA2dpActiveDevice = bluetoothDevice.equals(activeDevice);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ConnectionStateMgr","isA2dpActiveDevice: ", e);
            }

        }
        boolean currentDeviceHaveConnectA2dp = isA2dpConnected(bluetoothDevice);
        boolean isHfpConnected = isHfpConnected(bluetoothDevice);
        if (bluetoothDevice == null || headsetProxy == null) {
            TwsLogUtils.logInfo("ConnectionStateMgr","isHeadsetActiveDevice null false ");
        } else {
            try {
                Method method = headsetProxy.getClass().getMethod("getActiveDevice", new Class[0]);
                BluetoothDevice activeDevice = (BluetoothDevice) method.invoke(headsetProxy, new Object[0]);
                TwsLogUtils.logInfo("ConnectionStateMgr", "isHeadsetActiveDevice device = " + bluetoothDevice + " , activeDevice = " + activeDevice);
                isHeadsetActiveDevice = bluetoothDevice.equals(activeDevice);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ConnectionStateMgr","isHeadsetActiveDevice: ", e);
            }
        }
        if (currentDeviceHaveConnectA2dp && isA2dpActiveDevice) {
            if (isHfpConnected && isHeadsetActiveDevice) {
                return ConnectionState.A2DP_AND_HFP_CONNECTED;
            }
            return ConnectionState.A2DP_CONNECTED;
        }
        if (isHfpConnected && isHeadsetActiveDevice) {
            return ConnectionState.HFP_CONNECTED;
        }
        if ((!currentDeviceHaveConnectA2dp && !isHfpConnected) || isA2dpActiveDevice || isHeadsetActiveDevice) {
            return ConnectionState.DISCONNECTED;
        }
        return ConnectionState.CONNECTED;
    }

    /**
     * Proxies arrive asynchronously through profileListener, so this returns before they are set,
     * and a repeat call re-requests only the ones still missing. AppContextHolder.context must be
     * set before the first call.
     */
    public final void initProfileProxy() {
        TwsLogUtils.logDebug("ConnectionStateMgr","initProfileProxy");
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            TwsLogUtils.logDebug("ConnectionStateMgr","initProfileProxy->bluetooth is disable");
            return;
        }
        if (a2dpProxy == null) {
            // Profile 2 is BluetoothProfile.A2DP and profile 1 is BluetoothProfile.HEADSET.
            defaultAdapter.getProfileProxy(AppContextHolder.context.getApplicationContext(), profileListener, 2);
        }
        if (headsetProxy == null) {
            defaultAdapter.getProfileProxy(AppContextHolder.context.getApplicationContext(), profileListener, 1);
        }
    }

    /**
     * Receives this manager so its callback can reach the proxy fields; the same listener serves
     * both profile requests.
     */
    public final ProfileServiceListener profileListener = new ProfileServiceListener(7, this);

    public final boolean isA2dpConnected(BluetoothDevice bluetoothDevice) {
        TwsLogUtils.logInfo("ConnectionStateMgr","isA2dpConnected mA2dpService： " + a2dpProxy);
        BluetoothA2dp bluetoothA2dp = a2dpProxy;
        // 2 is BluetoothProfile.STATE_CONNECTED, so the connecting and disconnecting states count
        // as not connected.
        return bluetoothA2dp != null && bluetoothA2dp.getConnectionState(bluetoothDevice) == 2;
    }

    public final boolean isHfpConnected(BluetoothDevice bluetoothDevice) {
        TwsLogUtils.logInfo("ConnectionStateMgr","isHfpConnected mHeadsetService： " + headsetProxy);
        BluetoothHeadset bluetoothHeadset = headsetProxy;
        return bluetoothHeadset != null && bluetoothHeadset.getConnectionState(bluetoothDevice) == 2;
    }

}
