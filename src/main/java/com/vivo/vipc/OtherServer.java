/*
 * Answers the "other_feature" schema: starting and stopping phone and earbud log collection,
 * uploading and retrying logs, earbud log level and live-log settings, and a few page-state
 * updates. supportCommand accepts every command, so BaseServer.sendNotification always forwards to
 * this server. The overriding process skips the address check and returns null instead of an error
 * Response when the packet or service is missing. handleCommand switches on the command text, and
 * most branches reply with a response-type packet whose command is empty and whose data is "true",
 * "false" or a queried value. manageCollectLog keeps LogUploadManager's exporting, lastUpdateTime
 * and currentLogMode in step, and fetch_collecting_log_time reads them back.
 */
package com.vivo.vipc;

import android.text.TextUtils;

import app.lazy.FindServiceRegistry;
import account.BindAccountWhitelist;
import earphone.EarphoneLogManager;
import earphone.LogNotificationHelper;
import earphone.LogReportType;
import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;

import appcontext.AppContextHolder;

import logutil.TwsLogUtils;
import logutil.TwsPhoneLogManager;

import logging.LogHelper;

import java.util.HashMap;

/**
 * <p>Title: OtherServer</p>
 */
public class OtherServer extends BaseServer {
    private static final String TAG = "OtherServer";

    public OtherServer() {
    }

    @Override
    public String getSchema() {
        return "other_feature";
    }

    @Override
    public boolean supportCommand(String command) {
        return true;
    }

    @Override
    public Response handleCommand(TwsVipcPacket packet, String device) {
        CommandType responseType = CommandType.TYPE_RESPONSE;
        // Even with no packet or command the caller gets data, not an error; Gson quotes and
        // escapes the given text, so the payload is a JSON string literal.
        if (packet == null || packet.getCommand() == null) {
            TwsLogUtils.logInfo(TAG, "handleCommand packet or command is null");
            return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device,
                    new Gson().toJson("{\"fake\":\"1\"}")));
        }
        // Shared by the fetch_collecting_log_time and get_current_uploading_log_code branches.
        String code;
        switch (packet.getCommand()) {
            case "start_collect_phone_and_earbud_log":
                TwsLogUtils.logDebug(TAG, "START_COLLECT_PHONE_AND_EARBUD_LOG, paras: " + packet.getParam());
                return manageCollectLog(packet, device, true);
            case "stop_collect_phone_and_earbud_log":
                TwsLogUtils.logDebug(TAG, "STOP_COLLECT_PHONE_AND_EARBUD_LOG, paras: " + packet.getParam());
                return manageCollectLog(packet, device, false);
            case "fetch_collecting_log_time":
                TwsLogUtils.logDebug(TAG, "FETCH_COLLECTING_LOG_TIME, paras: " + packet.getParam());
                LogUploadManager manager = LogUploadManager.getInstance();
                // Whole seconds since collection started, or 0 when not exporting: if
                // lastUpdateTime is 90500 ms ago, integer division gives 90, and with
                // currentLogMode "3" the reply is "3_90".
                code = (manager.exporting ? (System.currentTimeMillis() - manager.lastUpdateTime) / 1000 : 0) + "";
                String logMode = manager.currentLogMode + "_" + code;
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, logMode));
            case "upload_phone_and_earbud_log":
                TwsLogUtils.logDebug(TAG, "UPLOAD_PHONE_AND_EARBUD_LOG, paras: " + packet.getParam());
                LogUploadManager.getInstance().exportPhoneAndEarphoneLog(packet.getParam());
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "upload_phone_and_earbud_log_retry":
                TwsLogUtils.logDebug(TAG, "UPLOAD_PHONE_AND_EARBUD_LOG_RETRY, paras: " + packet.getParam());
                // Retries the upload for the code given in param and tags it as a user report.
                LogUploadManager.getInstance().retryExportLogByCode(packet.getParam(), LogReportType.USER_REPORT.getValue(), true);
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "earbud_click_UNBOUND":
                TwsLogUtils.logDebug(TAG, "EARBUD_CLICK_UNBOUND");
                BindAccountWhitelist.INSTANCE.assertNoBinding();
                return ACK(packet, "true");
            case "earbud_log_set_log_level":
                TwsLogUtils.logDebug(TAG, "EARBUD_LOG_SET_LOG_LEVEL, paras: " + packet.getParam());
                try {
                    // A non-numeric or null param throws NumberFormatException, so the reply is
                    // "false" and the log level is left as it was; the two branches below follow
                    // the same rule.
                    int logLevel = Integer.parseInt(packet.getParam());
                    VivoAdapterService.getEarphoneLogManager().setLogLevel(logLevel);
                } catch (NumberFormatException exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "EARBUD_LOG_SET_LOG_LEVEL", exception);
                    return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "false"));
                }
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "earbud_live_log_quest":
                TwsLogUtils.logDebug(TAG, "EARBUD_REAL_TIME_LOG_QUEST, paras: " + packet.getParam());
                try {
                    int logQuest = Integer.parseInt(packet.getParam());
                    VivoAdapterService.getEarphoneLogManager().setLiveLogRequest(logQuest);
                } catch (NumberFormatException exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "EARBUD_REAL_TIME_LOG_QUEST", exception);
                    return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "false"));
                }
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "earbud_live_log_switch":
                TwsLogUtils.logDebug(TAG, "EARBUD_REAL_TIME_LOG_SWITCH, paras: " + packet.getParam());
                try {
                    int liveSwitch = Integer.parseInt(packet.getParam());
                    VivoAdapterService.getEarphoneLogManager().setLiveLogSwitch(liveSwitch);
                } catch (NumberFormatException exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "EARBUD_REAL_TIME_LOG_SWITCH", exception);
                    return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "false"));
                }
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "earbud_offline_log_switch":
                TwsLogUtils.logDebug(TAG, "EARBUD_OFFLINE_LOG_SWITCH, paras: " + packet.getParam());
                // Only the exact text "1" enables; any other value, including null, turns the
                // switch off.
                boolean enable = "1".equals(packet.getParam());
                EarphoneLogManager logManager = VivoAdapterService.getEarphoneLogManager();
                // Acts on the log manager's own earbudDevice, not on the device named in the
                // packet.
                logManager.setOfflineLogSwitch(logManager.earbudDevice, enable);
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "earbud_offline_log_export":
                TwsLogUtils.logDebug(TAG, "EARBUD_LOG_EXPORT, paras: " + packet.getParam());
                VivoAdapterService.getEarphoneLogManager().exportEarphoneLog(null, "", false);
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "tws_activity_top_count":
                TwsLogUtils.logDebug(TAG, "EARBUD_TWS_ACTIVITY_ON_TOP_COUNT, paras: " + packet.getParam());
                try {
                    // Catches any Exception, so an unparsable count is only logged and the reply
                    // is still "true".
                    int count = Integer.parseInt(packet.getParam());
                    AppContextHolder.twsActivityOnTopCount = count;
                } catch (Exception exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "EARBUD_TWS_ACTIVITY_ON_TOP_COUNT", exception);
                }
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
            case "exit_earbud_settings_page":
                FindServiceRegistry.resolveService();
                return ACK(packet, "true");
            case "get_current_uploading_log_code":
                TwsLogUtils.logDebug(TAG, "GET_CURRENT_UPLOADING_LOG_CODE, paras: " + packet.getParam());
                code = LogUploadManager.getInstance().currentLogCode;
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, code));
            case "update_find_network_info":
                TwsLogUtils.logDebug(TAG, "UPDATE_FIND_NETWORK_INFO, paras: " + packet.getParam());
                FindServiceRegistry.resolveService();
                // Resolves the service first and then always replies "false".
                return Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device,
                        String.valueOf(false)));
            default:
                TwsLogUtils.logInfo(TAG, "handle default Command：" + packet.getCommand());
                // Unknown commands are echoed back with their own command name, as a JSON string
                // rather than a packet object.
                return Response.obtainData(new Gson().toJson(
                        new TwsVipcPacket(responseType.getValue(), packet.getCommand(), device, "")));
        }
    }

    @Override
    public Response process(Param param) {
        TwsVipcPacket packet = param.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logError(TAG, "process packet is null");
            return null;
        }
        String device = packet.getDevice();
        if (mService == null) {
            String msg = "command[" + packet.getCommand() + "execute failed, reason: mService is empty";
            TwsLogUtils.logError(TAG, msg);
            return null;
        }

        TwsLogUtils.logDebug(TAG, "process " + packet.getCommand());
        Response result = handleCommand(packet, device);
        if (result == null) {
            String msg = "no Server handle this command[" + packet.getCommand() + "]";
            TwsLogUtils.logWarning(TAG, msg);
        }
        return result;
    }

    /**
     * param selects what is switched: 1 is the earbud offline log, 2 is the phone third-party log,
     * 3 is both. The same "true" response is returned in every case, including an invalid type or
     * a missing log manager.
     */
    private Response manageCollectLog(TwsVipcPacket packet, String device, boolean enable) {
        CommandType responseType = CommandType.TYPE_RESPONSE;
        Response result = Response.obtainData(new TwsVipcPacket(responseType.getValue(), "", device, "true"));
        EarphoneLogManager manager = VivoAdapterService.getEarphoneLogManager();
        if (manager != null) {
            String param = packet.getParam();
            byte type = (byte) 0;
            if (!TextUtils.isEmpty(param)) {
                try {
                    // An empty param, a null param or an out-of-byte value such as "300" becomes
                    // 0, and 0 falls to the invalid-type branch just like "5" does.
                    type = Byte.parseByte(param);
                } catch (NumberFormatException exception) {
                    type = 0;
                }
            }
            switch (type) {
                case 2:
                    TwsPhoneLogManager.setThirdLogEnabled(enable);
                    break;
                case 1:
                    manager.setOfflineLogSwitch(manager.earbudDevice, enable);
                    break;
                case 3:
                    manager.setOfflineLogSwitch(manager.earbudDevice, enable);
                    TwsPhoneLogManager.setThirdLogEnabled(enable);
                    break;
                default:
                    // Returns before any LogUploadManager change, so an invalid type leaves the
                    // collection state and the notification untouched.
                    TwsLogUtils.logError(TAG, "Invalid log type parameter: " + type);
                    return result;
            }
            // Track when collection started and which log type is being collected
            LogUploadManager uploadManager = LogUploadManager.getInstance();
            if (enable) {
                // The start time is only set when collection is not already running, so a repeated
                // start keeps the first start time and the elapsed seconds keep counting from it.
                if (!uploadManager.exporting) {
                    uploadManager.lastUpdateTime = System.currentTimeMillis();
                    uploadManager.exporting = true;
                }
            } else {
                uploadManager.exporting = false;
            }
            // Enabling stores the type as the mode, and stopping stores "0";
            // fetch_collecting_log_time prefixes its elapsed seconds with this value.
            LogUploadManager.getInstance().currentLogMode = enable ? String.valueOf(type) : "0";
            LogNotificationHelper.getInstance();
            if (!enable) {
                // Removes the ongoing notification by the same id 217 that the show call below
                // uses.
                LogNotificationHelper.dismissNotification(217);
                return result;
            }
            // Show the ongoing log-collection notification
            LogHelper.logBoolean("showTwsSelfCollectLogNotification, record: false, show: ", "LogNotificationHelper", enable);
            String title = AppContextHolder.context.getApplicationContext().getString(2131821817);
            AppContextHolder.context.getApplicationContext().getString(2131821837);
            VivoAdapterService service = VivoAdapterService.getInstance();
            // Without the adapter service no notification is shown, although the log switches and
            // state above have already changed.
            if (service != null) {
                // The notification is ongoing and not auto-cancelled, so it stays until the stop
                // path dismisses it. Its body and two action buttons use click intents with
                // request codes 0, 1 and 2.
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", title);
                map.put("auto_cancel", Boolean.FALSE);
                map.put("ongoing", Boolean.TRUE);
                map.put("content_intent", LogNotificationHelper.getClickPendingIntent(0));
                map.put("action_title", AppContextHolder.context.getApplicationContext().getString(2131821839));
                map.put("action_intent", LogNotificationHelper.getClickPendingIntent(1));
                map.put("action2_title", AppContextHolder.context.getApplicationContext().getString(2131821841));
                map.put("action2_intent", LogNotificationHelper.getClickPendingIntent(2));
                service.twsNotificationManager.show("com.vivo.tws.notification.silent", 217, map);
            }
        } else {
            TwsLogUtils.logError(TAG, "EarphoneLogManager is not available");
        }
        return result;
    }
}
