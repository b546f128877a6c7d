/*
 * Turns a page's JSON permission request into an Android runtime permission request on the web
 * view's Activity. The second argument names the page callback. Each path that cannot make the
 * request, including a parse error, answers that callback at once through callJs with null and an
 * empty string.
 */
package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.ic.multiwebview.model.PermissionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PermissionCallBack implements CallBack {
    public final CommonWebView webView;

    public PermissionCallBack(CommonWebView commonWebView) {
        this.webView = commonWebView;
    }

    @Override
    public final void onCallBack(String str, String str2) {
        CommonWebView commonWebView = this.webView;
        if (TextUtils.isEmpty(str)) {
            commonWebView.callJs(str2, null, "");
            return;
        }
        Context context = commonWebView.mContext;
        if (!(context instanceof Activity)) {
            commonWebView.callJs(str2, null, "");
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONArray optJSONArray = jSONObject.optJSONArray("permissionList");
            if (optJSONArray == null || optJSONArray.length() <= 0) {
                commonWebView.callJs(str2, null, "");
                return;
            }
            // optInt yields 0 when requestCode is absent. For example,
            // {"permissionList":["android.permission.CAMERA",""],"requestCode":7} keeps one name
            // and requests it with code 7.
            int optInt = jSONObject.optInt("requestCode");
            int length = optJSONArray.length();
            List<String> arrayList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                String optString = optJSONArray.optString(i);
                // Empty entries are dropped, so a list holding only empty strings ends in the
                // empty answer below.
                if (!TextUtils.isEmpty(optString)) {
                    arrayList.add(optString);
                }
            }
            if (arrayList.isEmpty()) {
                commonWebView.callJs(str2, null, "");
                return;
            }
            // The model is created once and then reused, so each new request overwrites the
            // callback and code stored by the last one.
            if (commonWebView.mPermissionModel == null) {
                commonWebView.mPermissionModel = new PermissionModel();
            }
            commonWebView.mPermissionModel.setJsCallback(str2);
            commonWebView.mPermissionModel.setRequestCode(optInt);
            ((Activity) context).requestPermissions((String[]) arrayList.toArray(new String[0]), optInt);
        } catch (Exception e) {
            LogUtils.w("CommonWebView", "applyPermissions error.");
            commonWebView.callJs(str2, null, "");
        }
    }
}
