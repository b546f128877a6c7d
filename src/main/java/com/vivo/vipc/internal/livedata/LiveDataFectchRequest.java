/*
 * Holds one incoming fetch built through create: its id, schema, cmd, requesting package and
 * parameters. The timing calls must come in order, onBegin before onEnd, because onEnd logs the
 * uptime milliseconds since onBegin.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.os.SystemClock;

import com.vivo.vipc.internal.utils.LogUtils;

/**
 * A fetch that reached this app's provider from a consumer: which schema and cmd, who asked, and
 * the parameters.
 */
public class LiveDataFectchRequest {
    private static final String TAG = "LiveDataFectchRequest";

    public final long fetchId;
    public final String schema;
    public final int cmd;
    public final String fromPkgName;
    public final ContentValues param;
    private long mBeginTime;

    private LiveDataFectchRequest(long fetchId, String schema, int cmd, String fromPkgName, ContentValues param) {
        this.fetchId = fetchId;
        this.schema = schema;
        this.cmd = cmd;
        this.fromPkgName = fromPkgName;
        // The ContentValues is stored by reference, so later changes by the caller show up here.
        this.param = param;
    }

    public static LiveDataFectchRequest create(long fetchId, String schema, int cmd, String fromPkgName, ContentValues param) {
        return new LiveDataFectchRequest(fetchId, schema, cmd, fromPkgName, param);
    }

    public void onBegin() {
        mBeginTime = SystemClock.uptimeMillis();
    }

    public void onEnd() {
        // If onBegin was never called, mBeginTime is 0 and spend logs the whole uptime. Beginning
        // at 1000 and ending at 1250 logs spend=250.
        LogUtils.d(TAG, "onEnd: fetchId=" + fetchId + ", schema=" + schema + ", cmd=" + cmd
                + ", spend=" + (SystemClock.uptimeMillis() - mBeginTime));
    }
}
