package app.compat;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.settings.home.bean.HomeDeviceBean;

import logutil.TwsLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks and small actions that differ between phones and apps: network state, installed
 * companion apps, Bluetooth profile policies, the home device bean, and tagged log lines.
 */
public abstract class TwsCompatUtils {
    public static final String INTERNAL_TWS_PACKAGE = "com.android.vivo.tws.weldezo";
    public static final String INTERNAL_TWS_PACKAGE_EUROPE = "com.vivo.tws.weldezo";
    public static final String SPACE_PACKAGE = "com.vivo.space";

    /** True after the first third-app flag line, for logThirdAppFlagOnce. */
    public static final AtomicBoolean thirdAppFlagLogged = new AtomicBoolean(false);

    /** Number of scan results since the last reset of the scan state. */
    public static volatile int scanResultCount = 0;

    /** Recording mode read from the earbuds; -1 until checked. */
    public static volatile int recordingMode = -1;

    /** The process-wide top-activity keeper; made on first use and cleared by its owner after release. */
    public static ComponentHolder sInstance;

    /** Android V and later observe activities through the compat observer, older releases through the legacy one. */
    public static ComponentHolder getInstance() {
        if (sInstance == null) {
            sInstance = Build.VERSION.SDK_INT >= 35 ? new TopActivityKeeperForAndroidV() : new TopActivityKeeperImpl();
        }
        return sInstance;
    }

    // ---- logs ----

    public static void logInfo(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void logWelbeZoDebug(String tag, String msg) {
        TwsLogUtils.logDebug("WelbeZo." + tag, msg);
    }

    public static void logWelbeZoError(String tag, String msg, Throwable e) {
        TwsLogUtils.logErrorWithThrowable("WelbeZo." + tag, msg, e);
    }

    public static void logOpenSearchDebug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void logOpenSearchError(String tag, String msg, Throwable e) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, e);
    }

    /** Marks in the log that a request of the third-party app build failed. */
    public static void logThirdAppFlag() {
        thirdAppFlagLogged.set(true);
        TwsLogUtils.logInfo("ThirdApp", "third app request failed");
    }

    public static void logThirdAppFlagOnce() {
        if (thirdAppFlagLogged.compareAndSet(false, true)) {
            TwsLogUtils.logInfo("ThirdApp", "third app request failed");
        }
    }

    // ---- network ----

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager manager = context != null ? connectivity(context) : null;
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isAvailable();
    }

    /** Connected and validated by the system (the network really reaches the internet). */
    public static boolean isNetworkReady(Context context) {
        ConnectivityManager manager = context != null ? connectivity(context) : null;
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private static boolean isConnectedType(Context context, int type) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifiNetworkConnected(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileNetworkConnected(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // ---- apps and intents ----

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static long versionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The phone's built-in earbuds app (either regional package). */
    public static boolean isTwsAppInstalled(Context context) {
        return isPackageInstalled(context, INTERNAL_TWS_PACKAGE) || isPackageInstalled(context, INTERNAL_TWS_PACKAGE_EUROPE);
    }

    /** Devices the built-in app declares in its manifest meta-data; 0 when missing. */
    private static int internalAppSupportLevel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(INTERNAL_TWS_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getInt("com.vivo.tws.support_device", 0) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The built-in app opens device details itself from support level 2. */
    public static boolean isTwsAppSupported(Context context) {
        if (isPackageInstalled(context, INTERNAL_TWS_PACKAGE)) {
            return internalAppSupportLevel(context) >= 2;
        }
        return isPackageInstalled(context, INTERNAL_TWS_PACKAGE_EUROPE);
    }

    /** The built-in app also handles earbuds that hang on a USB dongle from support level 3. */
    public static boolean isInternalAppSupportUsb(Context context) {
        return isPackageInstalled(context, INTERNAL_TWS_PACKAGE) && internalAppSupportLevel(context) >= 3;
    }

    /** The built-in app is adapted to this device: it is a named earbud and the app supports it. */
    public static boolean hasAdaptedInternalApp(BluetoothDevice device, Context context) {
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return false;
        }
        return isTwsAppSupported(context);
    }

    /** Devices the built-in app handles go to the Bluetooth settings detail instead of this app. */
    public static boolean isJumpToBluetoothSettings(BluetoothDevice device, Context context) {
        return isTwsAppInstalled(context) && hasAdaptedInternalApp(device, context);
    }

    public static boolean isInternalDevice(BluetoothDevice device, Context context) {
        return hasAdaptedInternalApp(device, context);
    }

    /** The service app shows the electronic warranty card from version 5.0 on. */
    public static boolean isSpaceAppVersionSupported() {
        Context context = appcontext.AppContextHolder.getContext();
        return context != null && versionCode(context, SPACE_PACKAGE) >= 5000;
    }

    /** The warranty card page of the service app for the earbuds' serial number and address. */
    public static Uri buildElectronicWarrantyCardUri(HomeDeviceBean bean) {
        if (bean == null || bean.getEarbudStatus() == null || bean.getEarbudStatus().getAttr() == null) {
            return null;
        }
        EarbudAttr attr = bean.getEarbudStatus().getAttr();
        if (TextUtils.isEmpty(attr.getSn())) {
            return null;
        }
        return new Uri.Builder().scheme("space").authority("vivo.com").path("/electronicWarrantyCard")
                .appendQueryParameter("sn", attr.getSn())
                .appendQueryParameter("mac", attr.getMac())
                .build();
    }

    /** Starts from any context: outside an activity the intent gets a new task. */
    public static void startActivityForAdapter(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the phone's Bluetooth settings to look for earbuds. */
    public static void startScan(Activity activity) {
        startActivityForAdapter(activity, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /** The link of the pairing screen leads to the Bluetooth settings too. */
    public static void openLinkTarget(Activity activity) {
        startScan(activity);
    }

    // ---- display ----

    public static boolean isNightModeUsed(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Relative luminance 0..255 of a color. */
    public static float computeLuminance(int color) {
        return Color.luminance(color) * 255.0f;
    }

    public static String readRawResourceAsString(Context context, int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable("TwsCompatUtils", "readRawResourceAsString", e);
            return "";
        }
    }

    // ---- Bluetooth ----

    public static int getProfilePriority(BluetoothA2dp a2dp, BluetoothDevice device) {
        return a2dp.getPriority(device);
    }

    public static void setProfilePriority(BluetoothA2dp a2dp, BluetoothDevice device, int priority) {
        a2dp.setPriority(device, priority);
    }

    public static int getConnectionPolicy(BluetoothA2dp a2dp, BluetoothDevice device) {
        return a2dp.getConnectionPolicy(device);
    }

    public static void setConnectionPolicy(BluetoothA2dp a2dp, BluetoothDevice device, int policy) {
        a2dp.setConnectionPolicy(device, policy);
    }

    public static int getBluetoothBatteryLevel(BluetoothDevice device) {
        return device != null ? device.getBatteryLevel() : -1;
    }

    /** The phone supports LE audio when the adapter reports the feature. */
    public static boolean isPhoneSupportLeAudio() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isLeAudioSupported() == BluetoothStatusCodes.FEATURE_SUPPORTED;
    }

    public static boolean isLeAudioDevice(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return device != null && adapter != null
                && adapter.getProfileConnectionState(BluetoothProfile.LE_AUDIO) == BluetoothProfile.STATE_CONNECTED
                && device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL;
    }

    /** Recording mode needs LE audio on both sides. */
    public static boolean isSupportRecordingMode(BluetoothDevice device) {
        return isPhoneSupportLeAudio() && isLeAudioDevice(device);
    }

    /** Reads the recording mode saved by the settings screen. */
    public static void checkRecordingMode() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context != null) {
            recordingMode = Settings.Global.getInt(context.getContentResolver(), "tws_recording_mode", 0);
        }
    }

    public static void resetScanState() {
        scanResultCount = 0;
    }

    /**
     * Settings features show for a connected device of a known type; a device type without a
     * config (-1) also needs the information to come from the earbuds.
     */
    public static boolean isFeatureSupported(int deviceType, boolean connected, boolean infoFromEarBud) {
        if (!connected) {
            return false;
        }
        return deviceType != -1 || infoFromEarBud;
    }

    // ---- home device ----

    public static boolean hasDevice(HomeDeviceBean bean) {
        return bean != null && bean.getDevice() != null;
    }

    public static boolean isDeviceExist(HomeDeviceBean bean) {
        return hasDevice(bean);
    }

    /** The name the user gave the earbuds, else their Bluetooth name. */
    public static String getPrimaryDeviceAlias(HomeDeviceBean bean) {
        if (!hasDevice(bean)) {
            return null;
        }
        String alias = bean.getDevice().getAlias();
        return TextUtils.isEmpty(alias) ? bean.getDevice().getName() : alias;
    }

    /** The Bluetooth name the earbuds report. */
    public static String getSecondaryDeviceAlias(HomeDeviceBean bean) {
        return hasDevice(bean) ? bean.getDevice().getName() : null;
    }

    /** Saves the OTA state as JSON under the device address, read back as "update_info". */
    public static void saveOtaStateJson(Context context, String address, OtaState otaState) {
        if (context == null || TextUtils.isEmpty(address)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        preferences.edit().putString(address, new Gson().toJson(otaState)).apply();
    }

    public static void saveOtaState(Context context, String address, OtaState otaState) {
        saveOtaStateJson(context, address, otaState);
    }

    /** Clears the saved OTA states, so the home screen reads them again from the earbuds. */
    public static void resetHomeCache(Context context) {
        context.getSharedPreferences("update_info", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
