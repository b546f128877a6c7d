/*
 * Static helpers for a companion app for TWS earphones. They read device, locale and package state
 * (some of it through reflection into hidden platform APIs) and pick out vendor earphones among
 * Bluetooth devices. They also connect or disconnect A2DP and headset profiles by reflection,
 * format firmware versions and sizes, and turn link spans into callback-driven clickable text.
 * Bluetooth lookups feed upward: isVendorDevice filters getConnectedDevices and getBondedDevices,
 * which in turn back the connected, disconnected and bonded checks and getEarVersion. Built-in app
 * checks also chain: isJumpBluetoothSetting calls hasAdaptedInternalApp, which picks a per-model
 * check that ends in a version-code or meta-data comparison. The class holds no mutable state of
 * its own and reads shared data through the application instance and SharedPreferences.
 */
package com.vivo.weldezo.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotws.utils.VivoBtChecker;
import com.vivo.vivotwslibrary.utils.FileUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class VivoUtils {
    private static final String TAG = "VivoUtils";
    public static final String INTERNAL_TWS_PACKAGE_NAME = "com.android.vivo.tws.weldezo";
    public static final String INTERNAL_TWS_PACKAGE_NAME_EUROPE = "com.vivo.tws.weldezo";
    /**
     * Minimum value of the built-in app's support meta-data that getMetaDataFromInternalTws must
     * return for isAdapterDPD1903 to pass.
     */
    public static final int IS_ADAPTER_DPD1903 = 2;
    public static final String COUNTRY_REGION = "ro.product.country.region";
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;

    /**
     * Reads a system property by calling the hidden SystemProperties.get(String) through
     * reflection. The method is static, so the receiver passed to invoke is ignored. Any
     * reflection failure is logged and yields null.
     */
    public static String getProp(String property) {
        String value = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            value = (String) clazz.getDeclaredMethod("get", String.class).invoke(clazz,
                    property);
        } catch (Exception e) {
            VOSManager.e(TAG, "getProp: ", e);
        }
        return value;
    }

    public static String getSystemLanguage() {
        // Joins language and country with a hyphen, e.g. "en-US"; a locale without a country gives
        // "en-".
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "-" + locale.getCountry();
        return language;
    }

    public static String getSystemModel() {
        String model = Build.MODEL;
        return model;
    }

    /**
     * @param address device address
     * @return true for left ear
     */
    public static boolean isLeftEar(String address) {
        // A null address counts as not left. Only the last character decides: an odd digit means
        // left, e.g. '7' (code 55) gives 55 % 2 = 1. For characters above '9' parity is taken from
        // code + 1, so 'B' (66) gives 67 % 2 = 1, true, and 'A' (65) gives 0, false. For hex
        // characters this means an odd last hex digit marks the left ear.
        if (address == null) {
            return false;
        }
        char c = address.charAt(address.length() - 1);
        int value = c % 2;
        if (c > '9') {
            value = (c + 1) % 2;
        }
        VOSManager.d(TAG, "isLeftEar: " + c + " value = " + value);
        return value == 1;
    }

    // Creates and returns the disk cache path
    public static String getDiskCachePath(Context context) {
        // Uses the app's external cache when external storage is mounted or cannot be removed, and
        // otherwise falls back to internal cache storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only one task, the most recent, and returns null when the service is
        // unavailable or no task is reported.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            String cn = tasks.get(0).topActivity.getClassName();
            VOSManager.d(TAG, "top activity: " + cn);
            return cn;
        }
        return null;
    }

    public static boolean hasTwsApp(Context context) {
        boolean result = false;
        try {
            // getPackageInfo throws when the package is absent, so the catch turns absence into
            // false.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(Constants.VIVO_TWS_PACKAGE_NAME, 0);
            result = info != null;
        } catch (Exception e) {
            VOSManager.e(TAG, "hasTwsApp error");
        }
        return result;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest, e.g. 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28.
        return (int) ((dpValue * scale) + 0.5F);
    }

    public static boolean isVirtualGesture(Context context) {
        // The secure setting defaults to 0 when unset, so any non-zero value counts as gesture
        // navigation.
        int settingVistual = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        VOSManager.d(TAG, "style version: " + settingVistual);
        return settingVistual != NAVIGATION_GESTURE_OFF;
    }

    public static String getEarVersion() {
        // Returns an empty string when no earphone info is stored. If neither ear is bonded,
        // version stays 0 and the result is "0.0.0".
        EarInfo earInfo = PrefsUtils.getEarInfo(TwsApplication.getAppInstance());
        if (earInfo == null) {
            return "";
        }
        int version = 0;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When both ears are bonded, the lower of the two software versions is reported. Example:
        // left "10203" and right "10105" give min 10105, which becomes "1.1.5".
        if (VivoUtils.isDeviceBonded(adapter, earInfo.getLeftMac()) && VivoUtils.isDeviceBonded(adapter, earInfo.getRightMac())) {
            version = Math.min(Integer.parseInt(earInfo.getLeftSw()), Integer.parseInt(earInfo.getRightSw()));
        } else if (VivoUtils.isDeviceBonded(adapter, earInfo.getLeftMac()) && !VivoUtils.isDeviceBonded(adapter, earInfo.getRightMac())) {
            version = Integer.parseInt(earInfo.getLeftSw());
        } else if (!VivoUtils.isDeviceBonded(adapter, earInfo.getLeftMac()) && VivoUtils.isDeviceBonded(adapter, earInfo.getRightMac())) {
            version = Integer.parseInt(earInfo.getRightSw());
        }
        return getVersionString(version);
    }

    public static String getVersionString(int version) {
        String str = "";
        // Values outside 0..0xFFFF are rejected with an empty string.
        if (version < 0 || version > 0xFFFF) {
            VOSManager.d(TAG, "getVersionString: version invaild");
            return str;
        }
        // Splits the decimal value into two-digit groups. For 10203, big = 1, small = 203 / 100 =
        // 2 and code = 3, giving "1.2.3".
        int big = version / 10000;
        int small = version % 10000 / 100;
        int code = version % 100;
        str = String.valueOf(big) + "." + String.valueOf(small) + "." + String.valueOf(code);
        VOSManager.d(TAG, "getVersionString: " + str + " version " + version);
        return str;
    }

    public static String getFirmwareSize(String size) {
        float retV = 0;
        try {
            // Treats the input as a byte count and converts it to megabytes rounded half-up to one
            // decimal. For example, "1572864" / 1024 / 1024 = 1.5 gives "1.5M". Text that does not
            // parse is returned unchanged, without the "M".
            float fv = Float.parseFloat(size);
            retV = new BigDecimal((double) (fv / 1024 / 1024)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            VOSManager.e(TAG, "getFirmwareSize error", e);
            return size;
        }
        return retV + "M";
    }

    public static boolean isRtl() {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isNotificationEnabled(Context context) {
        // From Android O, an importance of NONE short-circuits to false before the app-op check
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return false;
            }
            int importance = notificationManager.getImportance();
            // Android 8.0 上，如果关闭了渠道或者关闭了通知开关，其中之一，app 的通知重要性都会为 NONE (0)
            if (importance == 0) {
                return false;
            }
        }
        String opPostNotification = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // Reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow by reflection.
            // Because the field is static, the argument to Field.get is ignored. Only MODE_ALLOWED
            // counts as enabled, and any reflection failure falls through to false.
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(opPostNotification);
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            VOSManager.e(TAG, "isNotificationEnabled error", e);
        }
        return false;
    }

    public static String getAppVersionName(Context context) {
        // Starts as an empty string, so a missing package yields "" rather than null.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            VOSManager.e(TAG, "getAppVersionName error", e);
        }
        return versionName;
    }

    public static boolean isServiceRunning(Context context, String className) {
        long time1 = System.currentTimeMillis();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Scans at most 200 running services and compares each one's full class name exactly. An
        // empty or null list means not running.
        List<ActivityManager.RunningServiceInfo> rsi = am.getRunningServices(200);
        if (rsi == null || rsi.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : rsi) {
            if (info.service.getClassName().equals(className)) {
                rsi.clear();
                VOSManager.d(TAG, "isServiceRunning cost: " + (System.currentTimeMillis() - time1));
                return true;
            }
        }
        rsi.clear();
        return false;
    }

    public static void deleteFirmware() {
        VOSManager.d(TAG, "deleteFirmware");
        // Removes the whole firmware download folder through FileUtil.
        FileUtil.deleteFolder(Constants.FIRMWARE_SAVE_DIR);
    }

    public static void deleteLog() {
        VOSManager.d(TAG, "deleteLog");
        // Removes the whole log folder through FileUtil.
        FileUtil.deleteFolder(Constants.LOG_SAVE_DIR);
    }

    public static String getName(BluetoothDevice device) {
        // Starts from the app_name2 string resource, which is also returned for a null device or a
        // device whose name is null. Otherwise the public getAlias method is called by reflection;
        // an empty alias falls back to the device name, and then to the resource string. On a
        // reflection error the value held at that point is returned.
        String name = TwsApplication.getAppInstance().getString(R.string.app_name2);
        if (device != null && device.getName() != null) {
            try {
                Method getAlias = device.getClass().getMethod("getAlias");
                getAlias.setAccessible(true);
                if (getAlias != null) {
                    name = (String) getAlias.invoke(device);
                    VOSManager.d(TAG, "getName->device name: " + name);
                    if (TextUtils.isEmpty(name)) {
                        name = device.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = TwsApplication.getAppInstance().getString(R.string.app_name2);
                        }
                    }
                }
            } catch (Exception e) {
                VOSManager.e(TAG, "getName error", e);
            }
        }
        return name;
    }

    public static String getEarphoneName(BluetoothDevice device, TwsService service) {
        // Delegates to getName, then replaces a null or empty result with the app_name2 resource
        // string, so the result is never empty.
        String name = "";
        if (device != null) {
            name = VivoUtils.getName(device);
        }

        if (name == null || "".equals(name)) {
            name = TwsApplication.getAppInstance().getString(R.string.app_name2);
        }
        return name;
    }

    public static boolean isVendorDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // Any one of three tests is enough: a stored peer address for this device, a matching
        // service UUID, or a positive result from the Bluetooth checker singleton.
        return VivoUtils.getTwsPeerAddress(device) != null || VivoUtils.checkVendorUUID(device)
                || VivoBtChecker.getInstance().isVivoBluetooth(device);
    }

    public static String getTwsPeerAddress(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        try {
            // Peer addresses live in a private SharedPreferences file keyed by the device's own
            // address. A missing key or any exception gives null.
            SharedPreferences sp = TwsApplication.getAppInstance()
                    .getSharedPreferences(Constants.TWS_DEVICE_ADDRESS,
                            Context.MODE_PRIVATE);
            return sp.getString(device.getAddress(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkVendorUUID(BluetoothDevice device) {
        boolean result = false;
        if (device == null) {
            return false;
        }
        // getUuids may return null when no service records are cached, which is treated as not a
        // vendor device.
        ParcelUuid[] uuids = device.getUuids();
        if (uuids == null) {
            return false;
        }
        // Compares each UUID's string form case-insensitively against three vendor constants. The
        // loop does not stop at a match, so every UUID is logged.
        for (ParcelUuid uuid : uuids) {
            UUID u = uuid.getUuid();
            VOSManager.d(TAG, "uuid: " + u);
            if (Constants.VIVO_UUID.equalsIgnoreCase(u.toString()) || Constants.VIVO_NEO_UUID
                    .equalsIgnoreCase(u.toString()) ||
                    Constants.VIVO_UUID_ANDROID8.equalsIgnoreCase(u.toString())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Collects vendor devices connected on the headset profile first, then on A2DP. A device
     * connected on both appears once, at its headset position, because each candidate is checked
     * against the list with equals. A null profile is skipped, so both null gives an empty list.
     */
    public static List<BluetoothDevice> getConnectedDevices(BluetoothA2dp a2dpProfile, BluetoothHeadset hsProfile) {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (hsProfile != null) {
            List<BluetoothDevice> hsDevices = hsProfile.getConnectedDevices();
            for (BluetoothDevice device : hsDevices) {
                boolean has = false;
                for (int i = 0; i < devices.size(); i++) {
                    if (device.equals(devices.get(i))) {
                        has = true;
                        break;
                    }
                }
                if (VivoUtils.isVendorDevice(device) && !has) {
                    devices.add(device);
                }
            }
        }

        if (a2dpProfile != null) {
            List<BluetoothDevice> a2dpDevices = a2dpProfile.getConnectedDevices();
            for (BluetoothDevice device : a2dpDevices) {
                boolean has = false;
                for (int i = 0; i < devices.size(); i++) {
                    if (device.equals(devices.get(i))) {
                        has = true;
                        break;
                    }
                }
                if (VivoUtils.isVendorDevice(device) && !has) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    /**
     * Calls the public disconnect(BluetoothDevice) on the A2DP proxy by reflection. Null arguments
     * or any reflection or invocation error give false; otherwise the platform's boolean result is
     * returned.
     */
    public static boolean disconnect(BluetoothA2dp bluetoothA2dpProfile, BluetoothDevice device) {
        if (bluetoothA2dpProfile == null || device == null) {
            return false;
        }
        boolean result = false;
        Class clazz = bluetoothA2dpProfile.getClass();
        try {
            VOSManager.i(TAG, "use reflect to disconnect a2dp");
            Method disconnectMethod = clazz.getMethod("disconnect", BluetoothDevice.class);
            result = (Boolean) disconnectMethod.invoke(bluetoothA2dpProfile, device);
        } catch (Exception e) {
            e.printStackTrace();
            VOSManager.e(TAG, "error:" + e.toString());
        }
        return result;
    }

    /**
     * Same reflective pattern as the A2DP disconnect, applied to the headset proxy.
     */
    public static boolean disconnect(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        if (bluetoothHeadset == null || device == null) {
            return false;
        }
        boolean result = false;
        Class clazz = bluetoothHeadset.getClass();
        try {
            VOSManager.i(TAG, "use reflect to disconnect headset");
            Method disconnectMethod = clazz.getMethod("disconnect", BluetoothDevice.class);
            result = (boolean) disconnectMethod.invoke(bluetoothHeadset, device);
        } catch (Exception e) {
            e.printStackTrace();
            VOSManager.e(TAG, "error:" + e.toString());
        }
        return result;
    }

    /**
     * Calls the public connect(BluetoothDevice) on the A2DP proxy by reflection and returns false
     * on null arguments or any failure.
     */
    public static boolean connect(BluetoothA2dp bluetoothA2dp, BluetoothDevice device) {
        if (bluetoothA2dp == null || device == null) {
            return false;
        }
        boolean result = false;
        Class clazz = bluetoothA2dp.getClass();
        try {
            VOSManager.i(TAG, "use reflect to connect a2dp");
            Method connectMethod = clazz.getMethod("connect", BluetoothDevice.class);
            result = (Boolean) connectMethod.invoke(bluetoothA2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
            VOSManager.e(TAG, "error:" + e.toString());
        }
        return result;
    }

    /**
     * Headset counterpart of the A2DP connect, with the same null and failure handling.
     */
    public static boolean connect(BluetoothHeadset bluetoothHeadset, BluetoothDevice device) {
        if (bluetoothHeadset == null || device == null) {
            return false;
        }
        boolean result = false;
        Class clazz = bluetoothHeadset.getClass();
        try {
            VOSManager.i(TAG, "use reflect to connect headset");
            Method connectMethod = clazz.getMethod("connect", BluetoothDevice.class);
            result = (boolean) connectMethod.invoke(bluetoothHeadset, device);
        } catch (Exception e) {
            e.printStackTrace();
            VOSManager.e(TAG, "error:" + e.toString());
        }
        return result;
    }

    /**
     * Membership test against getConnectedDevices, so only devices that pass isVendorDevice can
     * ever count as connected.
     */
    public static boolean isDeviceConnected(BluetoothA2dp a2dpProfile,
                                            BluetoothHeadset hsProfile, BluetoothDevice device) {
        boolean result = false;
        if (null == device) {
            return result;
        }
        List<BluetoothDevice> profileConnnectedList;
        profileConnnectedList = VivoUtils.getConnectedDevices(a2dpProfile, hsProfile);
        if (null == profileConnnectedList || profileConnnectedList.size() == 0) {
            return result;
        }

        for (BluetoothDevice profileDevice : profileConnnectedList) {
            if (profileDevice.equals(device)) {
                result = true;
                return result;
            }
        }
        return result;
    }

    /**
     * Returns true when the device is absent from the vendor connected list, including when that
     * list is empty. A null device returns false, so null is neither connected nor disconnected.
     */
    public static boolean isDeviceDisconnected(BluetoothA2dp a2dpProfile,
                                               BluetoothHeadset hsProfile, BluetoothDevice device) {
        boolean result = false;
        if (null == device) {
            return result;
        }

        List<BluetoothDevice> profileConnnectedList;
        profileConnnectedList = VivoUtils.getConnectedDevices(a2dpProfile, hsProfile);
        if (null == profileConnnectedList || profileConnnectedList.size() == 0) {
            return !result;
        }

        for (BluetoothDevice profileDevice : profileConnnectedList) {
            if (profileDevice.equals(device)) {
                return result;
            }
        }
        return !result;
    }

    /**
     * Returns a new list, empty for a null adapter or no bonds, holding only bonded devices that
     * pass isVendorDevice. Only an address suffix is logged.
     */
    private static List<BluetoothDevice> getBondedDevices(BluetoothAdapter adapter) {
        VOSManager.d(TAG, "enter getBondedDevices");
        List<BluetoothDevice> devices = new ArrayList<>();
        if (adapter == null) {
            return devices;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null || bondedDevices.size() == 0) {
            return devices;
        }
        for (BluetoothDevice device : bondedDevices) {
            if (VivoUtils.isVendorDevice(device)) {
                devices.add(device);
                VOSManager.d(TAG, "getBondedDevices->device: " + VOSManager.getAddressSuffix(device.getAddress()));
            }
        }
        return devices;
    }

    /**
     * Matches by exact, case-sensitive string equality of the address among vendor bonded devices;
     * a null address or null adapter gives false.
     */
    public static boolean isDeviceBonded(BluetoothAdapter adapter, String address) {
        boolean result = false;
        List<BluetoothDevice> devices = getBondedDevices(adapter);
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(address)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static void setPartTextClicked(Context context, int textID, android.widget.TextView textView, CallBack callBack) {
        // Resolves the string resource with getText so its link spans survive, and skips a zero
        // resource id.
        if (context != null && textID != 0 && textView != null) {
            setPartTextClicked(context, context.getText(textID), textView, callBack);
        }
    }

    public static void setPartTextClicked(Context context, CharSequence text, android.widget.TextView textView, CallBack callBack) {
        if (context != null && !TextUtils.isEmpty(text) && textView != null) {
            // Wraps the text so its URLSpan ranges can be read, then copies it into a builder that
            // receives the new spans.
            final Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
            if (spanText != null) {
                URLSpan[] spans = spanText.getSpans(0, spanText.length(), URLSpan.class);
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(spanText);
                //循环把链接的样式加上
                for (final URLSpan url : spans) {
                    // Each ClickableSpan captures its own URLSpan, so the callback learns which
                    // link was tapped. A null callback makes taps do nothing.
                    ClickableSpan click = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (callBack != null) {
                                callBack.onClick(widget, url);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                        }
                    };
                    // Both spans cover exactly the original link's range and are exclusive at both
                    // ends, so text inserted at the edges is not styled.
                    spannableBuilder.setSpan(click, spanText.getSpanStart(url), spanText.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF456FFF")), spanText.getSpanStart(url), spanText.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Without LinkMovementMethod the TextView would not route touches to the clickable
                // spans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableBuilder);
            }
        }

    }

    public static void gotoVivoWebsite(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a non-Activity context start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returns silently when no app can handle the URI; parse or start failures are only
            // logged.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            VOSManager.e(TAG, "gotoVivoWebsite: ", e);
        }
    }

    /**
     * Receives the tapped view and the original URLSpan from setPartTextClicked, so the caller can
     * read the link's URL.
     */
    public interface CallBack {
        void onClick(View widget, URLSpan url);
    }

    /**
     * 是不是海外版
     */
    public static boolean isOverseas() {
        // Hard-coded false, so every overseas branch in this class is skipped and the domestic
        // path always runs.
        return false;
    }

    /**
     * 检查包是否已安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // 获取PackageManager
        PackageManager pm = context.getPackageManager();

        // getPackageInfo throws for a missing package, which is caught and reported as not
        // installed.
        boolean appInstalled;
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            appInstalled = (info != null);
        } catch (Exception e) {
            appInstalled = false;
            VOSManager.w(TAG, "isAppInstalled: ", e);
        }
        return appInstalled;
    }

    public static boolean isAdapterDPD1903(Context context) {
        boolean is;
        // When the primary built-in package exists, its support meta-data must be at least
        // IS_ADAPTER_DPD1903. Otherwise the result depends only on whether the European package is
        // installed.
        if (isAppInstalled(context, INTERNAL_TWS_PACKAGE_NAME)) {
            if (isOverseas()) {
                //海外版tws可以直接判断是否安装了
                is = true;
            } else {
                is = getMetaDataFromInternalTws(context) >= IS_ADAPTER_DPD1903;
            }
        } else {
            is = isAppInstalled(context, INTERNAL_TWS_PACKAGE_NAME_EUROPE);
        }
        return is;
    }

    /**
     * 取TWS包的metadata
     */
    public static int getMetaDataFromInternalTws(Context context) {
        // Reads the integer meta-data entry from the primary built-in package and returns 0 when
        // the package, the meta-data bundle or the key is missing.
        int code = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(INTERNAL_TWS_PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                code = appInfo.metaData.getInt("com.vivo.tws.support_device", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            VOSManager.e(TAG, "getMetaDataFromInternalTws: ", e);
        }
        return code;
    }

    public static boolean isJumpBluetoothSetting(Context context, BluetoothDevice bluetoothDevice) {
        //默认不跳转
        boolean isJump = false;
        // No jump happens unless one of the two built-in packages is installed.
        boolean isInstalled = isHasInternalApp(context);
        VOSManager.i(TAG, "isJumpBluetoothSetting: isInstalled = " +isInstalled );
        if(isInstalled){//安装与兼容TWS内置APP取决于内置APP版本
            //安装了Tws APP当前设备也已适配Tws Tws
            if(hasAdaptedInternalApp(context, bluetoothDevice)){
                isJump = true;
                VOSManager.i(TAG, "isJumpBluetoothSetting: isHasAdaptedInternalApp = " + isJump);
            }else{
                //没适配Tws APP  按设备名判断是否跳转TWS界面
                VOSManager.i(TAG, "isJumpBluetoothSetting: isAdapterDPD1903  = " + isJump + "; deviceName = " + bluetoothDevice.getName());
                isJump = VivoBtChecker.getInstance().isBluetoothTWS1(bluetoothDevice.getName());
            }
        }
        return isJump;
    }


    /**
     * 判断FOS有没有安装内置APP
     */
    public  static boolean checkIsFos(Context context){
        // True when the primary built-in package is installed.
        return isAppInstalled(context, INTERNAL_TWS_PACKAGE_NAME);
    }

    /**
     * 判断SOS有没有安装内置APP
     */
    public static  boolean checkIsVos(Context context){
        // True when the European built-in package is installed.
        return isAppInstalled(context, INTERNAL_TWS_PACKAGE_NAME_EUROPE);
    }

    /**
     * 判断有没有安装内置APP
     */
    public static boolean isHasInternalApp(Context context) {
        // True when either built-in package is installed; the primary package is checked first.
        return isAppInstalled(context, INTERNAL_TWS_PACKAGE_NAME) || isAppInstalled(context, INTERNAL_TWS_PACKAGE_NAME_EUROPE);
    }

    /**
     * 判断有没有兼容系统内置TWS APP
     */
    public static boolean hasAdaptedInternalApp(Context context){
        // Uses the currently connected devices from BluetoothDeviceUtil rather than a device
        // argument. With none connected, the result is simply whether a built-in package is
        // installed.
        List<BluetoothDevice> deviceList = BluetoothDeviceUtil.getInstance().getConnectedDevices();
        boolean isDPD2039 = false;
        boolean isDPD2039B = false;
        boolean isDPD1903 = false;
        List<String> deviceNameList = new ArrayList<>();
        if (!deviceList.isEmpty()){
            for (BluetoothDevice bluetoothDevice :deviceList){
                deviceNameList.add(bluetoothDevice.getName());
            }

            String deviceName = "";
            Iterator <String> iterator = deviceNameList.iterator();
            // A DPD2039 name ends the scan at once, while the other two flags keep scanning. This
            // gives the priority DPD2039 over DPD2039B over DPD1903, and any connected DPD2039
            // decides the result regardless of order.
            while (iterator.hasNext()){
                deviceName = iterator.next();
                if (VivoBtChecker.getInstance().isTWS2orDPD2039(deviceName)){
                    isDPD2039 = true;
                    break;
                }
                if (VivoBtChecker.getInstance().isTWS2EorDPD2039B(deviceName)){
                    isDPD2039B = true;
                }
                if (VivoBtChecker.getInstance().isDPD1903(deviceName)){
                    isDPD1903 = true;
                }
            }

        }else if (isHasInternalApp(context)){ //没有已连接设备
            VOSManager.d(TAG, "hasAdaptedInternalApp: deviceList.size=0, has internal app");
            return true;
        }
        VOSManager.d(TAG, "hasAdaptedInternalApp: isDPD2039=" + isDPD2039 + " isDPD2039B=" + isDPD2039B +" isDPD1903=" + isDPD1903 + " deviceNameList.size=" + deviceNameList.size());

        // Only the highest-priority flag is checked against its version rule; no match at all
        // returns false.
        if (isDPD2039){
            return isDPD2039Adapted(context);

        }else if (isDPD2039B){
            //检查内置APP是否已适配当前型号
            return isDPD2039BAdapted(context);
        }else if (isDPD1903){
            return isAdapterDPD1903(context);
        }

        return false;
    }


    /**
     * Single-device form with the same priority order as the list form. A null device, or a name
     * that matches no known model, returns false.
     */
    public static boolean hasAdaptedInternalApp(Context context, BluetoothDevice device){
        if (device == null){
            VOSManager.d(TAG, "hasAdaptedInternalApp: device=null");
            return false;
        }
        String deviceName = device.getName();
        if (VivoBtChecker.getInstance().isTWS2orDPD2039(deviceName)){
            boolean isAdaptedDPD2039 = isDPD2039Adapted(context);

            if (isAdaptedDPD2039){
                VOSManager.i(TAG, "hasAdaptedInternalApp: isAdaptedDPD2039 = " + true);
                return true;
            }else{
                VOSManager.i(TAG, "hasAdaptedInternalApp: isAdaptedDPD2039 = " + false);
                return false;
            }
        }else {
            if (VivoBtChecker.getInstance().isTWS2EorDPD2039B(deviceName)){
                boolean isAdaptedDPD2039B = isDPD2039BAdapted(context);
                if (isAdaptedDPD2039B){
                    VOSManager.i(TAG, "hasAdaptedInternalApp: isAdaptedDPD2039B = " + true);
                    return true;
                }else {
                    VOSManager.i(TAG, "hasAdaptedInternalApp: isAdaptedDPD2039B = " + false);
                    return false;
                }
            }else if (VivoBtChecker.getInstance().isDPD1903(deviceName)){
                boolean isAdaptedDPD1903 = isAdapterDPD1903(context);
                if (isAdaptedDPD1903){
                    VOSManager.i(TAG, "hasAdaptedInternalApp: isAdaptedDPD1903 = " + true);
                    return true;
                }else {
                    VOSManager.i(TAG, "hasAdaptedInternalApp: isAdaptedDPD1903 = " + false);
                }
            }
        }
        return false;
    }



    /**
     * Requires the primary built-in package at or above its version-code threshold. The overseas
     * branch, which would also accept the European package, is never taken because isOverseas
     * returns false.
     */
    public static boolean isDPD2039Adapted(Context context) {
        if (VivoUtils.isOverseas()) {
            return isAppInstalledGreater(context, INTERNAL_TWS_PACKAGE_NAME, 9010900)
                    || isAppInstalledGreater(context, INTERNAL_TWS_PACKAGE_NAME_EUROPE,
                    1000800);
        }
        return isAppInstalledGreater(context, INTERNAL_TWS_PACKAGE_NAME, 9010707);
    }

    /**
     * Same structure as the DPD2039 rule, with a lower domestic version-code threshold.
     */
    public static boolean isDPD2039BAdapted(Context context) {
        if (VivoUtils.isOverseas()) {
            return isAppInstalledGreater(context, INTERNAL_TWS_PACKAGE_NAME, 9010900)
                    || isAppInstalledGreater(context, INTERNAL_TWS_PACKAGE_NAME_EUROPE,
                    1000800);
        }
        return isAppInstalledGreater(context, INTERNAL_TWS_PACKAGE_NAME, 9010703);
    }

    public static boolean isAppInstalledGreater(Context context, String pkgName, int code) {
        boolean appInstalled;
        try {
            // The comparison is inclusive, so a version code equal to the threshold passes. A
            // missing package throws and gives false.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            appInstalled = info.versionCode >= code;
        } catch (Exception e) {
            VOSManager.w(TAG, "isAppInstalledWithVersion: " + code, e);
            appInstalled = false;
        }
        return appInstalled;
    }

}
