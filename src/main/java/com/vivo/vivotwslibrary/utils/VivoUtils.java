/*
 * Static helpers for the earphone library: locale, device model, layout direction and app version
 * lookups, dp and size conversions, firmware version formatting, and Bluetooth logic that picks
 * out vendor devices among paired or connected ones. A device counts as a vendor device when a
 * peer address is stored for it in shared preferences or when it advertises one of three known
 * UUIDs. getConnectedDevices, getBondedDevices and the connection and bond checks all filter
 * through that test. Non-public platform methods are reached by reflection, and each of those
 * helpers catches failures and returns a default such as false, an empty string or null. Several
 * helpers read the context returned by TwsService.getMasterApplicationContext.
 */
package com.vivo.vivotwslibrary.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.R;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.service.TwsService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class VivoUtils {

    private static final String TAG = "VivoUtils";
    /**
     * Secure-settings key read by isVirtualGesture; when the key is absent the default 0 is used,
     * so isVirtualGesture returns false.
     */
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;

    /**
     * 获取当前用户选择的语言
     *
     * @return code
     */
    public static String getSystemLanguage() {
        // Joins language and country with a hyphen, so en and US give "en-US"; a locale with no
        // country yields a trailing hyphen such as "en-".
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * get system model
     *
     * @return model
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Decides the side from the parity of the address's last character read as a hex digit. Digits
     * keep their char parity because '0' is 48, which is even. Letters add one because 'A' is 65
     * and 'a' is 97 while they stand for 10. So a last character '5' gives 53 % 2 = 1 (left), 'A'
     * gives 66 % 2 = 0 (right) and 'B' gives 67 % 2 = 1 (left). A null address is treated as not
     * left.
     */
    public static boolean isLeftEar(String addr) {
        if (addr == null) {
            return false;
        }
        char ch = addr.charAt(addr.length() - 1);
        int value = ch % 2;
        if (ch > '9') {
            value = (ch + 1) % 2;
        }
        VOSManager.d(TAG, "isLeftEar: " + ch + " value = " + value);
        return value == 1;
    }

    public static String getDiskCachePath(Context context) {

        // External cache is used when external storage is mounted or built in; the internal cache
        // is used only when storage is removable and not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    public static String getTopActivity(Context context) {
        // 注意：ActivityManager.getRunningTasks(numTask)中的numTask参数代表了读取当前运行的task的个数
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivity = null;
        // Yields the class name of the top activity of the most recent task, or null when the
        // activity service or the task list is unavailable or empty.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager == null ? null : activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            // Only the single top task is requested.
            topActivity = tasks.get(0).topActivity
                    .getClassName();
            VOSManager.d(TAG, "top activity: " + topActivity);
        }
        return topActivity;
    }

    /**
     * check if tws apk is installed.
     *
     * @param context context
     * @return true: installed, false: not installed
     */
    public static boolean hasTwsApp(Context context) {
        boolean have = false;
        // getPackageInfo throws NameNotFoundException for an absent package, so false covers both
        // "not installed" and "lookup failed".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(Constants.VIVO_TWS_PACKAGE_NAME, 0);
            if (info != null) {
                have = true;
            }
        } catch (Exception e) {
            VOSManager.e(TAG, "hasTwsApp error");
        }
        return have;
    }

    /**
     * Scales by display density and adds 0.5 before the int cast, so non-negative results round to
     * nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, that is 28 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isVirtualGesture(Context context) {
        VOSManager.d(TAG, "style version: " + Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF));
        // Any non-zero setting value counts as gesture navigation; the setting is read once for
        // the log and again for the result.
        return Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF) != 0;

    }

    /**
     * Counts only buds that are currently bonded vendor devices. With both bonded, the lower
     * version wins: 10203 and 10105 give 10105, shown as "1.1.5". With one bonded, that bud's
     * version is used, and with neither the version stays 0, giving "0.0.0". Without saved EarInfo
     * the result is an empty string.
     */
    public static String getEarVersion() {
        EarInfo earInfo = PrefsUtils.getEarInfo(TwsService.getMasterApplicationContext());
        if (earInfo == null) {
            return "";
        }
        int version = 0;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (isDeviceBonded(adapter, earInfo.getLeftMac()) && isDeviceBonded(adapter, earInfo.getRightMac())) {
            // The stored software versions must parse as decimal integers for Integer.parseInt;
            // each isDeviceBonded call re-reads the bonded set.
            version = Math.min(Integer.parseInt(earInfo.getLeftSw()), Integer.parseInt(earInfo.getRightSw()));
        } else if (isDeviceBonded(adapter, earInfo.getLeftMac()) && !isDeviceBonded(adapter, earInfo.getRightMac())) {
            version = Integer.parseInt(earInfo.getLeftSw());
        } else if (!isDeviceBonded(adapter, earInfo.getLeftMac()) && isDeviceBonded(adapter, earInfo.getRightMac())) {
            version = Integer.parseInt(earInfo.getRightSw());
        }
        return getVersionString(version);
    }

    /**
     * Splits a decimal-packed version by powers of ten: 10203 gives 10203/10000 = 1, (10203 %
     * 10000)/100 = 2 and 10203 % 100 = 3, so "1.2.3". Values outside 0 to 65535 return an empty
     * string, so the largest formatted version is "6.55.35".
     */
    public static String getVersionString(int version) {
        if (version < 0 || version > 0xffff) {
            VOSManager.d(TAG, "getVersionString: version invaild");
            return "";
        }
        String versionStr = String.valueOf(version / 10000) + "." + String.valueOf((version % 10000) / 100) + "." + String.valueOf(version % 100);
        VOSManager.d(TAG, "getVersionString: " + versionStr + " version " + version);
        return versionStr;
    }

    /**
     * Converts a byte count to mebibytes rounded half-up to one decimal with an M suffix:
     * "1572864" gives 1572864 / 1024 / 1024 = 1.5, so "1.5M". Input that does not parse as a float
     * is logged and returned unchanged.
     */
    public static String getFirmwareSize(String firmwareSize) {
        try {
            float fsz = Float.parseFloat(firmwareSize);
            BigDecimal b = new BigDecimal(fsz / 1024 / 1024);
            float mf = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            String mstr = mf + "M";
            firmwareSize = mstr;
        } catch (Exception e) {
            VOSManager.e(TAG, "getFirmwareSize error", e);
        }
        return firmwareSize;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Two checks must both pass. On Android O and later the app's notification importance must not
     * be IMPORTANCE_NONE, and a missing NotificationManager gives false. Then the app op for
     * posting notifications must be MODE_ALLOWED for this app's uid and package.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                // do nothing
            } else {
                return false;
            }
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class appOpsClass;
            // checkOpNoThrow and the OP_POST_NOTIFICATION op code are reached by reflection. The
            // field is static, so the object passed to get is ignored, and any reflection failure
            // falls through to false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            VOSManager.e(TAG, "isNotificationEnabled error", e);
        }
        return false;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            // Reads the versionName of this app's own package; if the lookup throws, the empty
            // string set above is returned.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            VOSManager.e(TAG, "getAppVersionName error", e);
        }
        return versionName;
    }

    /**
     * Scans at most 200 running services for an exact class-name match; a null activity service or
     * an empty list gives false. The list is cleared after the scan, and the elapsed time is
     * logged only on a match.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        long li = System.currentTimeMillis();
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return isRunning;
        }
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
        if (serviceList == null || serviceList.size() == 0) {
            return isRunning;
        }
        for (ActivityManager.RunningServiceInfo si : serviceList) {
            if (si.service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        serviceList.clear();
        if (isRunning) {
            VOSManager.d(TAG, "isServiceRunning cost: " + (System.currentTimeMillis() - li));
        }
        return isRunning;
    }

    /**
     * Resolution order: the alias from getAlias via reflection, then the device name if the alias
     * is null, then the app_name string. The alias path runs only when the device has a non-null
     * name. If reflection throws, the app name is returned, or an empty string when no application
     * context is available.
     */
    public static String getName(BluetoothDevice device) {
        String name = "";
        if (TwsService.getMasterApplicationContext() != null) {
            name = TwsService.getMasterApplicationContext().getString(R.string.app_name);
        }
        if (device != null && device.getName() != null) {
            try {
                Class c = device.getClass();
                Method method = c.getMethod("getAlias");
                if (method != null) {
                    name = (String) method.invoke(device);
                    VOSManager.d(TAG, "getName->device name: " + name);
                }
                return name == null ? device.getName() : name;
            } catch (Exception e) {
                VOSManager.e(TAG, "getName error", e);
            }
        }
        return name;
    }

    public static boolean isVendorDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // The shared-preferences lookup runs first, so the UUID scan happens only when no peer
        // address is stored for the device.
        return (VivoUtils.getTwsPeerAddress(device) != null || VivoUtils.checkVendorUUID(device)) ? true : false;
    }

    public static String getTwsPeerAddress(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        String annonymousAddress = null;
        try {
            // The device's MAC address is the key in the private preferences file named by
            // Constants.TWS_DEVICE_ADDRESS. Null means no entry, or that the lookup threw, for
            // example because the application context was null.
            SharedPreferences share = TwsService.getMasterApplicationContext().getSharedPreferences(Constants.TWS_DEVICE_ADDRESS, Context.MODE_PRIVATE);
            annonymousAddress = share.getString(device.getAddress(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return annonymousAddress;
    }

    public static boolean checkVendorUUID(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        ParcelUuid[] uuids = device.getUuids();
        /*没有uuid，直接返回false*/
        if (uuids == null) {
            return false;
        }
        boolean isVendor = false;
        UUID uuid;
        // Each advertised UUID is compared case-insensitively against three known vendor UUID
        // strings; the loop does not stop at a match, so every UUID is logged.
        for (ParcelUuid uuidItem : uuids) {
            uuid = uuidItem.getUuid();
            VOSManager.d(TAG, "uuid: " + uuid);
            if (Constants.VIVO_UUID.equalsIgnoreCase(uuid.toString())
                    || Constants.VIVO_NEO_UUID.equalsIgnoreCase(uuid.toString())
                    || Constants.VIVO_UUID_ANDROID8.equalsIgnoreCase(uuid.toString())) {
                isVendor = true;
            }
        }
        return isVendor;
    }

    /**
     * Builds a duplicate-free list of connected vendor devices, headset-profile devices first and
     * then A2DP ones, so a device on both profiles appears once, at its headset position. A null
     * proxy skips that profile, and the returned list is never null.
     */
    public static List<BluetoothDevice> getConnectedDevices(BluetoothA2dp mA2dp, BluetoothHeadset headset) {
        List<BluetoothDevice> connectedDevices = new ArrayList();
        boolean exist;
        List<BluetoothDevice> headsetConnectedDevices;
        if (headset != null) {
            headsetConnectedDevices = headset.getConnectedDevices();
            for (BluetoothDevice device : headsetConnectedDevices) {
                exist = false;
                // A linear equals() scan over the result so far keeps each device at most once.
                for (int i = 0; i < connectedDevices.size(); i++) {
                    if (device.equals(connectedDevices.get(i))) {
                        exist = true;
                        break;
                    }
                }
                if (isVendorDevice(device) && !exist) {
                    connectedDevices.add(device);
                }
            }
        }
        if (mA2dp != null) {
            List<BluetoothDevice> a2dpConnectedDevices = mA2dp.getConnectedDevices();
            for (BluetoothDevice device : a2dpConnectedDevices) {
                exist = false;
                for (int i = 0; i < connectedDevices.size(); i++) {
                    if (device.equals(connectedDevices.get(i))) {
                        exist = true;
                        break;
                    }
                }
                if (isVendorDevice(device) && !exist) {
                    connectedDevices.add(device);
                }
            }
        }
        return connectedDevices;
    }

    /**
     * Invokes the profile's disconnect(BluetoothDevice) by reflection and returns the Boolean it
     * reports; null arguments or any reflection or invocation failure give false.
     */
    public static boolean disconnect(BluetoothA2dp mA2dp, BluetoothDevice device) {
        boolean isSuccess = false;
        if (mA2dp != null && device != null) {
            Class profile = mA2dp.getClass();
            try {
                VOSManager.i(TAG, "use reflect to disconnect a2dp");
                Method connect = profile.getMethod("disconnect", BluetoothDevice.class);
                isSuccess = (Boolean) connect.invoke(mA2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
                VOSManager.e(TAG, "error:" + e.toString());
            }
        }
        return isSuccess;
    }

    /**
     * Same reflective disconnect as the A2DP overload, applied to the headset profile.
     */
    public static boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        boolean isSuccess = false;
        if (headset != null && device != null) {
            Class profile = headset.getClass();
            try {
                VOSManager.i(TAG, "use reflect to disconnect headset");
                Method connect = profile.getMethod("disconnect", BluetoothDevice.class);
                isSuccess = (Boolean) connect.invoke(headset, device);
            } catch (Exception e) {
                e.printStackTrace();
                VOSManager.e(TAG, "error:" + e.toString());
            }
        }
        return isSuccess;
    }

    /**
     * Reflective counterpart for connect(BluetoothDevice) on A2DP; null arguments or any failure
     * give false.
     */
    public static boolean connect(BluetoothA2dp mA2dp, BluetoothDevice device) {
        boolean isSuccess = false;
        if (mA2dp != null && device != null) {
            Class profile = mA2dp.getClass();
            try {
                VOSManager.i(TAG, "use reflect to connect a2dp");
                Method connect = profile.getMethod("connect", BluetoothDevice.class);
                isSuccess = (Boolean) connect.invoke(mA2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
                VOSManager.e(TAG, "error:" + e.toString());
            }
        }
        return isSuccess;
    }

    /**
     * Same reflective connect, applied to the headset profile.
     */
    public static boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        boolean isSuccess = false;
        if (headset != null && device != null) {
            Class profile = headset.getClass();
            try {
                VOSManager.i(TAG, "use reflect to connect headset");
                Method connect = profile.getMethod("connect", BluetoothDevice.class);
                isSuccess = (Boolean) connect.invoke(headset, device);
            } catch (Exception e) {
                e.printStackTrace();
                VOSManager.e(TAG, "error:" + e.toString());
            }
        }
        return isSuccess;
    }

    /**
     * True only if the device appears in getConnectedDevices, which admits vendor devices only, so
     * a connected non-vendor device reports false.
     */
    public static boolean isDeviceConnected(BluetoothA2dp mA2dp, BluetoothHeadset headset, BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        List<BluetoothDevice> devices = getConnectedDevices(mA2dp, headset);
        if (devices == null || devices.size() == 0) {
            return false;
        }
        for (BluetoothDevice dev : devices) {
            if (dev.equals(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not the exact negation of isDeviceConnected: a null device makes both methods return false.
     * Otherwise an empty connected list or no match gives true.
     */
    public static boolean isDeviceDisconnected(BluetoothA2dp mA2dp, BluetoothHeadset headset, BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        List<BluetoothDevice> devices = getConnectedDevices(mA2dp, headset);
        if (devices == null || devices.size() == 0) {
            return true;
        }
        for (BluetoothDevice dev : devices) {
            if (dev.equals(device)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Filters the adapter's bonded set down to vendor devices; a null adapter or an empty bonded
     * set gives an empty list, not null.
     */
    private static List<BluetoothDevice> getBondedDevices(BluetoothAdapter mBluetoothAdapter) {
        VOSManager.d(TAG, "enter getBondedDevices");
        List<BluetoothDevice> vivoBondedDevices = new ArrayList<>();
        if (mBluetoothAdapter == null) {
            return vivoBondedDevices;
        }
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        if (devices == null || devices.size() == 0) {
            return vivoBondedDevices;
        }
        for (BluetoothDevice device : devices) {
            if (isVendorDevice(device)) {
                vivoBondedDevices.add(device);
                VOSManager.d(TAG, "getBondedDevices->device: " + device.getAddress());
            }
        }
        return vivoBondedDevices;
    }

    /**
     * The comparison uses case-sensitive equals, so addr must match the letter case of
     * BluetoothDevice.getAddress(), and a null addr gives false. Each call re-reads and re-filters
     * the bonded set.
     */
    public static boolean isDeviceBonded(BluetoothAdapter mBluetoothAdapter, String addr) {
        List<BluetoothDevice> devices = getBondedDevices(mBluetoothAdapter);
        boolean isBonded = false;
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(addr)) {
                isBonded = true;
                break;
            }
        }
        return isBonded;
    }

    /**
     * Invokes the non-public BluetoothDevice.isTwsPlusDevice() by reflection; a null device or a
     * platform without the method gives false.
     */
    public static boolean isTwsPlusDevice(BluetoothDevice device) {
        if (null == device) {
            return false;
        }
        boolean ret = false;
        try {
            Method method = BluetoothDevice.class.getMethod("isTwsPlusDevice");
            ret = (boolean) method.invoke(device);
        } catch (Exception e) {
            VOSManager.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Same reflective pattern for getTwsPlusPeerAddress; a null device or any failure yields an
     * empty string.
     */
    public static String getTwsPlusPeerAddress(BluetoothDevice device) {
        if (null == device) {
            return "";
        }
        String address = "";
        try {
            Method method = BluetoothDevice.class.getMethod("getTwsPlusPeerAddress");
            address = (String) method.invoke(device);
        } catch (Exception e) {
            VOSManager.e(TAG, e.getMessage());
        }
        return address;
    }


    /**
     * get system property info
     */
    public static String getProp(final String prop) {
        // Calls the static android.os.SystemProperties.get(String) by reflection, so the object
        // passed to invoke is ignored; null is returned when the class or method cannot be
        // reached.
        String value = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            value = (String) systemProperties.getDeclaredMethod("get", String.class).invoke(systemProperties, prop);
        } catch (Exception e) {
            VOSManager.e(TAG, "getProp: ", e);
        }
        return value;
    }
}
