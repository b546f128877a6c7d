/*
 * Handles ear-temperature features for the connected earbud: it parses temperature reports,
 * decides whether to notify the user, and keeps reminder and detection-frequency settings in
 * per-address MMKV stores for the earbud and its peer. init registers this object as a response
 * listener, creates the TemperatureDataManager and subscribes to the bus, and onTerminate undoes
 * the subscription and registration. A user-started check is tracked by
 * mLastCheckTemperatureByUser and mCountDown. A wait report schedules a new measure request on a
 * main-looper Handler, and a final report notifies only inside the resulting time window, after
 * which both fields reset.
 */
package com.vivo.service.eartemperature;

import app.bluetooth.profile.EarbudConnectionManager;

import app.earbud.EarbudStatusManager;

import app.protocol3.V1V2Packet;

import app.dongle2.EarUtils;

import app.compat.MMKVUtil;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.LogJoiner;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.torviria.core.utils.ByteUtils;
import com.tencent.mmkv.MMKV;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.service.eartemperature.healthkit.TemperatureDataManager;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.PingEarbudResultNotification;
import com.vivo.tws.bean.Reminder;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.SettingsServer;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import appcontext.AppContextHolder;

import datahandler.DataHandlerHelper;

import datahandler.DataHandlerImpl;

import logutil.TwsLogUtils;

import tws.config.TwsConfigManager;

import java.util.Calendar;
import java.util.List;

import listener.EarbudResponseListener;

/**
 * desc   : 体温检测相关业务类
 */
public class EarTemperatureManager implements EarbudResponseListener {
    private static final String TAG = "EarTemperatureManager";

    /**
     * MMKV keys for the two reminder thresholds; type 0 maps to the high key and any other type to
     * the low key, both when sending and when receiving.
     */
    private static final String REMINDER_HIGH_KEY = "reminder_high";
    private static final String REMINDER_LOW_KEY = "reminder_low";

    /**
     * Created in init and used to store the record string of each forwarded report in
     * handleEarbudResponse.
     */
    private TemperatureDataManager mDataManager;
    /**
     * Created on first use on the main looper; every scheduling clears it first, so it holds at
     * most one pending measure request.
     */
    private Handler mHandler;
    /**
     * Last switch byte received with command 577, 0..255; only the value 1 is treated as
     * continuous detection.
     */
    private int mContinuousDetectSwitch = 0;

    /**
     * Wall-clock milliseconds of the user's last manual check, set through
     * setLastCheckTemperatureByUser; 0 means no check is in progress, which disables both
     * rescheduling and notifications.
     */
    private long mLastCheckTemperatureByUser = 0;
    /**
     * Delay in milliseconds from the latest wait report; it is passed to postDelayed and widens
     * the notification window checked in isTimeInCheckTemperatureByUser.
     */
    private long mCountDown = 0L;

    /**
     * Bus subscription created by setListeners and released in onTerminate.
     */
    private AsyncCall mEarbudStatusListener;


    /**
     * 检测并发通知
     * @param device
     * @param unit
     */
    private void checkSendTemperatureNotification(BluetoothDevice device, TemperatureDataUnit unit) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        //用于发送测量完成通知,分两种完成提示,一种检测完成,一种不完整错误提示
        if (unit instanceof TimeToWait) {
            if (mLastCheckTemperatureByUser > 0L) {
                mCountDown = ((TimeToWait)unit).getTimeToWait();
                mHandler.removeCallbacksAndMessages(null);
                if (mCountDown > 0L) {
                    mHandler.postDelayed(EarTemperatureManager::sendTemperatureMeasureRequest, mCountDown);
                }
            }
        } else if (!(unit instanceof TemperatureDataTestUnit)) {
            mHandler.removeCallbacksAndMessages(null);
            //当TWS界面在前台，不显示任何通知
            //当TWS界面后台，才提示通知
            if (!EarUtils.isTwsActivityRunning(AppContextHolder.context.getApplicationContext()) && isTimeInCheckTemperatureByUser()) {
                if (unit instanceof TemperatureDataStableUnit) {
                    // Device values are hundredths of a degree, so 3650 becomes 36.5.
                    float temperature = ((TemperatureDataStableUnit)unit).getStable() / 100.0F;
                    TwsLogUtils.logInfo(TAG, "sendCheckedTemperatureReminderBackGround: " + temperature);
                    sendCheckedTemperatureReminderBackGround(temperature, device);
                } else if (unit instanceof TemperatureDataErrorUnit) {
                    TemperatureDataErrorUnit errorUnit = (TemperatureDataErrorUnit)unit;
                    TemperatureDataErrorUnit.ErrorStatus error = errorUnit.getError();
                    float temperature = errorUnit.getStable() / 100.0F;
                    TwsLogUtils.logInfo(TAG, "sendCheckedTemperatureReminderError: " + temperature + " : " + error);
                    // An error unit whose state passed the checks is shown like a normal reading,
                    // using its own stable value.
                    if (error == TemperatureDataErrorUnit.ErrorStatus.NONE) {
                        sendCheckedTemperatureReminderBackGround(temperature, device);
                    } else {
                        sendCheckedTemperatureReminderError(error, device);
                    }
                }
            }
            // Reset after any final unit, even when no notification was shown, so a later report
            // without a new user check cannot raise one.
            mLastCheckTemperatureByUser = 0;
            mCountDown = 0;
        }
    }

    /**
     * 获取当前设备及对端设备的地址
     * @return
     */
    private Pair<String, String> getDeviceAddress() {
        // Returns (connected address, peer address); a side whose lookup fails is an empty string,
        // and callers skip writes for empty addresses. The peer comes from the earbud status
        // attributes of the connected device.
        Pair pair = new Pair("", "");
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logError(TAG, "saveTemperature ==> service is null");
            return pair;
        }
        EarbudConnectionManager connectManager = service.earbudConnectionManager;
        if (connectManager == null) {
            TwsLogUtils.logError(TAG, "saveTemperature ==> EarbudConnectionManager is null");
            return pair;
        }
        BluetoothDevice device = connectManager.mConnectedDevice;
        if (device == null) {
            TwsLogUtils.logError(TAG, "saveTemperature ==> device is null");
            return pair;
        }

        EarbudStatusManager statusManager = service.bleHelper;
        if (statusManager == null) {
            TwsLogUtils.logError(TAG, "saveTemperature ==> EarbudStatusManager is null");
            return new Pair(device.getAddress(), "");
        }
        EarbudStatus status = statusManager.getEarbudStatusByAddress(device.getAddress());
        if (status == null || status.getAttr() == null) {
            TwsLogUtils.logError(TAG, "saveTemperature ==> EarbudStatus is null");
            return new Pair(device.getAddress(), "");
        }

        return new Pair(device.getAddress(), status.getAttr().getPeer());
    }

    private void handleResponse(Response response) {
        // Only responses carrying a TwsVipcPacket are handled, and of their commands only
        // ping_earbud_result has any effect.
        TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logError(TAG, "handleResponse null packet");
            return;
        }
        String cmd = packet.getCommand();
        TwsLogUtils.logDebug(TAG, "[handleResponse] packet param:" + packet.getParam());
        switch (cmd) {
            case "ping_earbud_result":
                try {
                    Gson g = new Gson();
                    PingEarbudResultNotification notification = g.fromJson(packet.getParam(),
                        PingEarbudResultNotification.class);
                    //支持体温才需要去同步
                    if (notification == null) {
                        return;
                    }
                    // On a successful ping with a temperature-capable device, both reminder types
                    // are queried (those calls only log) and a command-324 request with value 0 is
                    // sent to the earbud.
                    if (notification.isResult() && isSupportTemperatureFeature()) {
                        TwsLogUtils.logDebug(TAG, "[handleResponse] getReminderTemperature");
                        getReminderTemperature(0);
                        getReminderTemperature(1);

                        VivoAdapterService service = VivoAdapterService.getInstance();
                        if (service == null) {
                            TwsLogUtils.logError(TAG, "handleResponse ==> getReminderTemperature: service is null");
                            return;
                        }
                        DataHandlerHelper helper = service.dataHandlerHelper;
                        if (helper == null) {
                            TwsLogUtils.logError(TAG,
                                "handleResponse ==> getReminderTemperature: VivoDataHandlerHelper is null");
                            return;
                        }
                        byte[] b = helper.encodePayload(324, 0);
                        V1V2Packet v1V2Packet = new V1V2Packet(b, 27, 324);
                        DataHandlerImpl.sendPacket(v1V2Packet);
                    }
                } catch (Exception ex) {
                    // JSON or sending errors are logged at debug level and the response is
                    // dropped.
                    TwsLogUtils.logDebugWithThrowable(TAG, "PING_EARBUD_RESULT fromJson: ", ex);
                }
                break;
            default:
        }

    }

    /**
     * 根据字段判断是否支持测温功能
     * @return
     */
    private boolean isSupportTemperatureFeature() {
        // Supported only when the service, status helper, config manager and device all exist, the
        // config JSON for the device's address and name parses, and its feature temperature value
        // is above 0; every other path returns false.
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logError(TAG, "getReminderTemperature ==> VivoAdapterService is null");
            return false;
        }
        TwsConfigManager twsConfigManager = service.twsConfigManager;
        EarbudStatusManager bleHelper = service.bleHelper;
        if (bleHelper == null || twsConfigManager == null) {
            TwsLogUtils.logError(TAG, "getReminderTemperature ==> EarbudStatusManager or TwsConfigManager is null");
            return false;
        }
        BluetoothDevice device = bleHelper.getMacDevice();
        if (device == null) {
            TwsLogUtils.logError(TAG, "getReminderTemperature ==> device is null");
            return false;
        }
        String featureJson = twsConfigManager.getTwsConfigByName(device.getAddress(),
            device.getName());
        if (TextUtils.isEmpty(featureJson)) {
            TwsLogUtils.logError(TAG, "getReminderTemperature ==> featureJson is empty");
            return false;
        }
        TwsConfig.TwsConfigBean configBean;
        try {
            Gson gson = new Gson();
            configBean = gson.fromJson(featureJson, TwsConfig.TwsConfigBean.class);
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getReminderTemperature ==> fromJson error: ", ex);
            return false;
        }
        if (configBean == null || configBean.getFeature() == null || configBean.getFeature().getTemperature() <= 0) {
            TwsLogUtils.logError(TAG, "feature not support, name: " + device.getName());
            return false;
        }
        return true;
    }

    private boolean isTimeInCheckTemperatureByUser() {
        boolean isUserChecking = false;
        // Calendar.getInstance() gives the current wall-clock time, so the stamp set by
        // setLastCheckTemperatureByUser must use the same clock.
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        TwsLogUtils.logInfo(TAG, "isTimeInCheckTemperatureByUser mLastCheckTemperatureByUser : " + mLastCheckTemperatureByUser
            + " , timeInMillis : " + timeInMillis + " , mCountDown : " + mCountDown);
        // True while a check is active and now is no later than its start plus the countdown plus
        // 5,000 ms. Example: start 1,000,000 with countdown 30,000 gives true up to 1,035,000
        // inclusive and false at 1,035,001.
        if (mLastCheckTemperatureByUser > 0 && (timeInMillis - mLastCheckTemperatureByUser) <= mCountDown + 5000L) {
            isUserChecking = true;
        }
        return isUserChecking;
    }

    /**
     * 发送测量体温命令
     */
    public static void sendTemperatureMeasureRequest() {
        // Static so it can be posted as a method reference; it returns silently when the service
        // or its settings manager is absent.
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null || service.earbudSettingsManager == null) {
            return;
        }
        TwsLogUtils.logInfo(TAG, "setLastCheckTemperatureByUser request temperature");
        service.earbudSettingsManager.sendEarCommand("measure_temperature", new byte[]{0});
    }



    /**
     * 保存检测频率
     */
    private void saveDetectionFrequency(boolean continuous) {
        // The connected earbud and its peer are written separately, so each side is skipped on its
        // own when its address is empty.
        Pair<String, String> addressPair = getDeviceAddress();

        //保存到sp里
        if (!TextUtils.isEmpty(addressPair.first)) {
            // The settings value is stored as 1 or 0 and only when the connected address is known,
            // while MMKV keeps the boolean.
            VivoAdapterService.getInstance().earbudSettingsManager.settings.setTemperatureDetectionFrequency(continuous ? 1 : 0);
            MMKVUtil.getMultiProcessMMKV(addressPair.first).encode("detection_frequency", continuous);
        }
        //需要对端也同步
        if (!TextUtils.isEmpty(addressPair.second)) {
            MMKVUtil.getMultiProcessMMKV(addressPair.second).encode("detection_frequency", continuous);
        }

    }

    private void saveReminderTemperature(String remindKey, int temperature) {
        // Same two-store write as saveDetectionFrequency, storing the reminder temperature as an
        // int under remindKey.
        Pair<String, String> addressPair = getDeviceAddress();
        if (!TextUtils.isEmpty(addressPair.first)) {
            MMKVUtil.getMultiProcessMMKV(addressPair.first).encode(remindKey, temperature);
        }
        //需要对端也同步
        if (!TextUtils.isEmpty(addressPair.second)) {
            MMKVUtil.getMultiProcessMMKV(addressPair.second).encode(remindKey, temperature);
        }
    }


    /**
     * 发送前端测量结果通知
     */
    private void sendCheckedTemperatureReminderBackGround(float stable, BluetoothDevice device) {
        // stable arrives here already converted to degrees, not hundredths.
        TwsNotificationManager.showBackGroundReminderNotification(stable, device);
    }

    /**
     * 发送前端测量 error 结果通知
     */
    private void sendCheckedTemperatureReminderError(TemperatureDataErrorUnit.ErrorStatus error,
        BluetoothDevice device) {
        TwsNotificationManager.showErrorReminderNotification(error, device);
    }

    private void sendTemperatureReminder(int type, float temperature, BluetoothDevice device) {
        TwsNotificationManager.showReminderNotification(type, temperature, device);
    }

    private void setListeners() {
        // The subscription object comes from LogJoiner.b; only successful responses reach
        // handleResponse.
        mEarbudStatusListener = LogJoiner.b(2, "com.vivo.tws.third.app",
            "information_feature", "");
        mEarbudStatusListener.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    handleResponse(response);
                }
            }
        });
    }

    @Override
    public boolean handleEarbudResponse(V1V2Packet v1V2Packet) {
        // Returns true when the command was consumed; commands other than 576 to 578 return false,
        // and 579 always returns false with an error log.
        boolean handled = false;
        int command = v1V2Packet.command;
        byte[] payload = v1V2Packet.payload;
        TwsLogUtils.logDebug(TAG, "handleEarbudResponse: " + ByteUtils.commandToString(command));
        switch (command) {
            // Temperature report: the payload is sliced with ByteUtils.subBytes and parsed. Only
            // the last unit of the list is used, for the notification check, for the settings
            // front end and as the stored record string.
            case 576:
                TwsLogUtils.logDebug(TAG, "handleEarbudResponse: " + ByteUtils.commandToString(command)
                    + " " + ByteUtils.bytesToString(payload));
                try {
                    BluetoothDevice device = VivoAdapterService.getInstance().earbudConnectionManager.mConnectedDevice;
                    EarTemperatureData originData = new EarTemperatureData(
                            ByteUtils.subBytes(v1V2Packet.payload.length - 1, v1V2Packet.payload));
                    List<TemperatureDataUnit> dataList = originData.getList();
                    // Nothing is sent or stored when parsing yields no unit or no device is
                    // connected, yet the command still counts as handled.
                    if (dataList.size() >= 1 && device != null) {
                        TemperatureDataUnit unit = dataList.get(dataList.size() - 1);

                        checkSendTemperatureNotification(device, unit);

                        // 通知前端
                        BaseServer.sendNotification(SettingsServer.class, "ear_temperature_report",
                                device.getAddress(), unit.toString());
                        mDataManager.addRecord(unit.toString());
                    }
                    handled = true;
                } catch (Exception e1) {
                    // Any exception while parsing or forwarding is logged with the raw payload and
                    // still marks the command handled.
                    TwsLogUtils.logWarningWithThrowable(TAG, "format EarTemperatureData failed: " + ByteUtils.bytesToString(v1V2Packet.payload),
                        e1);
                    handled = true;
                }
                break;
            case 577:
                TwsLogUtils.logDebug(TAG, "handleEarbudResponse: " + ByteUtils.commandToString(command) + " "
                    + ByteUtils.bytesToString(payload));
                // The switch value is payload[1]; payloads of one byte or less are ignored but
                // still count as handled.
                if (payload != null && payload.length > 1) {
                    mContinuousDetectSwitch = payload[1] & 0xFF;
                    TwsLogUtils.logDebug(TAG, "mContinuousDetectSwitch=" + mContinuousDetectSwitch);
                    BluetoothDevice device2 = VivoAdapterService.getInstance().earbudConnectionManager.mConnectedDevice;

                    //保存到sp中
                    saveDetectionFrequency(mContinuousDetectSwitch == 1);

                    // The front end is notified with an empty address when no device is connected.
                    String address = device2 != null ? device2.getAddress() : "";
                    BaseServer.sendNotification(SettingsServer.class,
                            "get_continuous_temperature_measure_switch", address, mContinuousDetectSwitch);
                }
                handled = true;
                break;
            case 578: {
                TwsLogUtils.logDebug(TAG, "handleEarbudResponse: " + ByteUtils.commandToString(command) + " "
                    + ByteUtils.bytesToString(payload));
                // Reminder value: payload[1] selects the threshold (0 high, any other value low),
                // and ByteUtils.bytesToInt reads the temperature from offset 2. A missing service,
                // connection manager or device returns false, as do short payloads and any
                // exception.
                if (payload != null && payload.length > 1) {
                    try {
                        int type = (payload[1] & 0xFF) == 0 ? 0 : 1;
                        int reminderTemperature = ByteUtils.bytesToInt(payload, 2, 4);
                        VivoAdapterService service = VivoAdapterService.getInstance();
                        if (service == null) {
                            TwsLogUtils.logError(TAG, "COMMAND_GET_EAR_TEMPER_REMINDER_VALUE ==> service is null");
                            return false;
                        }
                        EarbudConnectionManager connectManager = service.earbudConnectionManager;
                        if (connectManager == null) {
                            TwsLogUtils.logError(TAG, "COMMAND_GET_EAR_TEMPER_REMINDER_VALUE ==> EarbudConnectionManager is null");
                            return false;
                        }
                        BluetoothDevice device = connectManager.mConnectedDevice;
                        if (device == null) {
                            TwsLogUtils.logError(TAG, "COMMAND_GET_EAR_TEMPER_REMINDER_VALUE ==> device is null");
                            return false;
                        }

                        EarbudStatusManager statusManager = service.bleHelper;
                        EarbudStatus status;
                        // The peer address is optional; without it only the connected earbud's
                        // store is written.
                        String peerAd = null;
                        if (statusManager != null &&
                            (status = statusManager.getEarbudStatusByAddress(device.getAddress())) != null &&
                            status.getAttr() != null) {
                            peerAd = status.getAttr().getPeer();
                        }

                        TwsLogUtils.logDebug(TAG, "COMMAND_GET_EAR_TEMPER_REMINDER_VALUE ==> temperature: " + reminderTemperature);
                        //同步到前端UI
                        BaseServer.sendNotification(SettingsServer.class,
                            "get_temperature_reminder", device.getAddress(), reminderTemperature);

                        // The value goes to the device's MMKV store and, when known, to the
                        // peer's, under the key chosen by type.
                        MMKV mmkv = MMKVUtil.getMultiProcessMMKV(device.getAddress());

                        if (type == 0) {
                            mmkv.encode(REMINDER_HIGH_KEY, reminderTemperature);
                            if (!TextUtils.isEmpty(peerAd)) {
                                MMKVUtil.getMultiProcessMMKV(peerAd).encode(REMINDER_HIGH_KEY, reminderTemperature);
                            }
                        } else {
                            mmkv.encode(REMINDER_LOW_KEY, reminderTemperature);
                            if (!TextUtils.isEmpty(peerAd)) {
                                MMKVUtil.getMultiProcessMMKV(peerAd).encode(REMINDER_LOW_KEY, reminderTemperature);
                            }
                        }
                        handled = true;
                    } catch (Exception ex) {
                        TwsLogUtils.logDebugWithThrowable(TAG, "COMMAND_GET_EAR_TEMPER_REMINDER_VALUE ==> ", ex);
                    }
                }
                break;
            }

            case 579:
                TwsLogUtils.logError(TAG, "COMMAND_GET_EAR_TEMPER_REMINDER_NOTICE ==> should not report reminder notice");
                return false;
        }

        return handled;
    }

    public void init() {
        // Needs the service singleton with its data handler helper and status helper already
        // present; the listener is registered before the data manager exists.
        VivoAdapterService.getInstance().dataHandlerHelper.addListener(this);
        mDataManager = new TemperatureDataManager(AppContextHolder.context.getApplicationContext());
        mDataManager.setEarbudStatus(VivoAdapterService.getInstance().bleHelper.getEarbudStatus2());
        setListeners();
    }

    public void onTerminate() {
        // Unsubscribes only if setListeners ran; the response listener is removed in either case.
        if (mEarbudStatusListener != null) {
            mEarbudStatusListener.unSubscribe();
        }
        VivoAdapterService.getInstance().dataHandlerHelper.removeListener(this);
    }

    /**
     * 当前不支持获取提醒温度
     * @param type 提醒类型
     * @return 始终返回 false
     */
    public boolean getReminderTemperature(int type) {
        TwsLogUtils.logError(TAG, "getReminderTemperature ==> not support set reminder");
        return false;
    }

    public byte[] getPayloadByCommand(int command, Object object) {
        switch (command) {
            // Setting a reminder: object must be a JSON string for Reminder, and the value is
            // saved for both earbuds before its byte form is returned for sending.
            case 322: {
                try {
                    Gson gson = new Gson();
                    Reminder reminder = gson.fromJson((String) object, Reminder.class);
                    // A Reminder that fails to parse, or parses to null, ends in the catch below.
                    if (reminder.getType() == 0) {
                        saveReminderTemperature(REMINDER_HIGH_KEY, reminder.getTemperature());
                    } else {
                        saveReminderTemperature(REMINDER_LOW_KEY, reminder.getTemperature());
                    }
                    return reminder.toByteArray();
                } catch (Exception ex) {
                    // After this failure an empty array is returned.
                    TwsLogUtils.logDebugWithThrowable(TAG, "getPayloadByCommand: COMMAND_SET_EAR_TEMPER_REMINDER_VALUE", ex);
                }
            }
            break;
            // Continuous detection: the value is parsed from object's string form and sent as its
            // low byte. Example: 1 gives {0x01} and saves continuous; 300 gives {0x2C} and saves
            // non-continuous, since only exactly 1 counts. Non-numeric input falls through to the
            // empty array.
            case 321:
                try {
                    int s = Integer.parseInt(String.valueOf(object));
                    byte b = (byte) (s & 0xFF);
                    byte[] values = new byte[]{b};
                    saveDetectionFrequency(s == 1);
                    return values;
                } catch (Exception ex) {
                    TwsLogUtils.logDebugWithThrowable(TAG, "getPayloadByCommand: "
                        + "COMMAND_SET_EAR_TEMPER_CONTINUOUS_DETECT", ex);
                }
                break;

            default:
        }
        // Unknown commands also get an empty payload.
        return new byte[0];
    }

    public TemperatureDataManager getDataManager() {
        return mDataManager;
    }

    public void setLastCheckTemperatureByUser(long lastCheckTemperatureByUser) {
        // Expects wall-clock milliseconds, matching the Calendar time read in
        // isTimeInCheckTemperatureByUser; passing 0 ends the user check.
        TwsLogUtils.logInfo(TAG, "setLastCheckTemperatureByUser : " + lastCheckTemperatureByUser);
        this.mLastCheckTemperatureByUser = lastCheckTemperatureByUser;
    }

    /**
     * Cancel the Temperature detection Notification
     */
    public void cancelTemCheckNotification() {
        TwsNotificationManager.dismissNotification(209);
    }
}
