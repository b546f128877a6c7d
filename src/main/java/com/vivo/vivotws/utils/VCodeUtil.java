/*
 * Reports analytics events through the vcode Tracker. Callers pass one of the VCODE_EVENT ids plus
 * optional parameters. Both reporting methods add a fresh random "uuid" parameter and the module
 * id from the app's string resources. The event then goes out either as a single event or as a
 * trace event.
 */
package com.vivo.vivotws.utils;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vivotws.R;
import com.vivo.weldezo.TwsApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VCodeUtil {
    private static final String TAG = "VCodeUtil";


    /**
     * Holds only string constants, which are passed as the eventId argument of onSingleEvent or
     * onTraceEvent. The values are opaque ids and must match what the reporting side expects.
     */
    public final class VCODE_EVENT {

        // 打开 app
        public static final String EVENT_OPEN_APP = "A312|10001";
        // 打开手机蓝牙功能
        public static final String EVENT_OPEN_BLUETOOTH = "A312|10002";
        // 点击加号，添加设备
        public static final String EVENT_ADD_DEVICE = "A312|10003";

        //解绑
        public static final String EVENT_UNPAIR_DEVICE = "A312|10004";
        // 连接设备
        public static final String EVENT_CONNECT_DEVICE = "A312|10005";
        // 断开设备
        public static final String EVENT_DISCONNECT_DEVICE = "A312|10006";
        //展示设备列表
        public static final String EVENT_SHOW_DEVICE_LIST = "A312|10007";

        //设备 version data 传输成功
        public static final String EVENT_DEVICE_VERSION_DATA_TRANSFER_SUCCEEDED = "A312|10008";
        //设备  version data 传输失败
        public static final String EVENT_DEVICE_VERSION_DATA_TRANSFER_FAILED = "A312|10009";
        //设备  version data 安装成功
        public static final String EVENT_DEVICE_VERSION_DATA_INSTALL_SUCCEEDED = "A312|10010";
        //设备  version data 安装失败
        public static final String EVENT_DEVICE_VERSION_DATA_INSTALL_FAILED = "A312|10011";


        //允许使用流量下载固件
        public static final String EVENT_ALLOW_DATA_DOWNLOADED_USING_TRAFFIC = "A312|10013";
        //主动在设置中修改wifi自动下载固件设置
        public static final String EVENT_SETTING_WIFI_AUTO_DOWNLOAD = "A312|10012";




        public static final String EVENT_ENTER_DEVICE_DETAIL = "A312|1|1|7";
        public static final String EVENT_VOLUME_ADJUST = "A312|1|2|257";
        public static final String EVENT_SLIDE_LEFT_EAR = "A312|1|3|257";
        public static final String EVENT_SLIDE_RIGHT_EAR = "A312|1|4|257";
        public static final String EVENT_DEVICE_WEAR_CHECK = "A312|1|5|10";

        // 设备详情页—点击功能介绍
        public static final String EVENT_ENTER_DEVICE_FEATURE_INTRODUCTION = "A312|1|6|7";


        /**
         * 设置页
         */

        public static final String EVENT_ENTER_APP_SETTINGS = "A312|3|1|7";
        public static final String EVENT_CLICK_APP_UPDATE = "A312|3|2|10";


        /**
         * 耳机版本更新
         */
        public static final String EVENT_ENTER_DEVICE_VERSION_UPDATE = "A312|2|1|7";
        public static final String EVENT_START_CHECK_DEVICE_VERSION = "A312|2|2|10";
        public static final String EVENT_CLICK_DOWNLOAD_INSTALL = "A312|2|3|10";

    }


    /**
     * Reports a single event stamped with the current time in milliseconds and a fixed 1000L
     * value.
     */
    public static void onSingleEvent(String eventId, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The caller's map is changed in place. Any "uuid" it already held is overwritten, so each
        // report carries its own id.
        params.put("uuid", UUID.randomUUID().toString());
        // TwsApplication's instance must already exist, because the module id is read from its
        // resources.
        Tracker.onSingleEvent(new SingleEvent(TwsApplication.getAppInstance().getString(R.string.module_id),
                eventId, System.currentTimeMillis(), 1000L, params));
    }

    public static void onTraceEvent(String eventId, HashMap<String, String> params) {
        // Same as the three-argument form with no pierce parameters.
        onTraceEvent(eventId, params,null);
    }
    public static void onTraceEvent(String eventId, HashMap<String, String> params, Map<String, String> pierceParams) {
        if (params == null) {
            params = new HashMap<>();
        }
        // As in onSingleEvent, this changes the passed map and replaces any existing "uuid" entry.
        params.put("uuid", UUID.randomUUID().toString());

        TraceEvent config = new TraceEvent(TwsApplication.getAppInstance().getString(R.string.module_id),
                eventId, params);
        // Pierce parameters are attached only when given. A null map leaves the TraceEvent without
        // a setPierceParams call.
        if (pierceParams != null) {
            config.setPierceParams(pierceParams);
        }
        Tracker.onTraceEvent(config);
    }

}
