/*
 * Connects a settings screen to a remote earbud service reached through IWeldeZo. Getters and
 * setters forward to that service and return a fixed fallback when none is set. A Binder stub,
 * returned by asBinder, receives the service's notifications and posts each one to mUIHandler. The
 * matching outer method then passes it to whichever listener or callback list is registered.
 * Per-model feature support is read from a JSON asset into mFunctionConfigMap, keyed by device
 * model divided by four. Device models are cached by Bluetooth address in mDeviceModelMap, and
 * also in SharedPreferences when a Context was given.
 */
package com.android.bluetoothsettings.tws.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.JsonReader;
import android.util.JsonToken;

import com.android.bluetoothsettings.R;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The outer class and the stub in mBinder both implement the notifier methods. asBinder hands out
 * the stub, so remote calls go through the handler before they reach the outer methods, which do
 * the listener dispatch.
 */
public class TwsDisplayController implements IWeldeZoNotifier {
    private static final String TAG = "TwsDisplayController";
    /**
     * This is a compile-time constant set to true, so every log guarded by it runs. Setting it to
     * false lets the compiler drop those blocks.
     */
    private static final boolean DEBUG = true;

    private static final String VIVO_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";
    private static final String KEY_SLIDE_LEFT_EAR = "slide_left_ear";
    private static final String KEY_SLIDE_RIGHT_EAR = "slide_right_ear";
    private static final String KEY_LONG_PRESS_LEFT_EAR = "long_press_left_ear";
    private static final String KEY_LONG_PRESS_RIGHT_EAR = "long_press_right_ear";

    /**
     * Name of the private SharedPreferences file that getModelByDevice uses; it holds one int
     * model under each device address key.
     */
    private static final String PREF_TWS_DEVICES_MODEL = "tws_devices_model";


    /**
     * Null until the service constructor or setTwsService supplies it. Every forwarding method
     * checks it and returns a fixed fallback instead of calling out.
     */
    private IWeldeZo mTwsService;
    /**
     * Last known answer about whether earbud info is available. isGetInfoFromEarBud and
     * onRemoteDeviceStatusChange both write it, and it is returned unchanged when the service is
     * absent or its call throws.
     */
    private boolean mHasGetInfoFromEarbud = false;
    /**
     * Application context, set only by the Context constructor. It is null otherwise, which turns
     * off the SharedPreferences layer of getModelByDevice.
     */
    private Context mContext;

    /**
     * Unlike the single-slot listeners below, BLE battery updates go to every registered callback.
     * The list allows duplicates, so a callback added twice receives each update twice.
     */
    private List<OnBleBatteryUpdateCallback> mBleBatteryUpdateCallbackList = new ArrayList<>();

    /**
     * Each of these fields holds at most one listener, and a later set call replaces the earlier
     * one. While a field is null, the matching notification is only logged or dropped.
     */
    private BatteryChangeListener mOnBatteryChangeListener;
    private OnDoubleClickChangeListener mOnDoubleClickChangeListener;
    private OnLongPressChangeListener mOnLongPressChangeListener;
    private OnVolumeAdustConfChangeListener mOnVolumeAdustConfChangeListener;
    private OnQueryFeaturesListener mOnQueryFeaturesListener;
    private OnEarphoneMonitorConfChangeListener mOnEarphoneMonitorConfChangeListener;
    private OnANCConfChangeListener mOnANCConfChangeListener;
    private onRemoteDeviceStatusChangeListener mOnRemoteDeviceStatusChangeListener;
    private OnAudioEffectChangeCallback mAudioEffectChangeCallback;
    private OnNoiseControlChangeListener mOnNoiseControlModelListener;

    /**
     * Built at field initialization with the no-argument Handler, so it binds to the Looper of the
     * thread that constructs the controller. That thread must have a Looper, and every
     * notification posted from mBinder runs on it.
     */
    private Handler mUIHandler = new Handler();

    /**
     * With this constructor mContext stays null, so models are never written to or read from
     * SharedPreferences.
     */
    public TwsDisplayController(IWeldeZo service) {
        super();
        this.mTwsService = service;
    }

    /**
     * A device qualifies if one of its UUIDs passes checkVendorUUID, or else if its name contains
     * one of the configured names. A null device, context or resources returns false before any
     * lookup.
     */
    public static boolean isTwsDevice(BluetoothDevice device, Context context) {
        if (device == null || context == null || context.getResources() == null) {
            return false;
        }
        if (checkVendorUUID(device)) {
            return true;
        }
        // The name check runs only after the UUID check fails, and a device with no name cannot
        // qualify by name.
        if (device.getName() != null && checkName(device.getName(), context)) {
            return true;
        }
        return false;
    }

    /**
     * Matches by substring, not equality: a device name with extra text before or after a
     * configured entry still counts.
     */
    private static boolean checkName(String name, Context context) {
        String[] deviceNames = context.getResources().getStringArray(R.array.vivo_bluetooth_device_names);
        if (deviceNames == null || TextUtils.isEmpty(name)) {
            return false;
        }
        for (String deviceName : deviceNames) {
            if (name.contains(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both the general TWS check here and the utility library's TWS+ check. The library
     * check is not reached when the first one fails.
     */
    public static boolean isTwsPlusDevice(BluetoothDevice device, Context context) {
        if (isTwsDevice(device, context) && VivoUtils.isTwsPlusDevice(device)) {
            return true;
        }
        return false;
    }

    /**
     * Scans every UUID without stopping early and reports whether any of them, in string form,
     * starts with the fixed prefix. getUuids returns null when no UUIDs are cached, and this gives
     * false.
     */
    private static boolean checkVendorUUID(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        ParcelUuid[] parcelUuids = device.getUuids();
        if (parcelUuids == null) {
            return false;
        }
        boolean isUUID = false;
        for (ParcelUuid parcelUuid : parcelUuids) {
            UUID uuid = parcelUuid.getUuid();

            if (uuid != null) {
                if (uuid.toString().startsWith("8486")) {
                    isUUID = true;
                }
            }
        }
        return isUUID;
    }

    /**
     * Returns the given name if it is non-empty. An empty or null name falls back to the device's
     * own name, which may itself be null. Only when there is no device at all does it return the
     * literal default.
     */
    public static String getDeviceName(BluetoothDevice bluetoothDevice, String name) {
        if (TextUtils.isEmpty(name)) {
            if (bluetoothDevice == null) {
                return "Earphone";
            } else {
                return bluetoothDevice.getName();
            }
        } else {
            return name;
        }
    }

    /**
     * Keyed by each JSON entry's model value, 0 to 63. Lookups divide a device model by four, so
     * device models 0 to 255 map onto these keys. For example, model 37 reads key 9, and models 36
     * through 39 all share that key.
     */
    private ArrayMap<Integer, FunctionConfig> mFunctionConfigMap = new ArrayMap<>();

    /**
     * Maps a Bluetooth address to a device model. It lives only in memory and is filled by
     * updateDeviceModel, onDeviceModelNotify and getModelByDevice.
     */
    private Map<String, Integer> mDeviceModelMap = new HashMap<>();

    /**
     * One parsed JSON entry. An array field stays null when its key is missing, is null in the
     * JSON, or holds a non-numeric item.
     */
    private class FunctionConfig {
        int mModel;
        int[] mVolumeAdjustValueArray;
        String[] mFunctionSupportArray;
        int[] mSlideLeftValueArray;
        int[] mSlideRightValueArray;
        int[] mLongPressLeftValueArray;
        int[] mLongPressRightValueArray;
        int[] mDoubleClickLeftValueArray;
        int[] mDoubleClickRightValueArray;

        /**
         * Compares funcName exactly and case-sensitively against each listed name in a linear
         * scan, so the sort done at load time does not change the answer.
         */
        public boolean isSupportFunc(String funcName) {
            if (TextUtils.isEmpty(funcName) || mFunctionSupportArray == null || (mFunctionSupportArray.length == 0)) {
                return false;
            }
            for (String func : mFunctionSupportArray) {
                if (funcName.equals(func)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Splits on split, which is a regex, and parses each piece as a decimal int; one bad piece
     * discards the whole result. Examples: "1,2,3" gives [1,2,3]. "1,2," gives [1,2] because split
     * drops trailing empties. ",1" and "1, 2" give null because "" and " 2" fail parseInt.
     */
    private int[] stringToIntArray(String valueString, String split) {
        if (TextUtils.isEmpty(valueString)) {
            return null;
        }
        String[] stringArray = valueString.split(split);
        // An input made only of separators, such as ",", splits to an empty array and returns null
        // here.
        if (stringArray == null || stringArray.length == 0) {
            return null;
        }
        int[] intArray = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            try {
                // parseInt accepts a leading sign, so "-1" is kept. A value beyond int range
                // throws NumberFormatException and makes the whole result null.
                intArray[i] = Integer.parseInt(stringArray[i]);
            } catch (NumberFormatException e) {
                VOSManager.e(TAG, "NumberFormatException at array[" + i + "]=" + stringArray[i], e);
                return null;
            }
        }
        return intArray;
    }

    /**
     * Keeps the application context so it can outlive an Activity. mTwsService stays null until
     * setTwsService is called, and until then every service-backed call returns its fallback.
     */
    public TwsDisplayController(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Fills mFunctionConfigMap from a bundled asset, choosing the overseas file when
     * VOSManager.isOversea is true. The asset must be a JSON array of objects. Entries are added
     * as they are parsed, so an IOException partway through keeps the earlier ones. Only
     * IOException is caught here; other runtime exceptions from the reader propagate after the
     * finally block runs. Calling it again overwrites entries with the same model and leaves the
     * rest.
     */
    public void readConfigMapFromJson(Context context) {
        InputStream is = null;
        JsonReader reader = null;
        try {
            if (VOSManager.isOversea()) {
                is = context.getAssets().open("tws_func_config_overseas.json");
            } else {
                is = context.getAssets().open("tws_func_config.json");
            }
            reader = new JsonReader(new InputStreamReader(is));

            reader.beginArray();
            while (reader.hasNext()) {

                reader.beginObject();
                // A fresh config for each object. mModel defaults to 0, so an object without a
                // model value is stored under key 0.
                FunctionConfig itemConfig = new FunctionConfig();

                while (reader.hasNext()) {

                    String keyName = reader.nextName();
                    // A JSON null for any key is consumed and ignored, which leaves that field at
                    // its default.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        continue;
                    }
                    if ("model".equals(keyName)) {
                        itemConfig.mModel = reader.nextInt();
                    } else if ("support".equals(keyName)) {
                        String valueString = reader.nextString();
                        if (!TextUtils.isEmpty(valueString)) {
                            // The support value is a comma-separated list of names; for example,
                            // "b,a" becomes ["a","b"] after the sort. Spaces are not trimmed, so
                            // "a, b" lists " b", which then fails exact matching.
                            itemConfig.mFunctionSupportArray = valueString.split(",");
                            if (itemConfig.mFunctionSupportArray != null && itemConfig.mFunctionSupportArray.length > 1) {
                                Arrays.sort(itemConfig.mFunctionSupportArray);
                            }
                        }
                    } else if ("volume_adjustment".equals(keyName)) {
                        itemConfig.mVolumeAdjustValueArray = stringToIntArray(reader.nextString(), ",");
                    } else if ("slide_left_ear".equals(keyName)) {
                        itemConfig.mSlideLeftValueArray = stringToIntArray(reader.nextString(), ",");
                    } else if ("slide_right_ear".equals(keyName)) {
                        itemConfig.mSlideRightValueArray = stringToIntArray(reader.nextString(), ",");
                    } else if ("long_press_left_ear".equals(keyName)) {
                        itemConfig.mLongPressLeftValueArray = stringToIntArray(reader.nextString(), ",");
                    } else if ("long_press_right_ear".equals(keyName)) {
                        itemConfig.mLongPressRightValueArray = stringToIntArray(reader.nextString(), ",");
                    } else if ("double_click_left".equals(keyName)) {
                        itemConfig.mDoubleClickLeftValueArray = stringToIntArray(reader.nextString(), ",");
                    } else if ("double_click_right".equals(keyName)) {
                        itemConfig.mDoubleClickRightValueArray = stringToIntArray(reader.nextString(), ",");
                    } else {
                        VOSManager.i(TAG, "reader keyName is " + keyName + " , and skipValue");
                        // skipValue also consumes a nested object or array, so an unknown key with
                        // a structured value does not leave the reader out of step.
                        reader.skipValue();
                    }

                }
                reader.endObject();
                // Models outside 0 to 63 are dropped only after endObject, so the reader is
                // already positioned at the next object.
                if (itemConfig.mModel < 0 || itemConfig.mModel > 63) {
                    continue;
                }
                // A later object with the same model replaces the earlier one.
                mFunctionConfigMap.put(itemConfig.mModel, itemConfig);
            }
            reader.endArray();

        } catch (IOException e) {
            VOSManager.e(TAG, "readConfigMapFromJson failed", e);
        } finally {
            // Closing the JsonReader also closes the wrapped InputStreamReader and, through it,
            // the asset stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    VOSManager.e(TAG, "close reader failed in readConfigMapFromJson", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    VOSManager.e(TAG, "close reader failed in readConfigMapFromJson", e);
                }
            }
        }
    }

    public IWeldeZo getTwsService() {
        return mTwsService;
    }

    /**
     * Replaces the service used by every forwarding call. Models already cached in mDeviceModelMap
     * are kept.
     */
    public void setTwsService(IWeldeZo tws) {
        mTwsService = tws;
    }

    /**
     * Returns the stub rather than this object, so a caller that registers the controller by its
     * binder gets notifications through mBinder's handler hop.
     */
    @Override
    public IBinder asBinder() {
        return mBinder;
    }

    /**
     * Asks the service and stores the answer in mHasGetInfoFromEarbud. Without a service, or when
     * the call throws, it returns the last stored value, which onRemoteDeviceStatusChange may have
     * set. device must be non-null because its name is read for the debug log.
     */
    public boolean isGetInfoFromEarBud(BluetoothDevice device) {
        if (DEBUG) {
            VOSManager.i(TAG, "isGetInfoFromEarBud, mTwsService:" + mTwsService);
        }
        if (mTwsService != null) {
            try {
                mHasGetInfoFromEarbud = mTwsService.isGetInfoFromEarBud(device);
            } catch (Exception e) {
                VOSManager.e(TAG, "isGetInfoFromEarBud " + device.getName() + " failed ", e);
            }
        }
        if (DEBUG) {
            VOSManager.d(TAG, "isGetInfoFromEarBud  " + device.getName() + " " + mHasGetInfoFromEarbud);
        }
        return mHasGetInfoFromEarbud;
    }

    /**
     * The forwarders from here on return a fixed fallback when no service is set and let a
     * RemoteException from the service reach the caller. The fallbacks are -1 for battery levels,
     * an empty string for the version, 0 for volume, ANC and wear settings, and false for the
     * boolean queries.
     */
    public int getLeftEarBudBattery() throws RemoteException {
        return mTwsService != null ? mTwsService.getLeftEarBudBattery() : -1;
    }

    public int getRightEarBudBattery() throws RemoteException {
        return mTwsService != null ? mTwsService.getRightEarBudBattery() : -1;
    }

    public String getEarBudSoftwareVersion() throws RemoteException {
        return mTwsService != null ? mTwsService.getEarBudSoftwareVersion() : "";
    }

    public int getVolumeAdjustConf() throws RemoteException {
        return mTwsService != null ? mTwsService.getVolumeAdjustConf() : 0;
    }

    /**
     * The double-click fallbacks are 6 on the left and 22 on the right. A caller sees them as
     * ordinary values and cannot tell them apart from values the service reports.
     */
    public int getLeftDoubleClickFunc() throws RemoteException {
        return mTwsService != null ? mTwsService.getLeftDoubleClickFunc() : 6;
    }

    public int getRightDoubleClickFunc() throws RemoteException {
        return mTwsService != null ? mTwsService.getRightDoubleClickFunc() : 22;
    }

    public int getANCConf() throws RemoteException {
        return mTwsService != null ? mTwsService.getANCConf() : 0;
    }

    public int getWearMonitorConf() throws RemoteException {
        return mTwsService != null ? mTwsService.getWearMonitorConf() : 0;
    }

    public boolean hasTwoEarbuds() throws RemoteException {
        return mTwsService != null ? mTwsService.hasTwoEarbuds() : false;
    }

    /**
     * Asks the service for the pair's model, returns -1 for anything outside 0 to 255, and caches
     * the result under both addresses in mDeviceModelMap. Unlike getModelByDevice, it does not
     * write SharedPreferences. For example, a model of 40 is cached under both addresses and later
     * maps to config key 10.
     */
    public int updateDeviceModel(BluetoothDevice device, BluetoothDevice another)
            throws RemoteException {
        if (DEBUG) {
            VOSManager.d(TAG, "updateDeviceModel " + device + " " + another);
        }
        if (mTwsService == null || device == null) {
            return -1;
        }
        int model = mTwsService.getModelByDevice(device, another);
        if (model < 0 || model > 255) {
            return -1;
        }
        String deviceAddress = device.getAddress();
        // An empty address or the all-zero address literal is not recorded.
        if (!TextUtils.isEmpty(deviceAddress) && !"00:00:00:00:00:00".equals(deviceAddress)) {
            mDeviceModelMap.put(deviceAddress, model);
        }
        // another may be null; in that case only device is cached.
        String anotherAddress = another == null ? null : another.getAddress();
        if (!TextUtils.isEmpty(anotherAddress) && !"00:00:00:00:00:00".equals(anotherAddress)) {
            mDeviceModelMap.put(anotherAddress, model);
        }
        return model;
    }

    public boolean hasNewVersion() throws RemoteException {
        return mTwsService != null ? mTwsService.hasNewVersion() : false;
    }

    /**
     * The setters do nothing without a service and keep no local copy of the value they send.
     */
    public void setEarMonitor(int newState) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setEarMonitor(newState);
        }
    }

    public void setAncState(int newState) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setAncState(newState);
        }
    }

    public void setVolumeAdjust(int newState) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setVolumeAdjust(newState);
        }
    }

    public void setLongPressLeft(int newfunc) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setLongPressLeft(newfunc);
        }
    }

    /**
     * The long-press getters fall back to 255 when no service is set.
     */
    public int getLeftLongPress() throws RemoteException {
        return mTwsService != null ? mTwsService.getLeftLongPressFunc() : 255;
    }

    public void setLongPressRight(int newfunc) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setLongPressRight(newfunc);
        }
    }

    public int getRightLongPress() throws RemoteException {
        return mTwsService != null ? mTwsService.getRightLongPressFunc() : 255;
    }

    public void setDoubleClickStartLeft(int newfunc) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setDoubleClickStartLeft(newfunc);
        }
    }

    public void setDoubleClickStartRight(int newfunc) throws RemoteException {
        if (mTwsService != null) {
            mTwsService.setDoubleClickStartRight(newfunc);
        }
    }

    /**
     * Tries the utility library's TWS+ peer lookup first and asks the service only when that gives
     * null or empty. With no service, the library's result is returned as is, even if null or
     * empty.
     */
    public String getTwsPeerAddress(BluetoothDevice device) throws RemoteException {
        if (device == null) {
            return null;
        }
        String peerAddress = VivoUtils.getTwsPlusPeerAddress(device);
        if (TextUtils.isEmpty(peerAddress) && mTwsService != null) {
            VOSManager.d(TAG, "request peer address from getTwsPeerAddress failed");
            peerAddress = mTwsService.getTwsPeerAddress(device);
        }
        return peerAddress;
    }

    /**
     * Asks the service for the model on every call instead of using mDeviceModelMap, then looks up
     * config key model / 4. It returns false when there is no service, the call throws, the model
     * is negative, no entry is loaded for that key, or the feature is not in the entry's support
     * list.
     */
    public boolean hasFeature(String feature, BluetoothDevice mBluetoothDevice) {
        if (mBluetoothDevice == null || TextUtils.isEmpty(feature)) {
            return false;
        }
        int model = -1;
        if (mTwsService != null) {
            try {
                model = mTwsService.getModelByDevice(mBluetoothDevice, null);
            } catch (Exception e) {
                VOSManager.d(TAG, "getModelByDevice exception ", e);
            }
        }
        // For example, model 7 reads key 1, and model -1 skips the lookup.
        FunctionConfig mFunctionConfig = model < 0 ? null : mFunctionConfigMap.get(model / 4);

        return (mFunctionConfig == null) ? false : mFunctionConfig.isSupportFunc(feature);
    }

    /**
     * Check whether the tws model supports features
     */
    public boolean isModelHasFeature(BluetoothDevice mBluetoothDevice) {
        // Reports only whether a config entry exists for the device's model / 4, not whether any
        // particular feature is supported. A service failure counts as false.
        int model = -1;

        if (mBluetoothDevice == null) {
            return false;
        }

        if (mTwsService == null) {
            return false;
        }
        try {
            model = mTwsService.getModelByDevice(mBluetoothDevice, null);
        } catch (Exception e) {
            VOSManager.d(TAG, "isModelHasFeature==> getModelByDevice exception ", e);
            return false;
        }
        if (mFunctionConfigMap == null) {
            VOSManager.d(TAG, "isModelHasFeature==> mFunctionConfigMap == null ");
            return false;
        }
        return model >= 0 && mFunctionConfigMap.containsKey(model / 4);
    }

    /**
     * Resolves the model in three layers: mDeviceModelMap, then the SharedPreferences file, then
     * the service. A model from the service is written back to both caches. The method returns -1
     * without a service even when a model is cached, because the service check comes before the
     * cache lookup.
     */
    public int getModelByDevice(BluetoothDevice device) {
        if (device == null) {
            return -1;
        }
        if (mTwsService == null) {
            return -1;
        }
        int model = -1;
        // Checking containsKey before get avoids unboxing a null Integer.
        if (mDeviceModelMap.containsKey(device.getAddress())) {
            model = mDeviceModelMap.get(device.getAddress());
        }
        // mContext is null when the controller is built from an IWeldeZo, so this step is skipped.
        if (model == -1 && mContext != null) {
            // Preferences are keyed by address, and the default of -1 tells the code below that no
            // model is stored.
            SharedPreferences sp = mContext.getSharedPreferences(PREF_TWS_DEVICES_MODEL, Context.MODE_PRIVATE);
            model = sp.getInt(device.getAddress(), -1);
        }
        if (model == -1) {
            try {
                model = mTwsService.getModelByDevice(device, null);
                // Any answer other than -1 is cached, so later calls for this address skip the
                // service.
                if (model != -1) {
                    mDeviceModelMap.put(device.getAddress(), model);
                    if (mContext != null) {
                        SharedPreferences sp =
                                mContext.getSharedPreferences(PREF_TWS_DEVICES_MODEL, Context.MODE_PRIVATE);
                        // apply updates the in-memory preferences at once and writes to disk
                        // asynchronously.
                        sp.edit().putInt(device.getAddress(), model).apply();
                    }
                }
            } catch (Exception e) {
                VOSManager.d(TAG, "getModelByDevice failed", e);
            }
        }
        return model;
    }

    /**
     * Same as isGetInfoFromEarBud, but catches anything it throws, such as a failure from a null
     * device, and returns false in that case.
     */
    public boolean isTwsServiceAvailable(BluetoothDevice device) {
        boolean isTwsServiceAvailable = false;
        try {
            isTwsServiceAvailable = isGetInfoFromEarBud(device);
        } catch (Exception e) {
            VOSManager.e(TAG, "isTwsServiceAvailable get GetInfoFromEarBud failed", e);
        }
        return isTwsServiceAvailable;
    }

    public void addOnBleBatteryUpdateCallback(OnBleBatteryUpdateCallback callback) {
        mBleBatteryUpdateCallbackList.add(callback);
    }

    /**
     * remove drops only the first matching entry when a callback was added more than once.
     */
    public void removeOnBleBatteryUpdateCallback(OnBleBatteryUpdateCallback callback) {
        mBleBatteryUpdateCallbackList.remove(callback);
    }

    public void setBatteryChangeListener(BatteryChangeListener listener) {
        mOnBatteryChangeListener = listener;
    }

    public void unsetBatteryChangeListener(BatteryChangeListener listener) {
        mOnBatteryChangeListener = null;
    }

    public void setOnDoubleClickChangeListener(OnDoubleClickChangeListener listener) {
        mOnDoubleClickChangeListener = listener;
    }

    public void setOnLongPressChangeListener(OnLongPressChangeListener listener) {
        mOnLongPressChangeListener = listener;
    }

    public void setOnVolumeAdustConfChangeListener(OnVolumeAdustConfChangeListener listener) {
        mOnVolumeAdustConfChangeListener = listener;
    }

    public void startQueryFeatures(OnQueryFeaturesListener mOnQueryFeaturesListener) {
        this.mOnQueryFeaturesListener = mOnQueryFeaturesListener;
    }

    public void setOnEarphoneMonitorConfChangeListener(OnEarphoneMonitorConfChangeListener listener) {
        mOnEarphoneMonitorConfChangeListener = listener;
    }

    public void setOnANCConfChangeListener(OnANCConfChangeListener listener) {
        mOnANCConfChangeListener = listener;
    }

    public void setOnRemoteInfoReceiveListener(onRemoteDeviceStatusChangeListener listener) {
        mOnRemoteDeviceStatusChangeListener = listener;
    }

    public void setAudioEffectChangeCallback(OnAudioEffectChangeCallback audioEffectChangeCallback) {
        mAudioEffectChangeCallback = audioEffectChangeCallback;
    }

    public void unsetAudioEffectChangeCallback() {
        mAudioEffectChangeCallback = null;
    }

    public void setNoiseModelChangeListener(OnNoiseControlChangeListener listener) {
        mOnNoiseControlModelListener = listener;
    }

    public void removeNoiseModelChangeListener() {
        mOnNoiseControlModelListener = null;
    }

    public interface onRemoteDeviceStatusChangeListener {
        void onRemoteDeviceStatusChange(BluetoothDevice device, boolean status);
    }

    public interface OnANCConfChangeListener {
        void onANCConfChange(int state);
    }

    public interface BatteryChangeListener {
        void onBatteryLevelChange(int leftBattery, int rightBattery, int boxBattery, int chargingState);
    }

    /**
     * Called once for each registered callback on every BLE battery report.
     */
    public interface OnBleBatteryUpdateCallback {
        void onBatteryUpdate(BluetoothDevice device, int battery);
    }

    public interface OnAudioEffectChangeCallback {
        void onAudioEffectChange(int value);
    }

    public interface OnEarphoneMonitorConfChangeListener {
        void onEarphoneMonitorConfChange(int state);
    }

    public interface OnDoubleClickChangeListener {
        void onDoubleClickSetChange(int left, int right);
    }

    public interface OnLongPressChangeListener {
        void onLongPressChange(int left, int right);
    }

    public interface OnVolumeAdustConfChangeListener {
        void onVolumeAdustConfChange(int state);
    }

    public interface OnQueryFeaturesListener {
        void onQueryFeatures(String funcs);
    }

    public interface OnNoiseControlChangeListener {
        void onNoiseModelChange(int value);
    }

    // Binder callbacks are forwarded to the UI thread
    IBinder mBinder = new IWeldeZoNotifier.Stub() {

        // Firmware update notifications are accepted and ignored in the stub; they are never
        // posted to the handler.
        @Override
        public void onCheckNewVersion(String version, boolean isUsing) throws RemoteException {

        }

        @Override
        public void onDownloadSuccess() throws RemoteException {

        }

        @Override
        public void onDownloadFailed() throws RemoteException {

        }

        @Override
        public void onInstallChange(final int progress) throws RemoteException {

        }

        @Override
        public void onInstallFailed() throws RemoteException {

        }

        @Override
        public void setInstallProgress(final int progress) throws RemoteException {

        }

        @Override
        public void onInstallCompleted() throws RemoteException {

        }

        @Override
        public void onProgressChange(final int progress) throws RemoteException {

        }

        @Override
        public void onDoubleClickSetChange(final int left, final int right) {

            // The arguments are final so the Runnable can still read them after this binder method
            // returns.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onDoubleClickSetChange(left, right);
                }
            });
        }

        @Override
        public void onLongPressValueChange(final int left, final int right) throws RemoteException {
            if (mUIHandler == null) {
                return;
            }

            // Routed to the outer onLongPressSetChange, the same target as the set-change
            // notification below, so both long-press notifications reach
            // mOnLongPressChangeListener.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onLongPressSetChange(left, right);
                }
            });
        }

        @Override
        public void onLongPressSetChange(final int left, final int right) {

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onLongPressSetChange(left, right);
                }
            });
        }

        @Override
        public void onWearMonitorConfChange(final int state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onWearMonitorConfChange(state);
                }
            });
        }

        @Override
        public void onMicConfChange(final int state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onMicConfChange(state);
                }
            });
        }

        @Override
        public void onAOVConfChange(final int state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onAOVConfChange(state);
                }
            });
        }

        @Override
        public void onVolumeAdustConfChange(final int state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onVolumeAdustConfChange(state);
                }
            });
        }

        @Override
        public void onBatteryLevelChange(final int leftBattery, final int rightBattery, final int boxBattery, final int chargingState) {
            // All four values are posted together, so the listener receives them from the same
            // notification in a single call.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onBatteryLevelChange(leftBattery, rightBattery, boxBattery, chargingState);
                }
            });
        }

        @Override
        public void onChargeStateChange(final int chargingState) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onChargeStateChange(chargingState);
                }
            });
        }

        @Override
        public void onVersionNotify(final int leftSoftwareVersion, final int leftHardwareVersion, final int rightSoftwareVersion, final int rightHardwareVersion) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onVersionNotify(leftSoftwareVersion, leftHardwareVersion, rightSoftwareVersion, rightHardwareVersion);
                }
            });
        }

        @Override
        public void onRssiChange(final int rssi) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onRssiChange(rssi);
                }
            });
        }

        @Override
        public void onAutoPlayConfChange(final int state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onAutoPlayConfChange(state);
                }
            });
        }

        @Override
        public void onANCConfChange(final int state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onANCConfChange(state);
                }
            });
        }

        @Override
        public void onRemoteInfoReceive(final int leftSoftwareVersion, final int leftHardwareVersion, final int rightSoftwareVersion, final int rightHardwareVersion) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onRemoteInfoReceive(leftSoftwareVersion, leftHardwareVersion, rightSoftwareVersion, rightHardwareVersion);
                }
            });
        }

        @Override
        public void onRemoteDeviceStatusChange(final BluetoothDevice device, final boolean hasDevice) {
            // Posting means mHasGetInfoFromEarbud is written on the handler thread, not the binder
            // thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onRemoteDeviceStatusChange(device, hasDevice);
                }
            });

        }

        @Override
        public void onDeviceModelNotify(final String device, final String another, final int model) throws RemoteException {
            // Addresses arrive as strings, not devices, and are cached on the handler thread by
            // onDeviceModelNotify.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onDeviceModelNotify(device, another, model);
                }
            });
        }

        @Override
        public void onBleBatteryUpdate(final BluetoothDevice bluetoothDevice, final int battery)
                throws RemoteException {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onBleBatteryUpdate(bluetoothDevice, battery);
                }
            });
        }

        @Override
        public void onAudioEffectChange(final int value) throws RemoteException {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TwsDisplayController.this.onAudioEffectChange(value);
                }
            });
        }

        @Override
        public void onNoiseModelChange(final int model) throws RemoteException {
            // Lambda form of the same handler hop used by the other notifications.
            mUIHandler.post(() -> TwsDisplayController.this.onNoiseModelChange(model));
        }
    };

    /**
     * When reached through mBinder this runs on the handler thread; it passes both values to the
     * double-click listener if one is set.
     */
    @Override
    public void onDoubleClickSetChange(int left, int right) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: DoubleClickStartInfo left:" + left + ", right: " + right);
        }
        if (mOnDoubleClickChangeListener != null) {
            mOnDoubleClickChangeListener.onDoubleClickSetChange(left, right);
        }
    }

    @Override
    public void onLongPressSetChange(int left, int right) {

        if (DEBUG) {
            VOSManager.d(TAG, "onLongPressSetChange left = " + left + " , right = " + right);
        }
        if (mOnLongPressChangeListener != null) {
            mOnLongPressChangeListener.onLongPressChange(left, right);
        }
    }

    @Override
    public void onWearMonitorConfChange(int state) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Wear Monitor:" + state);
        }
        if (mOnEarphoneMonitorConfChangeListener != null) {
            mOnEarphoneMonitorConfChangeListener.onEarphoneMonitorConfChange(state);
        }

    }

    /**
     * The mic, AOV, charge-state, version, RSSI, auto-play and remote-info notifications are only
     * logged; this class has no listener field for them.
     */
    @Override
    public void onMicConfChange(int state) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Wear Monitor:" + state);
        }

    }

    @Override
    public void onAOVConfChange(int state) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Wear Monitor:" + state);
        }

    }

    @Override
    public void onVolumeAdustConfChange(int state) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Wear Monitor:" + state);
        }

        if (mOnVolumeAdustConfChangeListener != null) {
            mOnVolumeAdustConfChangeListener.onVolumeAdustConfChange(state);
        }

    }

    @Override
    public void onBatteryLevelChange(int leftBattery, int rightBattery, int boxBattery, int chargingState) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage:battery change leftBattery " + leftBattery
                    + " rightBattery " + rightBattery + " BoxBattery " + boxBattery + " ChargingState " + chargingState);
        }

        // Only one battery listener is held, and unsetBatteryChangeListener clears this field.
        if (mOnBatteryChangeListener != null) {
            mOnBatteryChangeListener.onBatteryLevelChange(leftBattery, rightBattery, boxBattery, chargingState);
        }

    }

    @Override
    public void onChargeStateChange(int chargingState) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Charge State change ChargingState " + chargingState);
        }

    }

    @Override
    public void onVersionNotify(int leftSoftwareVersion, int leftHardwareVersion,
                                int rightSoftwareVersion, int rightHardwareVersion) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Version :" + leftSoftwareVersion + " " + leftHardwareVersion + " "
                    + rightSoftwareVersion + " " + rightHardwareVersion);
        }

    }

    @Override
    public void onRssiChange(int rssi) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Rssi :" + rssi);
        }

    }

    @Override
    public void onAutoPlayConfChange(int state) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: Wear Monitor:" + state);
        }
    }

    @Override
    public void onANCConfChange(int state) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: ANC State:" + state);
        }
        if (mOnANCConfChangeListener != null) {
            mOnANCConfChangeListener.onANCConfChange(state);
        }
    }

    @Override
    public void onRemoteInfoReceive(int leftSoftwareVersion, int leftHardwareVersion,
                                    int rightSoftwareVersion, int rightHardwareVersion) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: info received " + leftSoftwareVersion + " " + leftHardwareVersion + " "
                    + rightSoftwareVersion + " " + rightHardwareVersion);
        }
    }

    /**
     * Overwrites the cached availability flag before notifying, so isGetInfoFromEarBud returns
     * this value whenever it cannot reach the service.
     */
    @Override
    public void onRemoteDeviceStatusChange(BluetoothDevice device, boolean hasDevice) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: onRemoteDeviceStatusChange " + hasDevice);
        }
        mHasGetInfoFromEarbud = hasDevice;
        if (mOnRemoteDeviceStatusChangeListener != null) {
            mOnRemoteDeviceStatusChangeListener.onRemoteDeviceStatusChange(device, hasDevice);
        }

    }

    /**
     * Caches the model under both addresses without the 0 to 255 range check that
     * updateDeviceModel applies. another is stored only when device itself is accepted, and
     * nothing is written to SharedPreferences.
     */
    @Override
    public void onDeviceModelNotify(final String device, final String another, final int model) {
        if (DEBUG) {
            VOSManager.d(TAG, "handleMessage: onDeviceModelNotify " + device + " " + another + " " + model);
        }
        if (!TextUtils.isEmpty(device) && !"00:00:00:00:00:00".equals(device)) {
            mDeviceModelMap.put(device, model);
            if (!TextUtils.isEmpty(another) && !"00:00:00:00:00:00".equals(another)) {
                mDeviceModelMap.put(another, model);
            }
        }

    }

    /**
     * Dispatch iterates over the live list, so a callback that adds or removes callbacks inside
     * onBatteryUpdate makes the ArrayList iterator throw ConcurrentModificationException.
     */
    @Override
    public void onBleBatteryUpdate(BluetoothDevice device, int battery) {
        for (OnBleBatteryUpdateCallback callback : mBleBatteryUpdateCallbackList) {
            callback.onBatteryUpdate(device, battery);
        }
    }

    @Override
    public void onAudioEffectChange(int value) {
        if (mAudioEffectChangeCallback != null) {
            mAudioEffectChangeCallback.onAudioEffectChange(value);
        }
    }

    @Override
    public void onNoiseModelChange(int model) {
        if (DEBUG) {
            VOSManager.d(TAG, "TWS control the modle is :" + model);
        }
        if (mOnNoiseControlModelListener != null) {
            mOnNoiseControlModelListener.onNoiseModelChange(model);
        }

    }

    /**
     * Unlike the other getters, this one catches RemoteException itself instead of declaring it.
     */
    public int getNoiseModel() {
        try {
            if (mTwsService != null) {
                return mTwsService.getNoiseModel();
            }
        } catch (RemoteException e) {
            VOSManager.e(TAG, "get data error", e);
        }
        // 16 is returned when no service is set or the remote call fails.
        return 16;
    }

    /**
     * The outer firmware-update and long-press-value methods have empty bodies. The stub in
     * mBinder handles long-press values by calling onLongPressSetChange instead.
     */
    @Override
    public void onCheckNewVersion(String version, boolean isUsing) throws RemoteException {
    }

    @Override
    public void onDownloadFailed() throws RemoteException {
    }

    @Override
    public void onDownloadSuccess() throws RemoteException {
    }

    @Override
    public void onInstallChange(int progress) throws RemoteException {
    }

    @Override
    public void onInstallCompleted() throws RemoteException {
    }

    @Override
    public void onInstallFailed() throws RemoteException {
    }

    @Override
    public void onLongPressValueChange(int left, int right) throws RemoteException {
    }

    @Override
    public void onProgressChange(int progress) throws RemoteException {
    }

    @Override
    public void setInstallProgress(int progress) throws RemoteException {
    }
}
