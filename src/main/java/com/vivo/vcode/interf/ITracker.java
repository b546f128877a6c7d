/*
 * Declares the operations the front end hands to the loaded tracker: recording events, page pause
 * and resume, account sign-in and sign-out, manual reporting and exit, plus the inherited
 * kill-process hook.
 */
package com.vivo.vcode.interf;

import android.content.ComponentName;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

/**
 * The implementation behind Tracker; every call arrives on the SDK's worker thread.
 */
public interface ITracker extends IKillProcess {

    void manualReport();

    void onAccountSignIn(String accountId, int type, long timeMillis, long upTimeMillis, long elapsedRealtime);

    void onAccountSignOut(long timeMillis, long upTimeMillis, long elapsedRealtime);

    void onDataEvent(DataEvent event);

    void onExit();

    /**
     * Pause and resume name the page by ComponentName and carry two timestamps.
     */
    void onPause(ComponentName clazz, long timeMillis, long upTimeInMillis);

    void onResume(ComponentName clazz, long timeMillis, long upTimeInMillis);

    void onSingleEvent(SingleEvent event);

    void onTraceEvent(TraceEvent event);
}
