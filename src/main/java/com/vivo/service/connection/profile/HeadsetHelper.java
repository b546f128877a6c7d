/*
 * Wraps the system headset profile proxy for one context: initProfile asks the adapter for the
 * proxy, which arrives later on a listener and is kept in mHeadsetService. Every other method
 * checks that field first and returns a default (false, 0 or null) until the proxy has arrived.
 * Connecting, disconnecting and reading the active device go through reflection, and any
 * reflective failure is logged and reported as false or null.
 */
package com.vivo.service.connection.profile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Method;

import app.dongle2.EarUtils;

import logutil.TwsLogUtils;

public class HeadsetHelper {

    public static final String TAG = "HeadsetHelper";
    private static final boolean LOG_METHODS = true;

    private Context mContext;
    /**
     * Null until the proxy listener fires; nothing else writes it, so it stays set once assigned.
     */
    private BluetoothHeadset mHeadsetService;

    public HeadsetHelper(Context context) {
        mContext = context;
    }

    public boolean connect(BluetoothDevice device) {
        if (device != null && mHeadsetService != null) {
            Method connect;
            try {
                // connect() is not public API, so it is called via reflection
                connect = BluetoothHeadset.class.getMethod("connect", new
                        Class[]{BluetoothDevice.class});
                return (boolean) connect.invoke(mHeadsetService, new Object[]{device});
            } catch (Exception e) {
                EarUtils.logError(TAG, "connect", "", e);
            }
        }
        return false;
    }

    public boolean disconnect(BluetoothDevice device) {
        // The connected-device check makes the call a no-op returning false for a device that is
        // only connecting or already disconnected.
        if (device != null && mHeadsetService != null && mHeadsetService.getConnectedDevices()
                .contains(device)) {

            Method disconnect;
            try {
                disconnect = BluetoothHeadset.class.getMethod("disconnect", new
                        Class[]{BluetoothDevice.class});

                return (boolean) disconnect.invoke(mHeadsetService, new Object[]{device});
            } catch (Exception e) {
                EarUtils.logError(TAG, "disconnect", "", e);
            }
        }
        return false;
    }

    public BluetoothDevice getActiveDevice() {
        BluetoothDevice activeDevice;
        if (mHeadsetService == null) {
            TwsLogUtils.logInfo(TAG,"getActiveDevice: mHeadsetService is null");
            return null;
        }

        try {
            // Looks the method up on the proxy's runtime class rather than on BluetoothHeadset, so
            // it is found on whichever class the platform supplies.
            Class cls = mHeadsetService.getClass();
            activeDevice = (BluetoothDevice) cls.getMethod("getActiveDevice", new
                    Class[0]).invoke(mHeadsetService, new Object[0]);
            TwsLogUtils.logInfo(TAG,"getActiveDevice, activeDevice = " + activeDevice);
            return activeDevice;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getActiveDevice: ",e);
        }
        return null;
    }

    public int getConnectionState(BluetoothDevice device) {
        if (mHeadsetService != null) {
            return mHeadsetService.getConnectionState(device);
        }
        EarUtils.logInfo(TAG,"getHeadsetConnectionState: mHeadsetService=null","");
        // 0 matches BluetoothProfile.STATE_DISCONNECTED, so a missing proxy cannot be told apart
        // from a disconnected device here.
        return 0;
    }

    public void initProfile() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Skips the request when a proxy is already held, so calling initProfile again after it
        // connected does nothing.
        if (btAdapter != null && mHeadsetService == null) {
            // profile 1 is BluetoothProfile.HEADSET
            btAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    HeadsetHelper.this.mHeadsetService = (BluetoothHeadset) proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, 1);
        }
    }

    public boolean isAudioConnected(BluetoothDevice device){
        if (mHeadsetService != null && device != null) {
            // Both guards fail closed: a null device or missing proxy gives false and logs both
            // values.
            return mHeadsetService.isAudioConnected(device);
        }
        EarUtils.logInfo(TAG,"isHeadsetAudioConnected: false ==> "
            + "mHeadsetService=" + mHeadsetService + ", device=" + device,"");
        return false;
    }

    public boolean isProfileConnected(BluetoothDevice device) {
        // 2 is STATE_CONNECTED and 0 below is STATE_DISCONNECTED; a device in STATE_CONNECTING (1)
        // makes both this and isProfileDisconnected return false.
        if (mHeadsetService != null && 2 == mHeadsetService
                .getConnectionState(device)) {
            return true;
        }
        return false;
    }

    public boolean isProfileDisconnected(BluetoothDevice device) {
        if (mHeadsetService != null && mHeadsetService
                .getConnectionState(device) == 0) {
            return true;
        }
        return false;
    }
}
