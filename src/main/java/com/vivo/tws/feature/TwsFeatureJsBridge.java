/*
 * Hosts the JavaScript bridge for a feature web page, bound to one Context and one device address.
 * featureClickReport parses the page's click JSON and starts an asynchronous earbud-information
 * request for that address, handing the parsed bean to the request's listener. reportFeatureClick
 * takes such a bean plus a device-info JSON string and reports a click event built from both.
 * featureClickOpenApp turns a JSON description into an explicit Intent and starts that activity
 * from the application context.
 */
package com.vivo.tws.feature;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.media3.exoplayer.SwitchingListener;

import appcontext.AppContextHolder;

import com.google.gson.Gson;
import com.vivo.ic.multiwebview.CommonJsBridge;
import com.vivo.ic.multiwebview.HtmlWebChromeClient;
import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;

import java.util.HashMap;

import app.dongle2.EarUtils;

import app.analytics.DeviceHelper;

import vipc.helper.VipcHelper2;

import org.json.JSONObject;

/**
 * Page calls arrive as method calls carrying a data string and a response string; the response
 * string is not used by any method here.
 */
public class TwsFeatureJsBridge extends CommonJsBridge {
    private static final String TAG = "TWSFeatureJsBridge";
    /**
     * webViewFull casts this to Activity, so a non-Activity context makes that call throw
     * ClassCastException.
     */
    private Context mContext;
    /**
     * Bluetooth address of the device whose earbud information is requested when a click is
     * reported.
     */
    private String mAddress;

    public TwsFeatureJsBridge(Context context, String address) {
        this.mContext = context;
        this.mAddress = address;
    }

    @Override
    public void share(String data, String response) {
    }

    @Override
    public void login(String data, String response) {
    }

    @Override
    public void webViewFull(String data, String response) {
        TwsLogUtils.logInfo(TAG, "webViewFull data == " + data);
        // Only whether data is empty matters here; its content is never parsed.
        if (!TextUtils.isEmpty(data)) {
            HtmlWebChromeClient.fullScreen((Activity) mContext, false, null);
        }
    }
    // 应用内推荐点击上报 begin
    public void featureClickReport(String data, String response) {
        TwsLogUtils.logDebug(TAG, "featureClickReport data:" + data);
        Gson gson = new Gson();
        // data is expected as JSON with a "code" field, e.g. {"code":"anc"} gives a bean whose
        // getCode() returns "anc".
        ClickItemBean clickItemBean = gson.fromJson(data, ClickItemBean.class);
        // The request goes to the "information_feature" service for "get_earbud_information" on
        // mAddress, and the bean travels inside the listener so it is still available when the
        // asynchronous answer comes back.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", mAddress, ""), new SwitchingListener(23, clickItemBean));
    }

    /**
     * Gson fills code by matching the JSON field name, so renaming the field breaks parsing of the
     * page's data.
     */
    public static class ClickItemBean {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    public static void reportFeatureClick(ClickItemBean itemBean, String reportDeviceInfo) {
        parseAndReportClick(itemBean, reportDeviceInfo);
    }

    private static void parseAndReportClick(ClickItemBean itemBean, String reportDeviceInfo) {
        try {
            Gson gson = new Gson();
            // Malformed JSON throws here and ends in the catch below, so nothing is reported.
            SimpleEarInfo earInfo = gson.fromJson(reportDeviceInfo, SimpleEarInfo.class);
            // An empty or null info string yields no object, and the click is dropped with only a
            // log line.
            if (earInfo == null) {
                TwsLogUtils.logError(TAG, "featureClickReport earInfo == null");
                return;
            }
            if (itemBean != null) {
                String code = itemBean.getCode();
                TwsLogUtils.logDebug("VCodeHelper", "reportAppFeaturesItemsClick");
                // The event parameters are the ear-info map plus "btn_name" set to the clicked
                // code, sent under event id "A102|10181".
                HashMap params = EarUtils.buildEarInfoMap(earInfo);
                params.put("btn_name", code);
                DeviceHelper.reportSingleEvent("A102|10181", params);
            } else {
                TwsLogUtils.logError(TAG, "featureClickReport clickItemBean == null");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "parse SimpleEarInfo failed", e);
        }
    }
    // 应用内推荐点击上报 end

    public void featureClickOpenApp(String data, String response) {
        try {
            // getString throws when a key is absent, so "mainClass", "packageName" and "extra"
            // must all be present, though "extra" may be an empty string.
            JSONObject jsonObject = new JSONObject(data);
            String mainClass = jsonObject.getString("mainClass");
            String packageName = jsonObject.getString("packageName");
            String extra = jsonObject.getString("extra");
            Intent intent = new Intent();
            // The class name is built as package plus "." plus mainClass, e.g. "com.example.app"
            // and "MainActivity" give "com.example.app.MainActivity", so mainClass must be
            // relative to the package.
            ComponentName comp = new ComponentName(packageName, packageName + "." + mainClass);
            intent.setComponent(comp);
            intent.setPackage(packageName);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(extra)) {
                // extra is a comma list of key=value pairs, e.g. "a=1,b=2" adds string extras
                // a="1" and b="2".
                String[] extraArray = extra.split(",");
                for (String str : extraArray) {
                    if (!TextUtils.isEmpty(str)) {
                        String[] extraItem = str.split("=");
                        // Entries that do not split into exactly two parts are dropped silently,
                        // e.g. "c", "d=1=2" or "a=" (which splits to just "a").
                        if (extraItem.length == 2) {
                            intent.putExtra(extraItem[0], extraItem[1]);
                        }
                    }
                }
            }
            // A missing or unstartable target throws here and is logged by the catch; the page
            // gets no error back.
            AppContextHolder.context.startActivity(intent);
            TwsLogUtils.logInfo(TAG, "go to featureClickOpenApp : " + data);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "featureClickOpenApp", e);
        }
    }
}
