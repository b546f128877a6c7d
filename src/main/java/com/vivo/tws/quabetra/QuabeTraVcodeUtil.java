/*
 * Reports earphone dual-connection events by building string parameter maps and passing them to
 * EventTracker.track under fixed event IDs. Each public method first checks its inputs and returns
 * early after a log line. It then starts from ReportUtils.buildEarInfoParams and adds fields taken
 * from QuabeTraData. Each device entry becomes a QuabeTraDataReport: list reports serialize these
 * to a JSON array, and click reports copy their fields into the map as flat keys. Methods that
 * take a BluetoothDevice first ask CommandClient for earbud information by address and report only
 * inside the asynchronous callback, after parsing the reply into SimpleEarInfo. The class holds no
 * mutable state.
 */
package com.vivo.tws.quabetra;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.SimpleEarInfo;

import utils.DeviceClassUtils;
import log.LogUtils;

import client.CommandClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import helper.BooleanUtils;

import report.ReportUtils;

import com.vivo.videoeditorsdk.utils.EventTracker;
/**
 * Vcode上报工具类
 */
public abstract class QuabeTraVcodeUtil {
    private static final String TAG = "QuabeTraVcodeUtil";

    //*****************************************垫片数据上报结构体*****************************************//
    private static class QuabeTraDataReport implements Serializable {

        public QuabeTraDataReport() {//默认构造
        }

        /**
         * The SerializedName keys are the JSON field names Gson writes in the list payload, and
         * the same strings are used as flat map keys in the click reports. Each field starts as
         * "", so a report built from a null device serializes empty strings instead of nulls.
         */
        @SerializedName("dv_type")
        private String type = "";     //设备类型 phone，pad
        @SerializedName("pos")
        private String position = "";   //设备在连接列表中的排序
        @SerializedName("dv_status")
        private String isConnect = "";  //设备连接状态 是否连接
        @SerializedName("is_ear")
        private String isFromEar = "";  //是否来自耳机
        @SerializedName("is_openid")
        private String isFromCloud = ""; //是否来自于openid

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getIsConnect() {
            return isConnect;
        }

        public void setIsConnect(String isConnect) {
            this.isConnect = isConnect;
        }

        public String getIsFromEar() {
            return isFromEar;
        }

        public void setIsFromEar(String isFromEar) {
            this.isFromEar = isFromEar;
        }

        public String getIsFromCloud() {
            return isFromCloud;
        }

        public void setIsFromCloud(String isFromCloud) {
            this.isFromCloud = isFromCloud;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "QuabeTraDataReport{" +
                    "type='" + type + '\'' +
                    ", position='" + position + '\'' +
                    ", isConnect='" + isConnect + '\'' +
                    ", isFromEar='" + isFromEar + '\'' +
                    ", isFromCloud='" + isFromCloud + '\'' +
                    '}';
        }

        /**
         * 根据设备类型获取字符串类型
         */
        public static String getTypeStringFromDeviceType(int type) {
            // Maps the device-type int to a label; any value not listed gives "unknown".
            switch (type) {
                case 1084:
                    return "tv";
                case 1056:
                    return "car";
                case 512:
                    return "phone";
                case 256:
                    return "pc";
                case 284:
                    return "pad";
                case 1796:
                    return "watch";
                default:
                    return "unknown";
            }
        }
    }

    private static QuabeTraDataReport buildQuabeTraDataReport(QuabeTraData.Device device, int position) {
        // An invalid input returns an empty report, never null, so callers can use the getters
        // without a null check.
        if (device == null || position < 0) {
            LogUtils.d(TAG, "buildQuabeTraDataReport ==> device is null or position less than 0");
            return new QuabeTraDataReport();
        }
        QuabeTraDataReport quabeTraDataReport = new QuabeTraDataReport();
        // The type label comes from parsing the device's cod, classifying the parsed value with
        // DeviceClassUtils, and then mapping it through the switch above.
        quabeTraDataReport.setType(QuabeTraDataReport.getTypeStringFromDeviceType(
                DeviceClassUtils.getDeviceType(DeviceClassUtils.parseCod(device.getCod())))
        );
        quabeTraDataReport.setPosition(String.valueOf(position));
        quabeTraDataReport.setIsConnect(BooleanUtils.toStringValue(device.isConnected()));
        // Every report built here marks is_ear true and is_openid false, whatever the device.
        quabeTraDataReport.setIsFromEar(BooleanUtils.toStringValue(true));
        quabeTraDataReport.setIsFromCloud(BooleanUtils.toStringValue(false));
        return quabeTraDataReport;
    }

    private static String buildQuabeTraDataReportList(QuabeTraData quabeTraData) {
        if (quabeTraData == null) {
            LogUtils.d(TAG, "buildQuabeTraDataReportList ==> quabeTraData is null");
            // A null QuabeTraData yields the string "[]", so the "list" parameter is always valid
            // JSON.
            return new JSONArray().toString();
        }
        List<QuabeTraData.Device> deviceList = quabeTraData.getDevices();
        List<QuabeTraDataReport> quabeTraDataReportList = new ArrayList<>();
        // Positions are zero-based indexes in getDevices() order; for three devices they are 0, 1
        // and 2. A null entry still uses up its index but gets an empty report.
        int position = 0;
        for (QuabeTraData.Device device : deviceList) {
            QuabeTraDataReport quabeTraDataReport = buildQuabeTraDataReport(device, position++);
            quabeTraDataReportList.add(quabeTraDataReport);
        }
        // Produces an array of objects keyed by the SerializedName names, for example
        // [{"dv_type":"phone","pos":"0",...}].
        return new Gson().toJson(quabeTraDataReportList);
    }
    //*****************************************垫片数据上报结构体*****************************************//

    /**
     * 耳机信息上报
     */
    public static void reportEarInfo(SimpleEarInfo earInfo, int autoTag) {
        if (earInfo == null) {
            LogUtils.d(TAG, "earInfo is null");
            return;
        }

        ReportUtils.reportEarInfoEvent(earInfo, 4, autoTag);
    }

    /**
     * 耳机连接双设备列表上报
     */
    public static void reportQuabeTraList(SimpleEarInfo earInfo, QuabeTraData quabeTraData) {
        // Null checks come before getDevices(), and the empty check expects getDevices() to return
        // a list, not null.
        if (earInfo == null || quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            LogUtils.d(TAG, "earInfo quabeTraData is null or devices is empty");
            return;
        }

        HashMap<String, String> map = ReportUtils.buildEarInfoParams(earInfo);
        // "2_connect" carries isEnable as an int string from BooleanUtils, and "num" is the device
        // count.
        map.put("2_connect", String.valueOf(BooleanUtils.toIntValue(quabeTraData.isEnable())));
        map.put("num", String.valueOf(quabeTraData.getDevices().size()));
        map.put("list", buildQuabeTraDataReportList(quabeTraData));

        EventTracker.track("A102|10139", map);
    }

    /*报告双连接开关的切换事件*/
    public static void reportQuabeTraSwitch(SimpleEarInfo earInfo, QuabeTraData quabeTraData) {
        if (earInfo == null || quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            LogUtils.d(TAG, "earInfo quabeTraData is null or devices is empty");
            return;
        }

        HashMap<String, String> map = ReportUtils.buildEarInfoParams(earInfo);
        map.put("2_connect", String.valueOf(BooleanUtils.toIntValue(quabeTraData.isEnable())));
        map.put("num", String.valueOf(quabeTraData.getDevices().size()));
        // The same event ID is used by reportConnectButtonClick with btn_name "2"; "1" marks the
        // switch toggle.
        map.put("btn_name", "1");  //双连接开关
        EventTracker.track("A102|10140", map);
    }

    /*双连接卡片中设备按钮点击事件*/
    public static void reportConnectButtonClick(SimpleEarInfo earInfo, QuabeTraData quabeTraData, int position) {
        // Only a negative position is filtered here; callers must pass non-null earInfo and
        // quabeTraData and a position below the device count for get(position) to succeed.
        if (position < 0) {
            LogUtils.d(TAG, "reportDeviceClick ==> position less than 0");
            return;
        }
        HashMap<String, String> map = ReportUtils.buildEarInfoParams(earInfo);
        map.put("2_connect", String.valueOf(BooleanUtils.toIntValue(quabeTraData.isEnable())));
        map.put("num", String.valueOf(quabeTraData.getDevices().size()));

        // One device's report fields are copied into the map as flat keys instead of as a JSON
        // list.
        QuabeTraDataReport quabeTraDataReport = buildQuabeTraDataReport(quabeTraData.getDevices().get(position), position);
        map.put("dv_type", quabeTraDataReport.getType());
        map.put("pos", quabeTraDataReport.getPosition());
        map.put("dv_status", quabeTraDataReport.getIsConnect());
        map.put("is_ear", quabeTraDataReport.getIsFromEar());
        map.put("is_openid", quabeTraDataReport.getIsFromCloud());

        map.put("btn_name", "2"); // 点击列表的设备按钮
        EventTracker.track("A102|10140", map);
    }


    /*双连接卡片的设备列表的点击事件*/
    public static void reportDeviceClick(SimpleEarInfo earInfo, QuabeTraData quabeTraData, int position) {
        if (earInfo == null || quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            LogUtils.d(TAG, "earInfo quabeTraData is null or devices is empty");
            return;
        }
        // Along with the emptiness check above, position must also be below getDevices().size()
        // for the get calls that follow.
        if (position < 0) {
            LogUtils.d(TAG, "reportDeviceClick ==> position less than 0");
            return;
        }
        HashMap<String, String> map = ReportUtils.buildEarInfoParams(earInfo);
        QuabeTraDataReport quabeTraDataReport = buildQuabeTraDataReport(quabeTraData.getDevices().get(position), position);
        map.put("dv_type", quabeTraDataReport.getType());
        map.put("pos", quabeTraDataReport.getPosition());
        map.put("dv_status", quabeTraDataReport.getIsConnect());
        map.put("is_ear", quabeTraDataReport.getIsFromEar());
        map.put("is_openid", quabeTraDataReport.getIsFromCloud());
        EventTracker.track("A102|10144", map);
    }

    /*双连接卡片中删除设备点击*/
    public static void reportRemoveQuabeTraEvent(BluetoothDevice device, QuabeTraData quabeTraData, int position) {
        if (device == null || quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            LogUtils.d(TAG, "reportRemoveQuabeTraEvent quabeTraData is null or devices is empty");
            return;
        }
        if (position < 0) {
            LogUtils.d(TAG, "reportRemoveQuabeTraEvent ==> position less than 0");
            return;
        }
        // The event is reported only once the earbud-information reply arrives. The callback reads
        // quabeTraData and position when it runs, not when this method is called.
        CommandClient.sendCommand(CommandClient.buildCommand("get_earbud_information", device.getAddress(), ""),
                result -> {
                    try {
                        // Gson returns null for a null reply, which skips reporting; malformed
                        // JSON throws and is logged by the catch below.
                        SimpleEarInfo earInfo = new Gson().fromJson(result, SimpleEarInfo.class);
                        if (earInfo == null) {
                            return;
                        }
                        HashMap<String, String> map = ReportUtils.buildEarInfoParams(earInfo);
                        QuabeTraDataReport quabeTraDataReport = buildQuabeTraDataReport(quabeTraData.getDevices().get(position), position);
                        // This event uses the keys "type" and "name" instead of the dv_type and
                        // pos keys used by the click events.
                        map.put("type", quabeTraDataReport.getType());
                        final String deviceName = quabeTraData.getDevices().get(position).getName();
                        map.put("name", deviceName);
                        EventTracker.track("A102|10220", map);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "reportRemoveQuabeTraEvent parse SimpleEarInfo failed", e);
                    }
                }
        );

    }

    /*上报连接新设备弹框事件*/
    public static void reportConnectNewDialogEvent(BluetoothDevice device, boolean isLowPowerMode) {
        if (device == null) {
            LogUtils.d(TAG, "reportConnectNewDialogEvent ==> device is null");
            return;
        }
        // isLowPowerMode is captured and passed to reportConnectNewDialogResult when the reply
        // arrives.
        CommandClient.sendCommand(CommandClient.buildCommand("get_earbud_information", device.getAddress(), ""),
                result -> reportConnectNewDialogResult(isLowPowerMode, result));
    }

    /*上报断开连接弹框事件*/
    public static void reportDisconnectDialogEvent(BluetoothDevice device, boolean isLowPowerMode) {
        if (device == null) {
            LogUtils.d(TAG, "reportDisconnectDialogEvent ==> device is null");
            return;
        }

        CommandClient.sendCommand(CommandClient.buildCommand("get_earbud_information", device.getAddress(), ""),
                result -> reportDisconnectDialogResult(isLowPowerMode, result));
    }

    /*报告弹窗显示事件*/
    public static void reportDialogDisplay(BluetoothDevice device, String type) {
        if (device == null) {
            LogUtils.d(TAG, "reportDialogDisplay ==> device is null");
            return;
        }
        CommandClient.sendCommand(CommandClient.buildCommand("get_earbud_information", device.getAddress(), ""),
                result -> reportDialogDisplayResult(type, result));
    }

    private static void reportConnectNewDialogResult(boolean isLowPowerMode, String result) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(result, SimpleEarInfo.class);
            if (earInfo == null) {
                return;
            }
            // Sends "4" together with "6" when low-power mode is on, or "7" when it is off.
            ReportUtils.reportDialogResult(
                    earInfo,
                    "4",
                    String.valueOf(isLowPowerMode ? 6 : 7),
                    "false"
            );
        } catch (Exception e) {
            LogUtils.e(TAG, "parse SimpleEarInfo failed", e);
        }
    }

    private static void reportDisconnectDialogResult(boolean isLowPowerMode, String result) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(result, SimpleEarInfo.class);
            if (earInfo == null) {
                return;
            }
            // Sends "5" together with "8" when low-power mode is on, or "9" when it is off.
            ReportUtils.reportDialogResult(
                    earInfo,
                    "5",
                    String.valueOf(isLowPowerMode ? 8 : 9),
                    "false"
            );
        } catch (Exception e) {
            LogUtils.e(TAG, "parse SimpleEarInfo failed", e);
        }
    }

    private static void reportDialogDisplayResult(String type, String result) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(result, SimpleEarInfo.class);
            if (earInfo == null) {
                return;
            }
            // The caller's type string is passed through unchanged.
            ReportUtils.reportDialogShow(earInfo, type);
        } catch (Exception e) {
            LogUtils.e(TAG, "parse SimpleEarInfo failed", e);
        }
    }

}
