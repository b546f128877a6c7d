/*
 * Builds analytics events for the devices held in a QuabeTraData and sends them through
 * DeviceHelper.reportEventImmediate. The list, click, switch and status reporters start from
 * EarUtils.buildCommonParams(earInfo) and add device fields taken from buildReport. buildReport
 * turns one QuabeTraData.Device and its index into a QuabeTraDataReport of strings. The three
 * dialog reporters instead send an asynchronous get_earbud_information request for the device's
 * address and leave the reporting to the callback that gets the response. Every method is static
 * and no state is kept, so the methods can be called in any order.
 */
package com.vivo.tws.quabetra;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.SimpleEarInfo;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import app.dalvaria.ui.EarScannerResponseCallback;
import app.home.presenter.NotificationClickReporter;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class QuabeTraReporter {
    /**
     * Report quabeTra device click event
     * @param quabeTraData quabeTraData
     * @param position position : the position of selected device in all devices
     */
    public static void reportDeviceClick(SimpleEarInfo earInfo, QuabeTraData quabeTraData, int position) {
        // A null data object or an empty device list is logged and nothing is sent. The null test
        // must come first, so that getDevices is never called on null.
        if (quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "earInfo quabeTraData is null or devices is empty");
        } else if (position < 0) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportDeviceClick ==> position less than 0");
        } else {
            // The device fields below use the same keys as the SerializedName names in
            // QuabeTraDataReport.
            HashMap<String, String> report = EarUtils.buildCommonParams(earInfo);
            QuabeTraDataReport quabeTraDataReport = buildReport(quabeTraData.getDevices().get(position), position);
            // For example, a connected device at index 2 whose class maps to phone adds
            // dv_type=phone, pos=2, dv_status=1, is_ear=1 and is_openid=0.
            report.put("dv_type", quabeTraDataReport.getType());
            report.put("pos", quabeTraDataReport.getPosition());
            report.put("dv_status", quabeTraDataReport.getIsConnect());
            report.put("is_ear", quabeTraDataReport.getIsFromEar());
            report.put("is_openid", quabeTraDataReport.getIsFromCloud());
            DeviceHelper.reportEventImmediate("A102|10144", report);
        }
    }

    /**
     * Report quabeTra device list event
     * @param quabeTraData quabeTraData
     */
    public static void reportDeviceList(SimpleEarInfo earInfo, QuabeTraData quabeTraData) {
        if (quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "earInfo quabeTraData is null or devices is empty");
        } else {
            HashMap<String, String> report = EarUtils.buildCommonParams(earInfo);
            // 2_connect is 1 when isEnable is true and 0 otherwise; num is the device count.
            report.put("2_connect", String.valueOf(quabeTraData.isEnable() ? 1 : 0));
            report.put("num", String.valueOf(quabeTraData.getDevices().size()));
            // i counts from 0, so each device's pos equals its index in the list; i2 holds the
            // next index while the report is built with the current one.
            int i = 0;
            List<QuabeTraDataReport> arrayList = new ArrayList<>();
            for (QuabeTraData.Device device : quabeTraData.getDevices()) {
                int i2 = i + 1;
                arrayList.add(buildReport(device, i));
                i = i2;
            }
            // The reports are serialized with their SerializedName keys. For example, two devices
            // give a JSON array of two objects whose pos values are 0 and 1.
            report.put("list", new Gson().toJson(arrayList));
            DeviceHelper.reportEventImmediate("A102|10139", report);
        }
    }

    /**
     * Report quabeTra switch click event
     * @param quabeTraData quabeTraData
     */
    public static void reportQuabeTraSwitch(SimpleEarInfo earInfo, QuabeTraData quabeTraData) {
        if (quabeTraData == null || quabeTraData.getDevices().isEmpty()) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "earInfo quabeTraData is null or devices is empty");
        } else {
            HashMap<String, String> report = EarUtils.buildCommonParams(earInfo);
            report.put("2_connect", String.valueOf(quabeTraData.isEnable() ? 1 : 0));
            report.put("num", String.valueOf(quabeTraData.getDevices().size()));
            // btn_name 1 separates this switch event from reportQuabeTraStatus, which sends
            // the same event id with 2.
            report.put("btn_name", "1");
            DeviceHelper.reportEventImmediate("A102|10140", report);
        }
    }

    /**
     * Report quabeTra device click event
     * @param quabeTraData quabeTraData
     */
    public static void reportQuabeTraStatus(SimpleEarInfo earInfo, QuabeTraData quabeTraData, int position) {
        // Only position is checked here, so quabeTraData must be non-null and position must index
        // an existing device, or the calls below throw.
        if (position < 0) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportDeviceClick ==> position less than 0");
        } else {
            HashMap<String, String> report = EarUtils.buildCommonParams(earInfo);
            report.put("2_connect", String.valueOf(quabeTraData.isEnable() ? 1 : 0));
            report.put("num", String.valueOf(quabeTraData.getDevices().size()));
            QuabeTraDataReport quabeTraDataReport = buildReport(quabeTraData.getDevices().get(position), position);
            report.put("dv_type", quabeTraDataReport.getType());
            report.put("pos", quabeTraDataReport.getPosition());
            report.put("dv_status", quabeTraDataReport.getIsConnect());
            report.put("is_ear", quabeTraDataReport.getIsFromEar());
            report.put("is_openid", quabeTraDataReport.getIsFromCloud());
            report.put("btn_name", "2");
            DeviceHelper.reportEventImmediate("A102|10140", report);
        }
    }

    /**
     * build report data with device
     * @param device device
     * @param position position
     * @return QuabeTraDataReport
     */
    public static QuabeTraDataReport buildReport(QuabeTraData.Device device, int position) {
        // A null device or a negative position yields a report whose five fields stay empty
        // strings, so callers always get a non-null report.
        if (device == null || position < 0) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "buildQuabeTraDataReport ==> device is null or position less than 0");
            return new QuabeTraDataReport(0);
        }
        QuabeTraDataReport quabeTraDataReport = new QuabeTraDataReport(0);
        // Map the device class derived from the cod to a report type
        int deviceClass = android.support.v4.media.session.EarbudHelpers.E(android.support.v4.media.session.EarbudHelpers.j(device.getCod()));
        String str = "unknown";
        // The nested tests form an equality chain: 256 gives pc, 284 pad, 512 phone, 1056 car,
        // 1084 tv and 1796 watch, and any other value keeps unknown. For example, a class of 1084
        // fails the first four tests and matches the fifth.
        if (deviceClass != 256) {
            if (deviceClass != 284) {
                if (deviceClass != 512) {
                    if (deviceClass != 1056) {
                        if (deviceClass != 1084) {
                            if (deviceClass == 1796) {
                                str = "watch";
                            }
                        } else {
                            str = "tv";
                        }
                    } else {
                        str = "car";
                    }
                } else {
                    str = "phone";
                }
            } else {
                str = "pad";
            }
        } else {
            str = "pc";
        }
        quabeTraDataReport.setType(str);
        quabeTraDataReport.setPosition(String.valueOf(position));
        // Flags are stored as the strings 1 or 0; is_ear is always 1 and is_openid is always 0 for
        // reports built here.
        quabeTraDataReport.setIsConnect(String.valueOf(device.isConnected() ? 1 : 0));
        quabeTraDataReport.setIsFromEar(String.valueOf(1));
        quabeTraDataReport.setIsFromCloud(String.valueOf(0));
        return quabeTraDataReport;
    }

    /**
     * report EarbudDialog display
     * @param device device
     * @param reportInfo reportInfo
     */
    public static void reportDialogDisplay(BluetoothDevice device, String reportInfo) {
        // Without a device there is no address to query, so the call is only logged.
        if (device == null) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportDialogDisplay ==> device is null");
        } else {
            // The request goes out asynchronously with an empty param. reportInfo and the code 1
            // are held by the NotificationClickReporter that receives the response.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new NotificationClickReporter(reportInfo, 1));
        }
    }

    /**
     * report EarbudDialog disconnect
     * @param device device
     * @param result result
     */
    public static void reportDisconnectDialog(BluetoothDevice device, boolean result) {
        if (device == null) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportDisconnectDialogEvent ==> device is null");
        } else {
            // Sends the same request as reportDialogDisplay, but the response goes to an
            // EarScannerResponseCallback holding result and 2.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new EarScannerResponseCallback(result, 2));
        }
    }

    /**
     * report EarbudDialog connect new device
     * @param device device
     * @param result result
     */
    public static void reportConnectNewDialog(BluetoothDevice device, boolean result) {
        if (device == null) {
            TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportConnectNewDialogEvent ==> device is null");
        } else {
            // Identical to reportDisconnectDialog except that the callback is built with 3 instead
            // of 2.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new EarScannerResponseCallback(result, 3));
        }
    }
}
