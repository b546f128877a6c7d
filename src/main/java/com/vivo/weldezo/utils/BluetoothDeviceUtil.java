/*
 * Keeps one app-wide object that wraps the default Bluetooth adapter and its A2DP and headset
 * profile proxies, and uses them to list, connect, disconnect and query the vendor's earphones.
 * initProfileProxy asks the adapter for both proxies; they arrive later through callbacks, which
 * store them and may start the TWS service. getConnectedDevices, connectDevice and
 * disConnectDevice need both proxies, so until both are stored they call initProfileProxy again
 * and return an empty list or false, and callers have to retry. Static helpers open the system
 * Bluetooth screen or a per-device settings screen, and remove a bond through reflection.
 */
package com.vivo.weldezo.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotws.utils.VivoBtChecker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDeviceUtil {
    private static final String TAG = "BluetoothDeviceUtil";

    /* Settings app */
    private static final String ACTION_TWS_ADVANCED_SETTINGS =
            "com.vivo.tws.advanced_settings_activity";
    /**
     * Extras for the first device-settings action: the BluetoothDevice itself goes as a Parcelable
     * under EXTRA_DEVICE, inside a Bundle carried under EXTRA_SHOW_FRAGMENT_ARGUMENTS.
     */
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS =
            ":settings:show_fragment_args";

    /**
     * The second device-settings action carries only the address string, under EXTRA_DEVICE_VOS,
     * inside a Bundle under the same argument key as the first action.
     */
    private static final String ACTION_TWS_ADVANCED_SETTINGS_VOS =
            "com.vivo.btsettings.DEVICE_DETAIL";
    public static final String EXTRA_DEVICE_VOS = "device_address";
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS_VOS =
            ":settings:show_fragment_args";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a reference to an object that is only partly constructed.
     */
    private static volatile BluetoothDeviceUtil mBluetoothDeviceUtil = null;
    private Context mContext;
    /**
     * Both proxies are set only in their onServiceConnected callbacks, and the empty
     * onServiceDisconnected callbacks never clear them.
     */
    private BluetoothA2dp mA2dpService;
    private BluetoothHeadset mHeadsetService;
    /**
     * True while a headset proxy request is pending. It takes getProfileProxy's return value, so a
     * request the adapter refuses (false) lets the next initProfileProxy call try again. The
     * headset callback resets it.
     */
    private boolean mHeadsetProxyRequested;
    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothDeviceUtil(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 获取实例
     */
    public static BluetoothDeviceUtil getInstance() {
        // The outer check skips locking once the object exists. The inner check stops two threads
        // that both saw null from each building an object.
        if (mBluetoothDeviceUtil == null) {
            synchronized (BluetoothDeviceUtil.class) {
                if (mBluetoothDeviceUtil == null) {
                    mBluetoothDeviceUtil = new BluetoothDeviceUtil(TwsApplication.getAppInstance());
                }
            }
        }
        return mBluetoothDeviceUtil;
    }

    /**
     * get all bt profile
     */
    public void initProfileProxy() {
        VOSManager.d(TAG, "initProfileProxy");
        // Returns without requesting anything when there is no adapter or Bluetooth is off, so
        // methods that need the proxies keep returning empty or false until it is on and this is
        // called again.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            VOSManager.d(TAG, "initProfileProxy->bluetooth is disable");
            return;
        }
        // getProfileProxy is asynchronous, so the field stays null until onServiceConnected. A
        // repeat call before then issues another A2DP request; a pending headset request is reused.
        if (mA2dpService == null) {
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, final BluetoothProfile proxy) {
                    VOSManager.d(TAG, "getProfileProxy->mA2dpService onServiceConnected");
                    mA2dpService = (BluetoothA2dp) proxy;

                    // Whichever proxy arrives first, starts the TWS service if
                    // TwsService.getAdapterService() returns null. The other callback checks again
                    // and may start it too.
                    boolean isReady = TwsService.getAdapterService() == null;
                    if (isReady) {
                        TwsApplication.getAppInstance().startTwsService();
                    }
                    if (mHeadsetService == null) {
                        VOSManager.d(TAG, "getProfileProxy->headset is not ready");
                    }

                    // If the headset proxy is not stored yet, this returns an empty list, and its
                    // initProfileProxy call makes no new request because A2DP is set and the
                    // headset request is pending. So this log shows real connections only when
                    // both proxies exist.
                    List<BluetoothDevice> mConnectedDevice = getConnectedDevices();
                    if (mConnectedDevice != null && mConnectedDevice.size() > 0) {
                        VOSManager.d(TAG, "getProfileProxy->vivo earphone connected: "
                                + VivoUtils.getName(mConnectedDevice.get(0)));
                    } else {
                        VOSManager.d(TAG, "getProfileProxy->vivo earphone disconnected");
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, BluetoothProfile.A2DP);
        }
        if (mHeadsetService == null && !mHeadsetProxyRequested) {
            mHeadsetProxyRequested = mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, final BluetoothProfile proxy) {
                    VOSManager.d(TAG, "getProfileProxy->mHeadsetService onServiceConnected");
                    mHeadsetService = (BluetoothHeadset) proxy;
                    mHeadsetProxyRequested = false;

                    boolean isReady = TwsService.getAdapterService() == null;
                    if (isReady) {
                        TwsApplication.getAppInstance().startTwsService();
                    }
                    if (mA2dpService == null) {
                        VOSManager.d(TAG, "getProfileProxy->a2dp is not ready");
                    }

                    List<BluetoothDevice> mConnectedDevice = getConnectedDevices();
                    if (mConnectedDevice != null && mConnectedDevice.size() > 0) {
                        VOSManager.d(TAG, "getProfileProxy->list size: "
                                + mConnectedDevice.size());
                    } else {
                        VOSManager.d(TAG, "getProfileProxy->vivo earphone disconnected");
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, BluetoothProfile.HEADSET);
        }
    }

    /**
     * open activity to bluetooth settings
     */
    public static void openBluetoothSetting(final Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open tws setting in system setting
     */
    public static void openDeviceSettings(Context context, BluetoothDevice device) {
        if (context == null) {
            VOSManager.d(TAG, "openDeviceSettings , context == null");
            return;
        }
        // The two platform checks are separate ifs, not else-if. If both are true, both branches
        // run, and if neither is true nothing is opened. This branch returns early only when it
        // falls back to the Bluetooth screen.
        if (VivoUtils.checkIsFos(context)) {
            Intent intent = new Intent(ACTION_TWS_ADVANCED_SETTINGS);
            // Checking that some activity handles the action before starting it means a missing
            // vendor screen, or a null device, falls back to the generic Bluetooth settings
            // screen.
            final List<ResolveInfo> activites =
                    context.getPackageManager().queryIntentActivities(
                            intent, PackageManager.GET_INTENT_FILTERS);
            // First try Vivo Settings
            if (activites == null || activites.size() == 0 || device == null) {
                VOSManager.d(TAG, "Activity Action can not found , device == " + device);
                openBluetoothSetting(context);
                return;
            }
            Bundle args = new Bundle(1);
            args.putParcelable(EXTRA_DEVICE, device);
            intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                VOSManager.e(TAG, "openDeviceSettings", e);
            }

        }
        if (VivoUtils.checkIsVos(context)) {
            Intent intent = new Intent(ACTION_TWS_ADVANCED_SETTINGS_VOS);
            final List<ResolveInfo> activites =
                    context.getPackageManager().queryIntentActivities(
                            intent, PackageManager.GET_INTENT_FILTERS);
            // First try Vivo Settings
            if (activites == null || activites.size() == 0 || device == null) {
                VOSManager.d(TAG, "Activity Action can not found , device == " + device);
                openBluetoothSetting(context);
            } else {
                Bundle args = new Bundle();
                // device is not null here, because the null case took the fallback branch above.
                args.putString(EXTRA_DEVICE_VOS, device.getAddress());
                intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS_VOS, args);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    VOSManager.e(TAG, "openDeviceSettings", e);
                }
            }
        }
    }

    /**
     * get connected device option
     */
    public List<BluetoothDevice> getConnectedDevices() {
        // A new list on each call; callers may change it. It stays empty until both proxies are
        // stored.
        List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
        if (mA2dpService == null || mHeadsetService == null) {
            initProfileProxy();
            return mDevices;
        }
        // Headset devices are collected first, then A2DP devices, and each is checked by equals
        // against those already added. An earbud connected on both profiles appears once, from the
        // headset pass. Devices that are not vendor devices, or that are overseas TWS1 names, are
        // left out.
        if (mHeadsetService != null) {
            for (BluetoothDevice device : mHeadsetService.getConnectedDevices()) {
                boolean isInAdded = false;
                for (int i = 0; i < mDevices.size(); i++) {
                    if (device.equals(mDevices.get(i))) {
                        isInAdded = true;
                        break;
                    }
                }
                if (VivoUtils.isVendorDevice(device) && !isInAdded) {
                    VOSManager.i(TAG, "add device headset:" + device);
                    if (VivoUtils.isOverseas() && VivoBtChecker.getInstance().isBluetoothTWS1(device.getName())) {
                        continue;
                    }
                    mDevices.add(device);
                }
            }
        }
        if (mA2dpService != null) {
            for (BluetoothDevice device : mA2dpService.getConnectedDevices()) {
                boolean isInAdded = false;
                for (int i = 0; i < mDevices.size(); i++) {
                    if (device.equals(mDevices.get(i))) {
                        isInAdded = true;
                        break;
                    }
                }
                if (VivoUtils.isVendorDevice(device) && !isInAdded) {
                    VOSManager.i(TAG, "add device a2dp :" + device);
                    if (VivoUtils.isOverseas() && VivoBtChecker.getInstance().isBluetoothTWS1(device.getName())) {
                        continue;
                    }
                    mDevices.add(device);
                }
            }
        }
        return mDevices;
    }

    /**
     * judge device connected option
     */
    public boolean isDeviceConnected(BluetoothDevice mBleDevice) {
        // Matches by address rather than by equals. It returns false for a null device or an empty
        // list, including while the proxies are not ready yet.
        List<BluetoothDevice> mDevices = getConnectedDevices();
        if (mBleDevice == null || mDevices == null || mDevices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).getAddress().equals(mBleDevice.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * judge device bonded option
     */
    public List<BluetoothDevice> getVivoBondedDevices() {
        // Applies the same vendor and overseas-TWS1 filter as getConnectedDevices, but to the
        // adapter's bonded set, so it works without the profile proxies.
        Set<BluetoothDevice> allDevices = mBluetoothAdapter.getBondedDevices();
        List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
        if (allDevices.size() > 0) {
            for (BluetoothDevice device : allDevices) {
                if (VivoUtils.isVendorDevice(device)) {
                    if (VivoUtils.isOverseas() && VivoBtChecker.getInstance().isBluetoothTWS1(device.getName())) {
                        continue;
                    }
                    mDevices.add(device);
                }
            }
        }
        return mDevices;
    }

    /**
     * get battery level option
     */
    public int getBatteryLevel(BluetoothDevice mDevice) {
        // getBatteryLevel is looked up and called through reflection. Any failure (method missing,
        // null device, invocation error) is printed and 0 is returned, so a failure looks like a
        // reading of 0.
        int batteryLevel = 0;
        try {
            Method getPlayStatus = BluetoothDevice.class
                    .getMethod("getBatteryLevel");
            batteryLevel = (Integer) getPlayStatus.invoke(mDevice);
            VOSManager.i(TAG, "getBatteryLevel: " + batteryLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryLevel;
    }

    /**
     * connect bt device
     */
    public boolean connectDevice(BluetoothDevice mDevice) {
        // Both proxies must be stored. Otherwise a proxy request is started and false is returned
        // at once, without trying to connect.
        if (mA2dpService == null || mHeadsetService == null) {
            initProfileProxy();
            return false;
        }

        boolean mHeadsetConnect = false;
        boolean mA2dpConnect = false;
        // A2DP connect is called before headset connect. If the A2DP call throws, headset is not
        // tried and false is returned. Otherwise the result is true if either profile accepted,
        // e.g. A2DP true and headset false gives true.
        try {
            Method getPlayStatus = BluetoothA2dp.class
                    .getMethod("connect", BluetoothDevice.class);
            mA2dpConnect = (Boolean) getPlayStatus.invoke(
                    mA2dpService, mDevice);

            Method getHeadsetStatus = BluetoothHeadset.class
                    .getMethod("connect", BluetoothDevice.class);
            mHeadsetConnect = (Boolean) getHeadsetStatus.invoke(
                    mHeadsetService, mDevice);
            VOSManager.i(TAG, "connectDevice: a2dpConnected = " + mA2dpConnect
                    + " headSetConnected = " + mHeadsetConnect);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return (mA2dpConnect || mHeadsetConnect);
    }

    /**
     * disconnect bt device
     */
    public boolean disConnectDevice(BluetoothDevice mDevice) {
        if (mA2dpService == null || mHeadsetService == null) {
            initProfileProxy();
            return false;
        }
        boolean ret = false;
        boolean retB = false;
        try {
            // Same order and rules as connectDevice: A2DP first, and an exception skips the
            // headset call and returns false. The result is true if either profile accepted the
            // disconnect.
            Method getBlueToothProxyObject = BluetoothA2dp.class
                    .getMethod("disconnect", BluetoothDevice.class);
            ret = (Boolean) getBlueToothProxyObject.invoke(mA2dpService,
                    mDevice);

            Method getBlueToothProxyObjectB = BluetoothHeadset.class
                    .getMethod("disconnect", BluetoothDevice.class);
            retB = (Boolean) getBlueToothProxyObjectB.invoke(mHeadsetService,
                    mDevice);
            VOSManager.i(TAG, "disConnectDevice: a2dpDisconnected = " + ret
                    + " headsetDisconnected = " + retB);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return (ret || retB);
    }

    public void setPriority(BluetoothDevice mDevice, int priority) {
        // Only the A2DP proxy is used. With no proxy it does nothing, and reflection failures are
        // printed, not thrown.
        if (mA2dpService == null) {
            return;
        }
        try {
            Method method = BluetoothA2dp.class
                    .getMethod("setPriority", BluetoothDevice.class, int.class);
            method.invoke(mA2dpService, mDevice, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get bt device status
     */
    public int getA2dpConnectionState(BluetoothDevice mBleDevice) {
        // A proxy that is not stored yet reports STATE_DISCONNECTED, so "not ready" cannot be told
        // apart from "disconnected".
        if (mA2dpService != null) {
            return mA2dpService.getConnectionState(mBleDevice);
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    public int getHeadsetConnectionState(BluetoothDevice mBleDevice) {
        if (mHeadsetService != null) {
            return mHeadsetService.getConnectionState(mBleDevice);
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    public boolean isDeviceConnectionStateDisConnected(BluetoothDevice mBleDevice) {
        // True unless one of the two profiles reports exactly STATE_CONNECTED. For example,
        // headset STATE_CONNECTING with A2DP STATE_DISCONNECTED gives true.
        return getHeadsetConnectionState(mBleDevice) != BluetoothProfile.STATE_CONNECTED
                && getA2dpConnectionState(mBleDevice) != BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * unpair device
     */
    public static boolean unpairDevice(BluetoothDevice mBleDevice) {
        boolean isSuccess = false;
        try {
            // A null device throws inside the try on getClass, so, like any reflection failure, it
            // is logged and gives false.
            Method m = mBleDevice.getClass()
                    .getMethod("removeBond", (Class[]) null);
            isSuccess = (Boolean) m.invoke(mBleDevice, (Object[]) null);
        } catch (Exception e) {
            VOSManager.e(TAG, "unPairDevice: ", e);
        }
        return isSuccess;
    }

}
