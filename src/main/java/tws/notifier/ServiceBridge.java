/*
 * Holds two bindings to a service component named VivoAdapterService and answers device queries
 * through whichever proxy is present. The "internal" binding targets the package in sServicePkg,
 * and the "third" binding targets this app's own package. Each getter asks mInternalService first
 * and falls back to mThirdService only while the answer is still the sentinel (-1, or an empty
 * string). The proxy and connection fields are only read here, never assigned, so the connection
 * objects must be set before binding, and queries return the sentinel until a proxy arrives.
 * Adapter support per device address is cached both in mAdapterMap and in shared preferences.
 */
package tws.notifier;

import appcontext.AppContextHolder;
import app.util3.CommonUtils;
import app.compat.TwsCompatUtils;
import app.handler2.MultiTypeHolder;
import app.weldezo.ipc.IWeldeZo;
import app.weldezo.ipc.TwsCallbackStub;
import logutil.TwsLogUtils;
import service.connection.ActivityHelper;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Vector;

public abstract class ServiceBridge {

    private static final String TAG = "ThirdAppServiceWrapperUtils";
    public static IWeldeZo mInternalService = null;
    public static ActivityHelper mInternalConnection = null;
    public static TwsNotifierStub mInternalBinder = null;
    public static IWeldeZo mThirdService = null;
    public static ActivityHelper mThirdConnection = null;
    public static TwsNotifierStub thirdBinder = null;
    /**
     * Keyed by Bluetooth address. Only a cached true short-circuits isInternalAdapter; a cached
     * false still leads to a fresh check.
     */
    public static final HashMap<String, Boolean> mAdapterMap = new HashMap<>();
    /**
     * Null or empty makes bindInternalService return without binding.
     */
    public static String sServicePkg = null;
    public static MultiTypeHolder callback = null;
    /**
     * Created by the first addListener call and null until then.
     */
    public static Vector<TwsConnectionListener> listeners = null;

    public static BroadcastReceiver rx;

    public static void bindInternalService() {
        try {
            TwsLogUtils.logInfoFormatted(TAG, "bindInternalService pkg: %s", sServicePkg);
            // Without a package there is no component to bind, so nothing is attempted.
            if (TextUtils.isEmpty(sServicePkg)) {
                return;
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(sServicePkg, "com.android.vivo.tws.weldezo.service.VivoAdapterService"));
            // BIND_AUTO_CREATE starts the service if needed. Binding completes asynchronously
            // through mInternalConnection, so returning from here says nothing about whether the
            // proxy is available. Any exception is logged and swallowed.
            AppContextHolder.context.getApplicationContext().bindService(intent, mInternalConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TwsLogUtils.logError(TAG, "bindInternalService: ", e);
        }
    }

    public static void bindThirdService() {
        try {
            Intent intent = new Intent();
            // Uses the same service class name as the internal binding, but in this app's own
            // package.
            intent.setComponent(new ComponentName(AppContextHolder.context.getApplicationContext().getPackageName(), "com.android.vivo.tws.weldezo.service.VivoAdapterService"));
            AppContextHolder.context.getApplicationContext().bindService(intent, mThirdConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TwsLogUtils.logError(TAG, "bindThirdService: ", e);
        }
    }

    /**
     * Returns getAudioMode() from the first proxy that reports the device connected, with -1
     * meaning no answer. The third proxy is tried if the internal one is missing, reports the
     * device disconnected, throws, or itself returns -1. For example, with internal absent and
     * third connected returning 80, the result is 80.
     */
    public static int getBoxBattery(BluetoothDevice device) {
        int boxBattery = -1;
        if (mInternalService != null) {
            try {
                if (mInternalService.isDeviceConnected(device)) {
                    boxBattery = mInternalService.getAudioMode();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getBoxBattery internal: ", e);
            }
        }

        if (boxBattery == -1 && mThirdService != null) {
            try {
                if (mThirdService.isDeviceConnected(device)) {
                    boxBattery = mThirdService.getAudioMode();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getBoxBattery third: ", e);
            }
        }
        TwsLogUtils.logInfoFormatted(TAG, "getBoxBattery boxBattery: %d", boxBattery);
        return boxBattery;
    }

    /**
     * Uses the same two-step fallback as getBoxBattery, reading getVersion() with -1 as the
     * no-answer value.
     */
    public static int getChargeState(BluetoothDevice device) {
        int chargeState = -1;
        if (mInternalService != null) {
            try {
                if (mInternalService.isDeviceConnected(device)) {
                    chargeState = mInternalService.getVersion();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getChargeState internal: ", e);
            }
        }

        if (chargeState == -1 && mThirdService != null) {
            try {
                if (mThirdService.isDeviceConnected(device)) {
                    chargeState = mThirdService.getVersion();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getChargeState third: ", e);
            }
        }
        TwsLogUtils.logInfoFormatted(TAG, "getChargeState chargeState: %d", chargeState);
        return chargeState;
    }

    /**
     * Takes no device and skips the connection check. TextUtils.isEmpty treats a null result like
     * an empty string, so either one sends the query on to the third proxy.
     */
    public static String getDongleDeviceList() {
        String deviceList = "";
        if (mInternalService != null) {
            try {
                deviceList = mInternalService.getFirmwareVersion();
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getDongleDeivceList internal: ", e);
            }
        }
        if (TextUtils.isEmpty(deviceList) && mThirdService != null) {
            try {
                deviceList = mThirdService.getFirmwareVersion();
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getDongleDeivceList third: ", e);
            }
        }
        return deviceList;
    }

    /**
     * Uses the same fallback with getState(), and also logs which proxies are currently null to
     * show why -1 comes back.
     */
    public static int getLeftBattery(BluetoothDevice device) {
        TwsLogUtils.logDebugFormatted(TAG, "mInternalService is null: %b, mThirdService is null: %b", mInternalService == null, mThirdService == null);
        int leftBattery = -1;
        if (mInternalService != null) {
            try {
                if (mInternalService.isDeviceConnected(device)) {
                    leftBattery = mInternalService.getState();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getLeftBattery internal: ", e);
            }
        }

        if (leftBattery == -1 && mThirdService != null) {
            try {
                if (mThirdService.isDeviceConnected(device)) {
                    leftBattery = mThirdService.getState();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getLeftBattery third: ", e);
            }
        }
        TwsLogUtils.logInfoFormatted(TAG, "getLeftBattery leftBattery: %d", leftBattery);
        return leftBattery;
    }

    /**
     * Unlike the battery getters, calls getDeviceParam without first checking isDeviceConnected.
     */
    public static int getModel(BluetoothDevice device) {
        int model = -1;
        if (mInternalService != null) {
            try {
                model = mInternalService.getDeviceParam(device);
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getModel internal: ", e);
            }
        }
        if (model == -1 && mThirdService != null) {
            try {
                model = mThirdService.getDeviceParam(device);
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getModel third: ", e);
            }
        }
        TwsLogUtils.logInfoFormatted(TAG, "getModel model: %d", model);
        return model;
    }

    /**
     * Uses the same fallback with getProtocolVersion().
     */
    public static int getRightBattery(BluetoothDevice device) {
        int rightBattery = -1;
        if (mInternalService != null) {
            try {
                if (mInternalService.isDeviceConnected(device)) {
                    rightBattery = mInternalService.getProtocolVersion();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getRightBattery internal: ", e);
            }
        }
        if (rightBattery == -1 && mThirdService != null) {
            try {
                if (mThirdService.isDeviceConnected(device)) {
                    rightBattery = mThirdService.getProtocolVersion();
                }
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "getRightBattery third: ", e);
            }
        }
        TwsLogUtils.logInfoFormatted(TAG, "getRightBattery rightBattery: %d", rightBattery);
        return rightBattery;
    }

    /**
     * Resolves in order: a cached true in memory, then the stored preference, then a live
     * isDeviceSupported query on the internal proxy. Whenever that proxy is missing and the TWS
     * app is installed it also starts a bind, but the answer does not wait for it.
     */
    public static boolean isInternalAdapter(BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            TwsLogUtils.logDebug(TAG, "isInternalAdapter device is null or invalid !");
            return false;
        }
        if (mAdapterMap.containsKey(device.getAddress()) && Boolean.TRUE.equals(mAdapterMap.get(device.getAddress()))) {
            TwsLogUtils.logInfo(TAG, "isInternalAdapter cache data isAdapter: true");
            if (mInternalService == null && TwsCompatUtils.isTwsAppInstalled(AppContextHolder.context.getApplicationContext())) {
                TwsLogUtils.logInfo(TAG, "tryBindInternalService !");
                bindInternalService();
                return true;
            }
            return true;
        }
        // A preference value of 1 means supported, 0 means not supported, and -1 means never
        // stored. Only 1 counts here, so 0 and -1 both fall through to the live check.
        boolean isInt = CommonUtils.getSharedPreferences(AppContextHolder.context.getApplicationContext()).getInt(device.getAddress() + "is_internal_adapter", -1) == 1;
        if (isInt) {
            if (mInternalService == null && TwsCompatUtils.isTwsAppInstalled(AppContextHolder.context.getApplicationContext())) {
                TwsLogUtils.logInfo(TAG, "tryBindInternalService !");
                bindInternalService();
                return true;
            }
            return true;
        }

        // Returns false without caching anything, so a later call made after the service connects
        // asks again.
        if (mInternalService == null) {
            if (TwsCompatUtils.isTwsAppInstalled(AppContextHolder.context.getApplicationContext())) {
                bindInternalService();
            }
            TwsLogUtils.logDebug(TAG, "isInternalAdapter mInternalService is null !");
            return false;
        }
        try {
            boolean isAdapter = mInternalService.isDeviceSupported(device);
            TwsLogUtils.logInfoFormatted(TAG, "isInternalAdapter isAdapter: %b", isAdapter);
            // Both caches receive the live answer, and commit writes the preference synchronously.
            // A false is stored as 0, which later calls still re-query.
            mAdapterMap.put(device.getAddress(), isAdapter);
            CommonUtils.getSharedPreferences(AppContextHolder.context.getApplicationContext()).edit().putInt(device.getAddress() + "is_internal_adapter", isAdapter ? 1 : 0).commit();
            return isAdapter;
        } catch (Exception e) {
            // On a failed remote call nothing is cached and false is returned.
            TwsLogUtils.logError(TAG, "isInternalAdapter: ", e);
        }
        return false;
    }

    /**
     * There is no null check: with no internal proxy the call throws inside the try, and the
     * method returns null just as for a failed remote call.
     */
    public static String getInternalInfo(String key, TwsCallbackStub callback) {
        try {
            return mInternalService.invokeCommand(key, callback);
        } catch (Exception e) {
            TwsLogUtils.logWarningWithThrowable(TAG, "getInternalInfo", e);
            return null;
        }
    }

    /**
     * Duplicates are filtered by equals through contains. The listener gets onServiceConnected
     * immediately whenever the internal proxy is already present, even if it was registered
     * before; the third proxy never triggers this.
     */
    public static void addListener(TwsConnectionListener listener) {
        if (listeners == null) {
            listeners = new Vector<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (mInternalService != null) {
            listener.onServiceConnected();
        }
    }

}
