/*
 * Builds and cancels earbud notifications for low battery, firmware check, download and install,
 * body temperature, drop alerts, dongle and USB events, and two-button prompts. Most callers use
 * the static methods, which pack a title, message, PendingIntents and flags into a HashMap and
 * route it through the running VivoAdapterService's twsNotificationManager. That manager's show()
 * looks the channel up among helpers that init() builds, and the matching helper posts the map;
 * cancels go straight to the system NotificationManager by id. If the service instance is null,
 * every static show or dismiss call does nothing. Upgrade prompts also share state with
 * SharedPreferences in the "update_info" file, which records the last announced version, when it
 * was announced and whether the version-mismatch alert is up.
 */
package com.vivo.service.earbud.notification;

import app.json.CommonUtils;

import app.earbud3.EarUtils;
import app.earbud3.VivoBluetoothUtils;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.bumptech.glide.MiscUtils;
import com.google.gson.Gson;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.service.eartemperature.TemperatureDataErrorUnit;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.home.view.HomeActivity;
import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import application.AppContextHolder;
import app.bluetooth5.ConnectionState;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

import app.compat.CachedBondStateAndName;

import app.analytics.DeviceHelper;

import app.island.IslandUtils;

import logutil.TwsLogUtils;

import tws.config.TwsConfigManager;

import logging.LogHelper;

import app.bluetooth.event.DeviceMacEvent;

/**
 * One instance lives on VivoAdapterService and owns the channel helpers; the static methods reach
 * it through that service, so init() must have run on it before anything can be shown.
 */
public class TwsNotificationManager {
    /**
     * Helper classes created reflectively by init(); each must have a public no-argument
     * constructor and implement INotificationHelper, and its getChannel() value becomes its key in
     * mHelperMap.
     */
    private static final Class[] NOTIFICATION_CLAZZ = {SilentNotificationHelper.class, HeadsUpNotificationHelper.class};
    public static final String ACTION_ACTIVITY_SETTINGS = "android.settings.BLUETOOTH_SETTINGS";
    public static final String ACTIVITY_INTERNAL_MAIN_CLASS_NAME = "com.vivo.tws.settings.home.view.HomeActivity";
    public static final String ACTIVITY_MORE_SETTINGS_CLASS_NAME = "com.vivo.tws.settings.moreset.view.MoreEarphoneSettingsActivity";
    public static final String ACTIVITY_THIRD_APP_MAIN_CLASS_NAME = "com.vivo.weldezo.home.ThirdAppMainActivity";
    public static final String ACTIVITY_UPGRADE_CLASS_NAME = "com.vivo.tws.upgrade.activity.UpgradeActivity";
    public static final String DOWNLOAD_ERROR_CODE = "download_error_code";
    public static final String EXTRA_BT_DEVICE = "bt_device";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_DEVICE_EXHIBIT = "device_exhibit";
    public static final String EXTRA_DEVICE_NAME_CONFIG = "device_name_config";
    public static final String EXTRA_IS_FROM_NOTIFICATION = "extra_is_from_notification";
    public static final String EXTRA_OTA_STATE = "ota_state";
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = ":settings:show_fragment_args";
    private static final boolean LOG_METHODS = true;
    private static final String TAG = "TwsNotificationManager";
    public static final String UPGRADE_ERROR_CODE = "upgrade_error_code";
    private Context mContext;
    /**
     * Maps a channel id to the helper that posts on it; a concurrent map lets show() read it from
     * any thread while init() is filling it, and a second helper with the same channel would
     * replace the first.
     */
    private ConcurrentHashMap<String, INotificationHelper> mHelperMap = new ConcurrentHashMap();
    /**
     * Shared Gson instance exposed through getGson(); the static methods build their own Gson
     * objects instead.
     */
    private final Gson mGson;

    /**
     * Notification ids passed to show and dismiss; ids 201 to 207 are the ones
     * isUpgradeNotification treats as upgrade notifications, which lose their heads-up channel
     * while the upgrade screen is in front.
     */
    public @interface NotificationId {
        public static final int BOX_FOREIGN_MATTER = 213;
        public static final int CHECK = 201;
        public static final int CONNECTED = 211;
        public static final int DISCONNECTED_ALERT = 205;
        public static final int DONGLE_CONNECT = 219;
        public static final int DOWNLOAD = 202;
        public static final int DROP_REMINDER = 220;
        public static final int HEARING_NOTIFICATION = 210;
        public static final int INSTALL = 203;
        public static final int INSTALL_ALERT = 204;
        public static final int LOG_EARBUD_DOWNLOAD_RESULT = 216;
        public static final int LOG_EARBUD_PROGRESS = 214;
        public static final int LOG_EARBUD_RESULT = 215;
        public static final int LOG_TWS_SELF_COLLECT = 217;
        public static final int LOW_BATTERY = 101;
        public static final int OUT_BASE_ALERT = 206;
        public static final int PROMPT_BASE_ID = 300;
        public static final int SEIZE = 212;
        public static final int TEMPERATURE_REMINDER = 208;
        public static final int TEMPERATURE_REMINDER_CHECK = 209;
        public static final int VERSION_ALERT = 207;
        public static final int WLAN_AUDIO_ALERT = 218;
    }

    /**
     * Request codes for upgrade-screen PendingIntents; giving each step its own code keeps the
     * platform from treating the check, download and install intents as one PendingIntent.
     */
    public @interface RequestCode {
        public static final int CHECK = 16;
        public static final int DOWNLOAD = 17;
        public static final int DOWNLOAD_FAILED = 19;
        public static final int INSTALL = 18;
        public static final int INSTALL_FAILED = 20;
        public static final int VERSION_ALERT = 21;
    }

    /**
     * Builds the parameter map for a two-earbud low-battery notification; type picks the message:
     * 0 shows both levels, 1 only the left, 2 only the right, and any other value leaves the
     * message empty.
     */
    private static HashMap<String, Object> buildEarbudsLowBatteryNotificationParam(Context context, int type, int leftBattery, int rightBattery, BluetoothDevice device) {
        String deviceName = VivoBluetoothUtils.getDeviceName(device);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
        }
        // The title falls back from the connected-name lookup to the cached bond name and then to
        // the MAC address, so it is never built from an empty name.
        String title = context.getString(2131822328, TextUtils.isEmpty(deviceName) ? device.getAddress() : deviceName);
        // For example type 1 with leftBattery 15 formats only the value 15 into its string; the
        // right level is ignored in that case.
        String message = type == 0 ? context.getString(2131822325, Integer.valueOf(leftBattery), Integer.valueOf(rightBattery))
                : type == 1 ? context.getString(2131822326, Integer.valueOf(leftBattery))
                : type == 2 ? context.getString(2131822327, Integer.valueOf(rightBattery)) : "";
        HashMap<String, Object> param = new HashMap<>();
        param.put("title", title);
        param.put("message", message);
        param.put("auto_cancel", Boolean.TRUE);
        // Tapping opens HomeActivity for this device with detail_from "2", the same origin tag
        // that showEarbudsLowBatteryNotification passes.
        param.put("content_intent", getHomePendingIntent(context, device, "2"));
        return param;
    }

    /**
     * Cancels the version-mismatch alert (id 207) and clears its showing flag, which lets
     * shouldShowFindVersionNotify announce new versions again; if the service is null, the flag is
     * left as it was.
     */
    private static void cancelDiffVersionNotification() {
        Context service = VivoAdapterService.getInstance();
        if (service != null) {
            dismissNotification(207);
            // Resetting the preference here is what pairs with showEarbudVersionAlertNotification
            // setting it to true.
            setDiffVersionNotificationShowing(service.getApplicationContext(), false);
        }
    }

    private static void dismissCheckNotification() {
        dismissNotification(201);
    }

    /**
     * Clears the download (202) and install (203) notifications but leaves the check notification
     * and the version alert in place.
     */
    public static void dismissDownloadAndInstallNotify() {
        dismissNotification(202);
        dismissNotification(203);
    }

    /**
     * Called before any install notification goes up, so the check (201), download (202) and
     * version-mismatch (207) notifications do not stay beside it.
     */
    private static void dismissDownloadNotification() {
        dismissNotification(201);
        dismissNotification(202);
        cancelDiffVersionNotification();
    }

    /**
     * Static entry point for cancelling by id; it goes through the service's manager, so it is a
     * no-op before the service exists or before that field is set.
     */
    public static void dismissNotification(int id) {
        app.dongle2.EarUtils.logDebug(TAG, "dismissNotification", "id=" + id);
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            // The manager is read from the service each time, so whatever instance the service
            // holds right now does the cancel.
            TwsNotificationManager twsNotificationManager = service.twsNotificationManager;
            if (twsNotificationManager != null) {
                twsNotificationManager.dismiss(id);
            }
        }
    }

    /**
     * Clears the install-failed-with-settings notification (205) along with everything removed on
     * disconnect; init() calls this so nothing from an earlier run stays on screen.
     */
    public static void dismissNotificationAll() {
        dismissNotification(205);
        dismissNotificationWhenDisConnect();
    }

    /**
     * Asks IslandUtils to refresh the island display rather than cancelling a notification by id.
     */
    public static void dismissNotificationIsland(int id) {
        AppContextHolder.application.getApplicationContext();
        IslandUtils.refresh();
    }

    /**
     * Removes every notification that needs a live connection: check, download, install,
     * out-of-base alert, low battery, WLAN audio and the version alert, and refreshes the island
     * display for low battery and seize.
     */
    public static void dismissNotificationWhenDisConnect() {
        dismissNotification(201);
        dismissNotification(202);
        dismissNotification(203);
        dismissNotification(206);
        dismissNotification(101);
        dismissNotificationIsland(101);
        dismissNotificationIsland(212);
        cancelDiffVersionNotification();
        dismissNotification(218);
    }

    /**
     * Runs before the install success notification is posted; install progress (203) is not
     * cancelled because the success notice reuses that id and replaces it.
     */
    private static void dismissNotificationWhenUpgradeSuc() {
        dismissNotification(202);
        dismissNotification(206);
        dismissNotification(101);
    }

    /**
     * PendingIntent for tapping the body of a prompt; it broadcasts ACTION_CLICK_CONTENT with the
     * notification id, business type and device, so the receiver can tell which prompt was opened.
     */
    public static PendingIntent getContentNotificationIntent(Context context, int notificationId, long businessType, BluetoothDevice device) {
        Intent intent = new Intent("com.vivo.tws.notification.ACTION_CLICK_CONTENT");
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", notificationId);
        bundle.putLong("business_type", businessType);
        bundle.putParcelable("bluetooth_device", device);
        intent.putExtras(bundle);
        // Request code 1002 differs from the 1000 and 1001 used by the button intents; 134217728
        // is the value of PendingIntent.FLAG_UPDATE_CURRENT.
        return EarUtils.getBroadcastPendingIntent(context, 1002, intent, 134217728);
    }

    /**
     * Returns the exhibit string for a model from its JSON config; if the service, config manager
     * or parse is missing or fails, it returns the key built from the model with the "device_"
     * prefix.
     */
    public static String getDeviceExhibit(int model) {
        String deviceKey = StringUtils2.buildDeviceKey(model, "device_");
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            TwsConfigManager configManager = service.twsConfigManager;
            if (configManager != null) {
                try {
                    // If the model has no config JSON, Gson returns null and the following
                    // getBitmapData call throws; the catch below turns that case into the fallback
                    // key too.
                    return new Gson().fromJson(configManager.getConfigJsonByModel(String.valueOf(model)), TwsConfig.TwsConfigBean.class).getBitmapData().getExhibit();
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "getDeviceName", e);
                }
            }
        }
        // Reached both when no config manager is available and after a caught exception, so
        // callers always get a non-null string.
        return deviceKey;
    }

    /**
     * The name comes from the device currently connected through earbudConnectionManager, not from
     * the model; with no service or no connected device it returns an empty string, which the
     * titles then format as-is.
     */
    public static String getDeviceName(int model) {
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            BluetoothDevice connectedDevice = service.earbudConnectionManager.mConnectedDevice;
            if (connectedDevice != null) {
                // DeviceScreenShortcuts.q is called with selector 1 here, while the low-battery
                // path calls it with 0.
                return android.support.v4.media.DeviceScreenShortcuts.q(1, connectedDevice);
            }
        }
        return "";
    }

    /**
     * Builds the PendingIntent that opens HomeActivity for a device; detailFrom records which
     * notification opened it ("1" for the dongle, "2" for low battery), and any exception is
     * logged and gives a null intent.
     */
    public static PendingIntent getHomePendingIntent(Context context, BluetoothDevice device, String detailFrom) {
        try {
            String[] strArr = HomeActivity.bluetoothPermissions;
            Intent intent = new Intent(AppContextHolder.application.getApplicationContext(), HomeActivity.class);
            // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so an existing HomeActivity at the top
            // receives the intent instead of a new copy being started.
            intent.setFlags(536870912);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.DEFAULT");
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", device);
            bundle.putString("detail_from", detailFrom);
            // The device and origin travel inside a nested bundle under the settings
            // fragment-arguments key rather than as top-level extras.
            intent.putExtra(":settings:show_fragment_args", bundle);
            // Every home intent uses request code 0, so the platform treats them as one
            // PendingIntent, and the update-current flag value makes the latest device and origin
            // win.
            return EarUtils.getActivityPendingIntent(context, 0, intent, 134217728);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getHomePendingIntent ", e);
            return null;
        }
    }

    /**
     * PendingIntent for the first action button of a prompt: it broadcasts ACTION_CLICK with
     * action_type 0 and carries no device.
     */
    public static PendingIntent getIgnoreNotificationIntent(Context context, int notificationId, long businessType) {
        Intent intent = new Intent("com.vivo.tws.notification.ACTION_CLICK");
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", notificationId);
        bundle.putInt("action_type", 0);
        bundle.putLong("business_type", businessType);
        intent.putExtras(bundle);
        // This intent and the one from getOtherNotificationIntent share the ACTION_CLICK action,
        // so the distinct request codes 1000 and 1001 are what keep them as two PendingIntents.
        return EarUtils.getBroadcastPendingIntent(context, 1000, intent, 134217728);
    }

    /**
     * PendingIntent for the second action button: same action as the first button but action_type
     * 1 and the Bluetooth device added, so the receiver can act on that device.
     */
    public static PendingIntent getOtherNotificationIntent(Context context, int notificationId, long businessType, BluetoothDevice device) {
        Intent intent = new Intent("com.vivo.tws.notification.ACTION_CLICK");
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", notificationId);
        bundle.putInt("action_type", 1);
        bundle.putLong("business_type", businessType);
        bundle.putParcelable("bluetooth_device", device);
        intent.putExtras(bundle);
        // Request code 1001 keeps this intent apart from the ignore-button intent, which has the
        // same action.
        return EarUtils.getBroadcastPendingIntent(context, 1001, intent, 134217728);
    }

    /**
     * Builds an activity PendingIntent that opens the upgrade screen, carrying the device, OTA
     * state as JSON, exhibit and name; requestCode is one of the RequestCode values and tells the
     * steps apart.
     */
    private static PendingIntent getPendingIntent(Context context, int requestCode, String address, OtaState otaState, int model) {
        Intent aIntent = new Intent();
        aIntent.setFlags(67108864);
        aIntent.setClassName(context, ACTIVITY_UPGRADE_CLASS_NAME);
        aIntent.setFlags(268435456);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Bundle bundle = new Bundle();
            // getRemoteDevice needs a valid MAC string; the extras are only added when a default
            // adapter exists, otherwise the intent opens the screen with no device.
            bundle.putParcelable(EXTRA_BT_DEVICE, adapter.getRemoteDevice(address));
            bundle.putCharSequence("ota_state", new Gson().toJson(otaState));
            bundle.putString(EXTRA_DEVICE_EXHIBIT, getDeviceExhibit(model));
            bundle.putString(EXTRA_DEVICE_NAME_CONFIG, getDeviceName(model));
            // Only the CHECK request code (16) marks the launch as coming from a notification.
            if (requestCode == 16) {
                bundle.putBoolean("extra_is_from_notification", true);
            }
            aIntent.putExtras(bundle);
        }
        // Limiting the intent to this app's package keeps it from resolving to a component outside
        // the app.
        aIntent.setPackage(context.getPackageName());
        return EarUtils.getActivityPendingIntent(context, requestCode, aIntent, 134217728);
    }

    /**
     * Reads the flag set while the version-mismatch alert is up; it defaults to false when never
     * written.
     */
    private static boolean isDiffVersionNotificationShowing(Context context) {
        return CommonUtils.getPrefs(context, "update_info").getBoolean("diff_version_notification_showing", false);
    }

    /**
     * Ids 201 to 207 count as upgrade notifications: check, download, install, install alert,
     * disconnected alert, out-of-base alert and version alert.
     */
    private static boolean isUpgradeNotification(int id) {
        return id == 201 || id == 202 || id == 203 || id == 204 || id == 205 || id == 206 || id == 207;
    }

    /**
     * apply() writes in the background, so a read straight after sees the new value in memory even
     * before it reaches disk.
     */
    private static void setDiffVersionNotificationShowing(Context context, boolean state) {
        context.getApplicationContext().getSharedPreferences("update_info", 0).edit().putBoolean("diff_version_notification_showing", state).apply();
    }

    /**
     * Rate-limits the new-version notification and records what was shown: a changed version code
     * shows at once; the same version shows again after 3 days, then only every 30 days. Each path
     * that returns true writes the version code and timestamp, and any path returns false while
     * the version-mismatch alert is up.
     */
    private static boolean shouldShowFindVersionNotify(Context context, UpdateInfo info) {
        int oldVer = CommonUtils.getPrefs(context, "update_info").getInt("find_version_name", 0);
        TwsLogUtils.logInfo(TAG, "checkUpdateSuccessfulNotify==>getVerCode=" + info.getData().getVercode() + ", oldVer=" + oldVer);
        // The stored code defaults to 0, so the first version ever seen counts as new;
        // getVercode() is unboxed here.
        if (info.getData().getVercode().intValue() != oldVer) {
            if (isDiffVersionNotificationShowing(context)) {
                TwsLogUtils.logDebug(TAG, "diff version notification is showing, ignore");
                return false;
            }
            // Clearing the already-prompted flag starts the schedule over for this new version:
            // the next repeat needs only the 3-day gap.
            CommonUtils.commitBooleanPref(context, "find_version_already_prompt", "update_info", false);
            CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_find_version_notify", "update_info");
            CommonUtils.commitIntPref(info.getData().getVercode(), context, "find_version_name", "update_info");
            return true;
        }
        // The flag and timestamp are read straight from the preferences here, while the code above
        // reads through CommonUtils.getPrefs.
        boolean isShow = context.getApplicationContext().getSharedPreferences("update_info", 0).getBoolean("find_version_already_prompt", false);
        long lastCheckTime = context.getApplicationContext().getSharedPreferences("update_info", 0).getLong("time_stamp_find_version_notify", 0);
        TwsLogUtils.logInfo(TAG, "checkUpdateSuccessfulNotify==>isShow=" + isShow + ", lastCheckTime=" + lastCheckTime + ", currentTimeMillis=" + System.currentTimeMillis());
        // Already prompted twice for this version: 2592000000 ms is 30 days, so for example a
        // first show at day 0, a repeat at day 3, and the next no sooner than day 33.
        if (isShow) {
            // The flag stays true after this repeat, so later repeats keep the 30-day gap.
            if (System.currentTimeMillis() - lastCheckTime > 2592000000L) {
                if (isDiffVersionNotificationShowing(context)) {
                    TwsLogUtils.logDebug(TAG, "diff version notification is showing, three day, ignore");
                    return false;
                }
                CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_find_version_notify", "update_info");
                CommonUtils.commitIntPref(info.getData().getVercode(), context, "find_version_name", "update_info");
                return true;
            }
            return false;
        } else if (System.currentTimeMillis() - lastCheckTime > 259200000) {
            if (isDiffVersionNotificationShowing(context)) {
                TwsLogUtils.logDebug(TAG, "diff version notification is showing, thirty day, ignore");
                return false;
            }
            CommonUtils.commitBooleanPref(context, "find_version_already_prompt", "update_info", true);
            CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_find_version_notify", "update_info");
            CommonUtils.commitIntPref(info.getData().getVercode(), context, "find_version_name", "update_info");
            return true;
        } else {
            TwsLogUtils.logDebug(TAG, "find same version, not notify in three days lastCheckTime=" + lastCheckTime + ", oldVer=" + oldVer);
            return false;
        }
    }

    /**
     * Temperature notification for a reading measured in the background: negative values are
     * dropped, values from 35.0 to 42.0 inclusive get a result notification, and anything else is
     * routed to the error notification as a test error.
     */
    public static void showBackGroundReminderNotification(float temperature, BluetoothDevice device) {
        // A negative temperature means no valid reading, so nothing is reported or shown.
        if (temperature < 0.0f) {
            TwsLogUtils.logDebug(TAG, "showReminderNotification failed, temperature=" + temperature);
            return;
        }
        SimpleEarInfo earInfo = MiscUtils.m(AppContextHolder.application.getApplicationContext(), device.getAddress());
        // For example 34.2 fails this range check and goes to the error path below, while 42.0 is
        // still accepted.
        if (!(temperature < 35.0f) && !(temperature > 42.0f)) {
            String title;
            String reportType;
            Context context = AppContextHolder.application.getApplicationContext();
            // The report type picks the title and goes with both the analytics report and the
            // detail screen: 38.1 gives "2", 35.2 gives "3" and 36.6 gives "1".
            if (temperature > 37.7f) {
                title = context.getString(2131822169);
                reportType = "2";
            } else if (temperature < 35.4f) {
                title = context.getString(2131822171);
                reportType = "3";
            } else {
                title = context.getString(2131822174);
                reportType = "1";
            }
            app.dongle2.EarUtils.reportTemperatureNotification(earInfo, reportType);
            // Only the formatted Celsius value goes into the message; the category is carried by
            // the title.
            String message = context.getString(2131822139, new Object[]{ClientUtils.formatCelsius(Float.valueOf(temperature))});
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                Intent intent = new Intent(AppContextHolder.application.getApplicationContext(), TemDetailActivity.class);
                // 603979776 is FLAG_ACTIVITY_SINGLE_TOP plus FLAG_ACTIVITY_CLEAR_TOP, so an open
                // TemDetailActivity is reused and activities above it are finished.
                intent.setFlags(603979776);
                intent.putExtra("key_temperature_report_type", reportType);
                intent.setAction("android.intent.action.MAIN");
                intent.putExtra("bt_device", device);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(268435456);
                // 67108864 is PendingIntent.FLAG_IMMUTABLE; with request code 0 this PendingIntent
                // is shared by all temperature notifications.
                PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 67108864);
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service != null) {
                    HashMap<String, Object> param = new HashMap();
                    param.put("title", title);
                    param.put("message", message);
                    param.put("content_intent", pintent);
                    // Posted under id 209, the same id the error reminder uses, so a result and an
                    // error replace each other; showReminderNotification uses 208 instead.
                    service.twsNotificationManager.show("com.vivo.tws.notification.headsup", 209, param);
                    return;
                }
                return;
            } catch (ClassNotFoundException e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "showBackGroundReminderNotification", e);
                return;
            }
        }
        // Reached for readings from 0 to below 35.0 and above 42.0.
        TwsLogUtils.logDebug(TAG, "showReminderNotification error, temperature=" + temperature);
        showErrorReminderNotification(TemperatureDataErrorUnit.ErrorStatus.TEST_ERROR, device);
    }

    /**
     * Shows a persistent dongle-connected notification with the dongle battery and reports the
     * event; a null device or a battery of -1 means no data and is ignored.
     */
    public static void showDongleConnectNotification(Context context, BluetoothDevice device, int battery) {
        // -1 is the value callers pass when the battery level is unknown.
        if (device == null || battery == -1) {
            LogHelper.logIntValue(battery, "showDongleConnectNotification failed, battery=", TAG);
            return;
        }
        String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
        String title = context.getString(2131820843, new Object[]{TextUtils.isEmpty(deviceName) ? device.getAddress() : deviceName});
        String message = context.getString(2131820842, new Object[]{Integer.valueOf(battery)});
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            HashMap<String, Object> param = new HashMap();
            param.put("title", title);
            param.put("message", message);
            // No auto-cancel and no_clear keep the notification until the code removes it, as
            // onReceiveUsbNotification does with id 219.
            param.put("auto_cancel", Boolean.valueOf(false));
            param.put("no_clear", Boolean.valueOf(true));
            param.put("content_intent", getHomePendingIntent(context, device, "1"));
            service.twsNotificationManager.show("com.vivo.tws.notification.silent", 219, param);
            // Analytics type "3" marks a dongle connection; onReceiveUsbNotification reports the
            // same event id with type "4".
            HashMap<String, String> infoMap = app.dongle2.EarUtils.buildEarInfoMap(MiscUtils.m(AppContextHolder.application.getApplicationContext(), device.getAddress()));
            infoMap.put("type", "3");
            DeviceHelper.reportEventImmediate("A102|10192", infoMap);
        }
    }

    /**
     * Replaces the download notification (id 202) with a failure notice that opens the upgrade
     * screen carrying the error code plus the same device extras getPendingIntent adds.
     */
    public static void showDownloadFailedNotification(Context context, int errorCode, String address, int model, OtaState otaState) {
        Intent intent = new Intent();
        intent.putExtra("download_error_code", errorCode);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_BT_DEVICE, adapter.getRemoteDevice(address));
            bundle.putCharSequence("ota_state", new Gson().toJson(otaState));
            bundle.putString(EXTRA_DEVICE_EXHIBIT, getDeviceExhibit(model));
            bundle.putString(EXTRA_DEVICE_NAME_CONFIG, getDeviceName(model));
            intent.putExtras(bundle);
        }
        intent.setFlags(67108864);
        intent.setClassName(context, ACTIVITY_UPGRADE_CLASS_NAME);
        intent.setFlags(268435456);
        intent.setPackage(context.getPackageName());
        // Request code 19 keeps this PendingIntent apart from the download-progress one with code
        // 17, so the error code extra is not lost.
        PendingIntent pendingIntent = EarUtils.getActivityPendingIntent(context, 19, intent, 134217728);
        // Uses the five-argument showNotification, so it auto-cancels and drops to the silent
        // channel if the upgrade screen is in front.
        showNotification("com.vivo.tws.notification.headsup", 202, context.getString(2131822573, new Object[]{getDeviceName(model)}), context.getString(2131820985), pendingIntent);
    }

    /**
     * Posts download progress under id 202; progress is formatted into the message as an integer,
     * for example 45 gives the percent string with 45.
     */
    public static void showDownloadProgressNotification(Context context, int progress, String address, int model, OtaState otaState) {
        String channelId;
        PendingIntent pendingIntent = getPendingIntent(context, 17, address, otaState, model);
        String title = context.getString(2131822573, new Object[]{getDeviceName(model)});
        String message = context.getString(2131820862, new Object[]{Integer.valueOf(progress)});
        // Only the first update (progress 0) uses the heads-up channel; all later percentages
        // update the same id on the silent channel.
        if (progress == 0) {
            channelId = "com.vivo.tws.notification.headsup";
        } else {
            channelId = "com.vivo.tws.notification.silent";
        }
        // Clears the check notification and any install notification so only the download one
        // shows.
        dismissCheckNotification();
        dismissNotification(203);
        showNotification(channelId, 202, title, message, pendingIntent);
    }

    /**
     * Reuses id 202, so the finished state replaces the progress notification, and request code 17
     * matches the progress intent.
     */
    public static void showDownloadSuccessfulNotification(Context context, String address, int model, OtaState otaState) {
        PendingIntent pendingIntent = getPendingIntent(context, 17, address, otaState, model);
        showNotification("com.vivo.tws.notification.headsup", 202, context.getString(2131822573, new Object[]{getDeviceName(model)}), context.getString(2131820861), pendingIntent);
    }

    /**
     * Shows the earbud drop reminder; with a device it opens the more-settings screen and reports
     * the event, and without a device, or if building the intent fails, the notification is still
     * posted without a tap target.
     */
    public static void showDropNotification(int dropStatus, BluetoothDevice device) {
        TwsLogUtils.logDebug(TAG, "showDropNotification dropStatus = " + dropStatus + ", device = " + android.support.v4.media.session.EarbudHelpers.H(device));
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            HashMap<String, Object> param = new HashMap();
            param.put("title", service.getString(2131821877));
            param.put("message", service.getString(2131821876));
            // The log line above formats the device through EarbudHelpers.H before this null
            // check.
            if (device != null) {
                try {
                    String pkg = AppContextHolder.application.getApplicationContext().getPackageName();
                    Intent intent = new Intent();
                    intent.setClassName(pkg, ACTIVITY_MORE_SETTINGS_CLASS_NAME);
                    intent.putExtra("bt_device", device);
                    // 335544320 is FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TOP, which a
                    // start from a PendingIntent outside an activity needs.
                    intent.setFlags(335544320);
                    param.put("content_intent", PendingIntent.getActivity(AppContextHolder.application.getApplicationContext(), 220, intent, 201326592));
                    TwsLogUtils.logDebug(TAG, "showDropNotification PendingIntent created. pkg=" + pkg);
                    DeviceHelper.reportEventImmediate("A102|10280", app.dongle2.EarUtils.buildEarInfoMap(MiscUtils.m(AppContextHolder.application.getApplicationContext(), device.getAddress())));
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "showDropNotification create PendingIntent failed", e);
                }
            }
            // Posted whether or not content_intent was added to the map.
            service.twsNotificationManager.show("com.vivo.tws.notification.headsup", 220, param);
            return;
        }
        TwsLogUtils.logWarning(TAG, "showDropNotification service is null");
    }

    /**
     * Two-earbud low-battery notification on the heads-up channel; same as the overload below with
     * isHasAlert false.
     */
    public static void showEarBudsLowBatteryNotification(Context context, int type, int leftBattery, int rightBattery, BluetoothDevice device) {
        showEarBudsLowBatteryNotification(context, type, leftBattery, rightBattery, device, false);
    }

    /**
     * isHasAlert true selects the silent channel; both channels share id 101, so a new level
     * replaces the old notification.
     */
    public static void showEarBudsLowBatteryNotification(Context context, int type, int leftBattery, int rightBattery, BluetoothDevice device, boolean isHasAlert) {
        HashMap<String, Object> param = buildEarbudsLowBatteryNotificationParam(context, type, leftBattery, rightBattery, device);
        // For example a repeat reminder with isHasAlert true updates quietly, while a first
        // reminder with false uses heads-up.
        String channel = isHasAlert ? "com.vivo.tws.notification.silent" : "com.vivo.tws.notification.headsup";
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            service.twsNotificationManager.show(channel, 101, param);
        }
    }

    /**
     * Single-battery form that delegates to showEarbudsLowBatteryNotification, which is spelled
     * with a lower-case b.
     */
    public static void showEarBudsLowBatteryNotification(Context context, int type, int battery, BluetoothDevice device) {
        showEarbudsLowBatteryNotification(context, type, battery, device, false);
    }

    /**
     * Posts a prompt with a body intent and two buttons; the first button sends action_type 0 and
     * the second sends action_type 1 with the device, and all carry notificationId and
     * businessType.
     */
    public static void showEarbudPrompt(Context context, BluetoothDevice device, String channel, int notificationId, long businessType, String title, String content, String firstBtnText, String secondBtnText) {
        // Cancelling before posting makes the prompt appear as new instead of updating an existing
        // notification with the same id.
        dismissNotification(notificationId);
        showNotification(channel, notificationId, title, content, getContentNotificationIntent(context, notificationId, businessType, device), true, firstBtnText, getIgnoreNotificationIntent(context, notificationId, businessType), secondBtnText, getOtherNotificationIntent(context, notificationId, businessType, device));
    }

    /**
     * Warns that the earbuds run different firmware and records that the alert is up, which makes
     * shouldShowFindVersionNotify hold back new-version prompts until
     * cancelDiffVersionNotification clears it.
     */
    public static void showEarbudVersionAlertNotification(Context context, EarbudAttr info) {
        // A null OTA state is passed, which Gson serialises to the string "null" in the ota_state
        // extra.
        PendingIntent intent = getPendingIntent(context, 21, info.getMac(), null, info.getModel());
        String title = context.getString(2131821209, new Object[]{getDeviceName(info.getModel())});
        String message = context.getString(2131821210);
        dismissCheckNotification();
        showNotification("com.vivo.tws.notification.headsup", 207, title, message, intent, false);
        // Set after posting; the six-argument showNotification with false keeps the alert until it
        // is cancelled.
        setDiffVersionNotificationShowing(context, true);
    }

    /**
     * Low-battery notification for a single-battery device: type 0 uses one title and message pair
     * and every other type uses another; a null device or battery -1 is ignored.
     */
    public static void showEarbudsLowBatteryNotification(Context context, int type, int battery, BluetoothDevice device, boolean isHasAlert) {
        if (device == null || battery == -1) {
            LogHelper.logIntValue(battery, "showEarBudsLowBatteryNotification failed, battery=", TAG);
            return;
        }
        String title;
        String content;
        Method method = VivoBluetoothUtils.isTwsDeviceMethod;
        // The name falls back from q(0, device) to the cached bond name and then to the MAC
        // address, so the title always has text.
        String deviceName = android.support.v4.media.DeviceScreenShortcuts.q(0, device);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = device.getAddress();
        }
        context.getString(2131822328, new Object[]{deviceName});
        context.getString(2131822329, new Object[]{Integer.valueOf(battery)});
        // For example type 0 with battery 10 formats 10 into the type-0 message; type 1 with 10
        // uses the other pair of strings.
        if (type == 0) {
            title = context.getString(2131822328, new Object[]{deviceName});
            content = context.getString(2131822329, new Object[]{Integer.valueOf(battery)});
        } else {
            title = context.getString(2131822324, new Object[]{deviceName});
            content = context.getString(2131822323, new Object[]{Integer.valueOf(battery)});
        }
        String channel = "com.vivo.tws.notification.headsup";
        if (isHasAlert) {
            channel = "com.vivo.tws.notification.silent";
        }
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            HashMap<String, Object> param = new HashMap();
            param.put("title", title);
            param.put("message", content);
            param.put("auto_cancel", Boolean.valueOf(true));
            param.put("content_intent", getHomePendingIntent(context, device, "2"));
            // Shares id 101 with the two-earbud variant, so only one low-battery notification is
            // ever visible.
            service.twsNotificationManager.show(channel, 101, param);
        }
    }

    /**
     * Shows a temperature error: WEAR_ERROR reports "5", ENVIRONMENT_ERROR reports "6" and every
     * other status, including TEST_ERROR from the background path, reports "4".
     */
    public static void showErrorReminderNotification(TemperatureDataErrorUnit.ErrorStatus status, BluetoothDevice device) {
        String title;
        String reportType;
        Context context = AppContextHolder.application.getApplicationContext();
        SimpleEarInfo earInfo = MiscUtils.m(AppContextHolder.application.getApplicationContext(), device.getAddress());
        // device must be non-null here, because its address is read above without a check.
        if (status == TemperatureDataErrorUnit.ErrorStatus.WEAR_ERROR) {
            title = context.getString(2131822168);
            reportType = "5";
        } else if (status == TemperatureDataErrorUnit.ErrorStatus.ENVIRONMENT_ERROR) {
            title = context.getString(2131822166);
            reportType = "6";
        } else {
            title = context.getString(2131822167);
            reportType = "4";
        }
        app.dongle2.EarUtils.reportTemperatureNotification(earInfo, reportType);
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            Intent intent = new Intent(AppContextHolder.application.getApplicationContext(), TemDetailActivity.class);
            intent.setFlags(603979776);
            intent.putExtra("key_temperature_report_type", reportType);
            intent.setAction("android.intent.action.MAIN");
            intent.putExtra("bt_device", device);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(268435456);
            PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 67108864);
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                HashMap<String, Object> param = new HashMap();
                param.put("title", title);
                param.put("content_intent", pintent);
                // Unlike the result notifications, this map has a title but no message, so the
                // helper gets no message key.
                service.twsNotificationManager.show("com.vivo.tws.notification.headsup", 209, param);
            }
        } catch (ClassNotFoundException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "showErrorReminderNotification", e);
        }
    }

    /**
     * Shows the new-version notification only with valid update data, a connected device and a yes
     * from shouldShowFindVersionNotify, and reports the version it offered.
     */
    public static void showFindNewVersionNotification(Context context, UpdateInfo info, String mac, int model, OtaState otaState) {
        if (info == null || info.getData() == null) {
            TwsLogUtils.logDebug(TAG, "illegal UpdateInfo");
            return;
        }
        VivoAdapterService service = VivoAdapterService.getInstance();
        // A reachable service is not enough: the connection state must be exactly CONNECTED, so
        // connecting or disconnecting devices get no prompt.
        if (service == null || service.earbudConnectionManager.connectionStateHolder.getConnectionState() != ConnectionState.CONNECTED) {
            TwsLogUtils.logDebug(TAG, "checkUpdateSuccessfulNotify fail, no device connected");
            return;
        }
        PendingIntent intent = getPendingIntent(context, 16, mac, otaState, model);
        String title = context.getString(2131822573, new Object[]{getDeviceName(model)});
        String message = context.getString(2131822405, new Object[]{info.getData().getVersion()});
        // This call also writes the schedule preferences, so the title and intent built above are
        // discarded when it says no.
        if (shouldShowFindVersionNotify(context, info)) {
            showNotification("com.vivo.tws.notification.headsup", 201, title, message, intent, true);
            SimpleEarInfo earInfo = MiscUtils.m(AppContextHolder.application.getApplicationContext(), mac);
            String updateVersion = info.getData().getVersion();
            HashMap<String, String> infoMap = app.dongle2.EarUtils.buildEarInfoMap(earInfo);
            infoMap.put("update_version", updateVersion);
            DeviceHelper.reportEventImmediate("A102|10175", infoMap);
        }
    }

    /**
     * Shows an install failure: error code 4 switches to a different message and id 205 and
     * cancels 203; error code 9 shows nothing and only cancels 203; any other code replaces
     * install notification 203.
     */
    public static void showInstallFailedNotification(Context context, int errorCode, String address, int model, OtaState otaState) {
        Intent intent = new Intent();
        intent.setClassName(context, ACTIVITY_UPGRADE_CLASS_NAME);
        String deviceName = getDeviceName(model);
        String title = context.getString(2131822573, new Object[]{deviceName});
        String message = context.getString(2131820986);
        int notifyId = 203;
        // With code 4 the notification moves from 203 to 205, so it outlives
        // dismissDownloadAndInstallNotify, which only clears 202 and 203.
        if (errorCode == 4) {
            message = context.getString(2131820987);
            intent.setAction(ACTION_ACTIVITY_SETTINGS);
            dismissNotification(203);
            notifyId = 205;
        }
        intent.putExtra("upgrade_error_code", errorCode);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_BT_DEVICE, adapter.getRemoteDevice(address));
            bundle.putCharSequence("ota_state", new Gson().toJson(otaState));
            bundle.putString(EXTRA_DEVICE_EXHIBIT, getDeviceExhibit(model));
            bundle.putString(EXTRA_DEVICE_NAME_CONFIG, deviceName);
            intent.putExtras(bundle);
        }
        intent.setFlags(67108864);
        intent.setFlags(268435456);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = EarUtils.getActivityPendingIntent(context, 20, intent, 134217728);
        // Runs before the failure notice so the check, download and version-alert notifications
        // are gone first.
        dismissDownloadNotification();
        // For code 9 the same install id is cancelled instead of replaced, leaving no install
        // notification.
        if (errorCode != 9) {
            showNotification("com.vivo.tws.notification.headsup", notifyId, title, message, pendingIntent);
        } else {
            dismissNotification(203);
        }
    }

    /**
     * Posts install progress under id 203; progress 0 swaps in a start message and uses the
     * heads-up channel, and later values go silently.
     */
    public static void showInstallProgressNotification(Context context, int progress, String address, int model, OtaState otaState) {
        String channelId;
        PendingIntent pendingIntent = getPendingIntent(context, 18, address, otaState, model);
        String title = context.getString(2131822573, new Object[]{getDeviceName(model)});
        String message = context.getString(2131822574, new Object[]{Integer.valueOf(progress)});
        // At progress 0 the formatted percentage built above is replaced, so the first install
        // notification shows no number.
        if (progress == 0) {
            message = context.getString(2131822423);
            channelId = "com.vivo.tws.notification.headsup";
        } else {
            channelId = "com.vivo.tws.notification.silent";
        }
        // Clears check, download and version-alert notifications each time, so a download notice
        // cannot reappear beside install progress.
        dismissDownloadNotification();
        showNotification(channelId, 203, title, message, pendingIntent);
    }

    /**
     * Tells the user the earbuds are rebooting after install, reusing id 203 and the install
     * request code 18.
     */
    public static void showInstallRebootNotification(Context context, String address, int model, OtaState otaState) {
        PendingIntent pendingIntent = getPendingIntent(context, 18, address, otaState, model);
        String title = context.getString(2131822573, new Object[]{getDeviceName(model)});
        String message = context.getString(2131822437);
        dismissDownloadNotification();
        showNotification("com.vivo.tws.notification.headsup", 203, title, message, pendingIntent);
    }

    /**
     * Final install notification under id 203; for a background upgrade it has no tap target,
     * otherwise it opens the upgrade screen.
     */
    public static void showInstallSuccessfulNotification(Context context, String address, int model, OtaState otaState, boolean isBackground) {
        String title = context.getString(2131822573, new Object[]{getDeviceName(model)});
        String message;
        PendingIntent pendingIntent;
        // A background result uses a different message, and the null intent means tapping does
        // nothing.
        if (isBackground) {
            message = context.getString(2131821682);
            pendingIntent = null;
        } else {
            PendingIntent pendingIntent2 = getPendingIntent(context, 18, address, otaState, model);
            String message2 = context.getString(2131821681);
            message = message2;
            pendingIntent = pendingIntent2;
        }
        // Cancels download, out-of-base and low-battery notifications before the success notice
        // replaces the install progress.
        dismissNotificationWhenUpgradeSuc();
        showNotification("com.vivo.tws.notification.headsup", 203, title, message, pendingIntent);
    }

    /**
     * Shorthand for the auto-cancelling form; every upgrade call that uses it gets autoCancel
     * true.
     */
    private static void showNotification(String channel, int id, String title, String message, PendingIntent intent) {
        app.dongle2.EarUtils.logDebug(TAG, "showNotification", "channel=" + channel + ", id=" + id);
        showNotification(channel, id, title, message, intent, true);
    }

    /**
     * Warns that an earbud is out of its base during an upgrade; it opens the upgrade screen with
     * the check request code, so the from-notification extra is set.
     */
    public static void showOutBaseAlertNotify(Context context, String address, int model, OtaState otaState) {
        String title = context.getString(2131822573, new Object[]{getDeviceName(model)});
        String message = context.getString(2131822380);
        PendingIntent pendingIntent = getPendingIntent(context, 16, address, otaState, model);
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            HashMap<String, Object> param = new HashMap();
            param.put("title", title);
            param.put("message", message);
            // Not auto-cancelled, so it stays until dismissNotificationWhenDisConnect or
            // dismissNotificationWhenUpgradeSuc cancels 206.
            param.put("auto_cancel", Boolean.valueOf(false));
            param.put("content_intent", pendingIntent);
            service.twsNotificationManager.show("com.vivo.tws.notification.headsup", 206, param);
        }
    }

    /**
     * Temperature-trend reminder: type 0 selects one message and every other type another, both
     * formatting the temperature and a minute value; negative temperatures are ignored.
     */
    public static void showReminderNotification(int type, float temperature, BluetoothDevice device) {
        if (temperature < 0.0f) {
            TwsLogUtils.logDebug(TAG, "showReminderNotification failed, temperature=" + temperature);
            return;
        }
        String title;
        String message;
        Context context = AppContextHolder.application.getApplicationContext();
        title = context.getString(2131821708);
        // Both messages take the formatted temperature first and ClientUtils.formatMinute()
        // second.
        if (type == 0) {
            message = context.getString(2131821700, new Object[]{ClientUtils.formatCelsius(Float.valueOf(temperature)), ClientUtils.formatMinute()});
        } else {
            message = context.getString(2131821705, new Object[]{ClientUtils.formatCelsius(Float.valueOf(temperature)), ClientUtils.formatMinute()});
        }
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            Intent intent = new Intent(AppContextHolder.application.getApplicationContext(), TemDetailActivity.class);
            intent.setFlags(603979776);
            intent.setAction("android.intent.action.MAIN");
            intent.putExtra("bt_device", device);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(268435456);
            PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 67108864);
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                HashMap<String, Object> param = new HashMap();
                param.put("title", title);
                param.put("message", message);
                param.put("content_intent", pintent);
                // Uses id 208, separate from the 209 used by result and error notifications, so
                // both can be visible at once.
                service.twsNotificationManager.show("com.vivo.tws.notification.headsup", 208, param);
            }
        } catch (ClassNotFoundException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "showBackGroundReminderNotification", e);
        }
    }

    /**
     * WLAN audio prompt with fixed id 218: the first button always uses one app string and goes to
     * the ignore intent, and the caller supplies the label of the second, device-carrying button.
     */
    public static void showWlanAudioNotification(Context context, BluetoothDevice device, long businessType, String title, String content, String lastBtnText) {
        dismissNotification(218);
        showNotification("com.vivo.tws.notification.headsup", 218, title, content, getContentNotificationIntent(context, 218, businessType, device), true, context.getString(2131820847), getIgnoreNotificationIntent(context, 218, businessType), lastBtnText, getOtherNotificationIntent(context, 218, businessType, device));
    }

    /**
     * Forwards with no buttons; the nulls make the full form skip both action entries.
     */
    private static void showNotification(String channel, int id, String title, String message, PendingIntent intent, boolean autoCancel) {
        app.dongle2.EarUtils.logDebug(TAG, "showNotification", "channel=" + channel + ", id=" + id + ", cancel=" + autoCancel);
        showNotification(channel, id, title, message, intent, autoCancel, null, null, null, null);
    }

    /**
     * Common path for the static show helpers: it chooses the channel, packs the parameter map and
     * hands it to the service's manager, which posts nothing when the channel has no helper.
     */
    private static void showNotification(String channel, int id, String title, String message, PendingIntent intent, boolean autoCancel, String firstBtnText, PendingIntent firstBtnIntent, String secondBtnText, PendingIntent secondBtnIntent) {
        app.dongle2.EarUtils.logDebug(TAG, "showNotification", "channel=" + channel + ", id=" + id + ", cancel=" + autoCancel);
        String channelId = channel;
        // While the upgrade activity is in front, upgrade ids 201 to 207 are sent to the silent
        // channel, because the screen already shows the progress.
        if (isUpgradeNotification(id) && app.dongle2.EarUtils.isUpgradeActivityRunning(AppContextHolder.application.getApplicationContext())) {
            app.dongle2.EarUtils.logDebug(TAG, "showNotification", "earbud upgrading in foreground! ");
            channelId = "com.vivo.tws.notification.silent";
        }
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            HashMap<String, Object> param = new HashMap();
            param.put("title", title);
            param.put("message", message);
            param.put("content_intent", intent);
            param.put("auto_cancel", Boolean.valueOf(autoCancel));
            // A button is added only when both its label is non-empty and its intent is non-null;
            // with a missing label, for example, the key is left out.
            if (!(TextUtils.isEmpty(firstBtnText) || firstBtnIntent == null)) {
                param.put("action_title", firstBtnText);
                param.put("action_intent", firstBtnIntent);
            }
            if (!(TextUtils.isEmpty(secondBtnText) || secondBtnIntent == null)) {
                param.put("action2_title", secondBtnText);
                param.put("action2_intent", secondBtnIntent);
            }
            service.twsNotificationManager.show(channelId, id, param);
        }
    }

    /**
     * Registers this instance for events at construction, so onReceiveUsbNotification can fire
     * even before init() has built the helpers.
     */
    public TwsNotificationManager(Context context) {
        this.mContext = context;
        this.mGson = new Gson();
        DeviceHelper.registerSubscriber(this);
    }

    /**
     * Creates one helper per class in NOTIFICATION_CLAZZ, initialises it with the stored context
     * and indexes it by channel; a class that fails is logged and skipped, so its channel stays
     * missing.
     */
    public void init() {
        for (Class clazz : NOTIFICATION_CLAZZ) {
            try {
                // Reflection needs a public no-argument constructor; any exception from creating
                // or initialising the helper is caught below.
                INotificationHelper helper = (INotificationHelper) clazz.getConstructor(new Class[0]).newInstance(new Object[0]);
                helper.init(this.mContext);
                // The channel is read after init(context), so a helper can decide its channel
                // there.
                this.mHelperMap.put(helper.getChannel(), helper);
            } catch (Exception e) {
                app.dongle2.EarUtils.logError(TAG, "init", "instance " + clazz.getName() + ", failed", e);
            }
        }
        // Clears leftovers at start-up; this goes through the static path, so it acts on whatever
        // manager the service holds.
        dismissNotificationAll();
    }

    public Gson getGson() {
        return this.mGson;
    }

    /**
     * Posts through the helper registered for channelId; an unknown channel, or a call before
     * init(), drops the notification without logging.
     */
    public void show(@INotificationHelper.NotificationChannelId String channelId, int id, HashMap<String, Object> params) {
        INotificationHelper helper = (INotificationHelper) this.mHelperMap.get(channelId);
        if (helper != null) {
            helper.notify(id, params);
        }
    }

    /**
     * Cancels the untagged system notification with this id; notifications posted with a tag, such
     * as island ones, need dismissIsland.
     */
    public void dismiss(int id) {
        ((NotificationManager) this.mContext.getSystemService("notification")).cancel(id);
    }

    /**
     * Island notifications are skipped while the keyguard is locked; otherwise they go through the
     * heads-up helper like any other notification.
     */
    public void showIsland(int id, HashMap<String, Object> params) {
        if (isKeyguardLocked(this.mContext)) {
            TwsLogUtils.logError(TAG, "isKeyguardLocked =" + isKeyguardLocked(this.mContext));
            return;
        }
        show("com.vivo.tws.notification.headsup", id, params);
    }

    /**
     * Cancels by the fixed island tag plus id, which dismiss(int) does not match.
     */
    public void dismissIsland(int id) {
        ((NotificationManager) this.mContext.getSystemService("notification")).cancel("VIVO_SUPERX_TAG", id);
    }

    /**
     * Returns false when the context or KeyguardManager is missing, which lets showIsland proceed.
     */
    public boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        if (mKeyguardManager == null) {
            return false;
        }
        return mKeyguardManager.isKeyguardLocked();
    }

    /**
     * Lets every created helper release its resources; the map is not cleared, so show() still
     * reaches the helpers afterwards.
     */
    public void onTerminate() {
        for (INotificationHelper helper : this.mHelperMap.values()) {
            helper.onTerminate();
        }
    }

    /**
     * Handles USB events from the registration in the constructor: code 0 shows the USB notice
     * under the dongle id 219, and any other code removes it.
     */
    @Subscribe
    public void onReceiveUsbNotification(DeviceMacEvent event) {
        LogHelper.appendAndLog(new StringBuilder().append("onReceiveUsbNotification:"), event.getCode(), TAG);
        // Code 0 cancels first, then posts silently without a tap target or auto-cancel, so it
        // stays until a non-zero code arrives.
        if (event.getCode() == 0) {
            String title = AppContextHolder.application.getApplicationContext().getString(2131820845);
            String message = AppContextHolder.application.getApplicationContext().getString(2131820846);
            dismissNotification(219);
            showNotification("com.vivo.tws.notification.silent", 219, title, message, null, false);
            // An empty MAC is passed because the event is not tied to a device, and type "4" tells
            // it apart from the dongle connection report.
            HashMap<String, String> infoMap = app.dongle2.EarUtils.buildEarInfoMap(MiscUtils.m(AppContextHolder.application.getApplicationContext(), ""));
            infoMap.put("type", "4");
            DeviceHelper.reportEventImmediate("A102|10192", infoMap);
            return;
        }
        // Any non-zero code clears 219, which also removes a dongle-connected notification since
        // both share that id.
        dismissNotification(219);
    }
}
