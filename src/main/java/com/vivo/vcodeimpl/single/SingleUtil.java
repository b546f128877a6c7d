/*
 * Turns single events into database records and passes record lists to a ReportTask for upload.
 * buildRecord serializes the event to JSON and adds the main SIM, network subtype, byte size, net
 * limit, version info and a random regular-report delay; reportRecordList checks its parameters
 * and reports bad input through the callback.
 */
package com.vivo.vcodeimpl.single;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.single.SingleEvent2;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for single event report
 */
public class SingleUtil {

    private final static String TAG = RuleUtil.genTag("SingleUtil");

    /**
     * 上报single数据
     *
     * @param moduleId     模块id
     * @param eventList    数据列表
     * @param model        上报模块
     * @param versionInfo  版本信息
     * @param httpCallback 数据回调
     */
    public static void reportRecordList(String moduleId,
                                        List<SingleEvent2> eventList,
                                        String model,
                                        VersionInfo versionInfo,
                                        HttpCallback<JSONObject> httpCallback,
                                        boolean msisdnFlag,
                                        boolean immMsisdnFlag) {

        // Without a callback there is no way to report the result, so the call is silently
        // dropped.
        if (httpCallback == null) {
            return;
        }

        // Invalid input is reported as error code 6 on the caller's thread and nothing is sent.
        if (!RuleUtil.isLegalModuleId(moduleId) ||
                eventList == null || eventList.isEmpty() ||
                TextUtils.isEmpty(model)) {
            httpCallback.onFailure(6,
                    "report params illegal!");
            return;
        }

        LogUtil.d(TAG, "reportSingleDataList " + model);
        // The callback and both msisdn flags travel with the task, which carries out the upload.
        new ReportTask(moduleId, httpCallback, eventList, model,
                versionInfo, msisdnFlag, immMsisdnFlag).execute();

    }

    /**
     * Returns null on JSONException; buildRecord treats that as an unusable event.
     */
    private static String toJson(SingleEvent event) {
        JSONObject object = new JSONObject();
        try {
            object.put("mModuleId", event.getModuleId());
            object.put("mEventId", event.getEventId());
            object.put("mStartTime", event.getStartTime());
            object.put("mDuration", event.getDuration());
            object.put("mParams", MapUtil.toJson(event.getAllParams()));
            object.put("mRid", event.getRid());
            return object.toString();
        } catch (JSONException e1) {
            return null;
        }
    }

    /**
     * 根据single事件生成数据库bean model
     *
     * @param event single事件实例
     * @return SingleEvent2
     */
    public static SingleEvent2 buildRecord(SingleEvent event) {
        SingleEvent2 dbRecord;
        // The event's rid becomes the record's identifier when present; otherwise the default
        // constructor is used.
        if (TextUtils.isEmpty(event.getRid())) {
            dbRecord = new SingleEvent2();
        } else {
            dbRecord = new SingleEvent2(event.getRid());
        }
        dbRecord.setModuleId(event.getModuleId());
        dbRecord.setEventId(event.getEventId());
        dbRecord.setEventTime(System.currentTimeMillis());
        String content = toJson(event);

        // A failed serialization raises quality code 100 and returns null so callers drop the
        // event.
        if (content == null) {
            QualityEventReporter.getInstance().report(event.getModuleId(), 100,
                    dbRecord.getEventId());
            return null;
        }

        dbRecord.setContent(content);
        dbRecord.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        dbRecord.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        // The stored byte size is what reportFromDb sums to decide when a batch is full.
        dbRecord.setSize(content.getBytes().length);

        ModuleConfig.EventConfig eventConfig = ModuleConfigManager.getInstance().getEventConfig(dbRecord.getModuleId(), dbRecord.getEventId());

        // An event without config gets net limit 1.
        if (eventConfig == null) {
            dbRecord.setNetLimit(1);
        } else {
            dbRecord.setNetLimit(eventConfig.getNetLimit());
        }

        dbRecord.setVersionInfo(DeviceInfoUtil.getVersionInfoJson(event.getModuleId()));

        // 定时上报属性，单位为小时，取其内的随机延迟
        long delayTime = 0;
        Map<String, String> params = event.getParams();
        long maxValue = 0;
        // The client parameter gives the maximum delay in hours; an unparsable value is logged and
        // leaves 0, meaning no delay.
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                String time = params.get("_vcode_regular_report");
                if (time != null) {
                    maxValue = Integer.parseInt(time);
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "parse delay time error!");
            }
        }

        // A positive server-configured value overrides the client parameter.
        if (eventConfig != null && eventConfig.getRegularReportHours() > 0) {
            // 服务器配置的值大于0时优先使用
            maxValue = eventConfig.getRegularReportHours();
        }
        // The hour count is clamped to 0 to 12, which keeps the millisecond bound at most
        // 43,200,000 and within int range.
        if (maxValue < 0) {
            maxValue = 0;
        } else if (maxValue > 12) {
            maxValue = 12;
        }
        if (maxValue > 0) {
            Random random = new Random();
            // For 2 hours the bound is 7,200,000, so the delay is a random value from 0 to
            // 7,199,999 milliseconds.
            delayTime = random.nextInt((int) maxValue * 3600000);
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + delayTime);
        dbRecord.setDelayTime((int) delayTime);
        return dbRecord;
    }

}
