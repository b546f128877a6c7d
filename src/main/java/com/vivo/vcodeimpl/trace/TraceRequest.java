/*
 * Checks upload arguments and starts a TraceHttpRequest for a list of trace entities; bad
 * arguments are reported through the callback's failure path with code 6.
 */
package com.vivo.vcodeimpl.trace;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.http.HttpCallback;

import java.util.List;

import org.json.JSONObject;

public class TraceRequest {

    private static final String TAG = RuleUtil.genTag("TraceRequest");

    /**
     * upload List
     */
    public static void upload(String serverKey, String moduleId, List<TraceDbEntity> traceList,
            VersionInfo entityVersionInfo, HttpCallback<JSONObject> callback, boolean flagFirst, boolean flagSecond) {
        // A null callback returns silently, since there is nothing to report to.
        if (callback == null) {
            return;
        }
        // Requires a legal module id, a non-empty list and a server key; otherwise onFailure runs
        // at once on the caller's thread.
        if (RuleUtil.isLegalModuleId(moduleId) && traceList != null && !traceList.isEmpty() && !TextUtils.isEmpty(serverKey)) {
            LogUtil.d(TAG, "reportSingleDataList");
            new TraceHttpRequest(moduleId, callback, traceList, serverKey,
                    entityVersionInfo, flagFirst, flagSecond).execute();
        } else {
            callback.onFailure(6, "report params illegal!");
        }
    }
}
