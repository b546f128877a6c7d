package com.vivo.vcodeimpl.web;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lets the pages of a system WebView report single events as window.vcode.onSingleEvent(moduleId,
 * eventId, paramsJson).
 */
public class WebViewRegistrar {
    public static final String JS_NAME = "vcode";

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void register(WebView webView) {
        if (webView != null) {
            webView.addJavascriptInterface(new JsBridge(), JS_NAME);
        }
    }

    /**
     * The object pages call into; shared with the v5 registrar.
     */
    public static class JsBridge {

        @JavascriptInterface
        public void onSingleEvent(String moduleId, String eventId, String paramsJson) {
            Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, System.currentTimeMillis(), 0L, parseParams(paramsJson)));
        }
    }

    static Map<String, String> parseParams(String json) {
        Map<String, String> params = new HashMap<>();
        if (json == null) {
            return params;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        } catch (JSONException ignore) {
            // A page that sends no valid JSON reports the event without parameters.
        }
        return params;
    }
}
