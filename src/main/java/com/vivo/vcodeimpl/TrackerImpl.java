/*
 * The entry point the Tracker front end calls for each event and lifecycle signal. Event and
 * report calls pass only when tracking is enabled and init has supplied a context; they then go to
 * OperationManager or EventDispatcher. Account calls go to AccountEventTracker, and activity pause
 * and resume are only logged.
 */
package com.vivo.vcodeimpl;

import android.content.ComponentName;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.EventDispatcher;
import com.vivo.vcodeimpl.core.OperationManager;
import com.vivo.vcodeimpl.event.account.AccountEventTracker;

/**
 * Records the events Tracker hands over: single, trace and data events go to the operation
 * manager, which stores and batches them for upload. ImplLoader finds it by name.
 */
public final class TrackerImpl implements ITracker {
    private static final String TAG = RuleUtil.genTag("TrackerImpl");
    private static final TrackerImpl sInstance = new TrackerImpl();

    private TrackerImpl() {
    }

    public static TrackerImpl getInstance() {
        return sInstance;
    }

    private static boolean enabled() {
        // Both conditions are checked on every call, so an event arriving before init or while
        // tracking is off is discarded, not kept for later.
        return TrackerConfigImpl.getInstance().isTrackerEnabled() && TrackerConfigImpl.getInstance().getContext() != null;
    }

    @Override
    public void onSingleEvent(SingleEvent event) {
        if (enabled()) {
            OperationManager.getInstance().addSingleEvent(event);
        }
    }

    @Override
    public void onTraceEvent(TraceEvent event) {
        if (enabled()) {
            OperationManager.getInstance().addTraceEvent(event);
        }
    }

    @Override
    public void onDataEvent(DataEvent event) {
        if (enabled()) {
            OperationManager.getInstance().recordDataEvent(event);
        }
    }

    @Override
    public void manualReport() {
        if (enabled()) {
            EventDispatcher.getInstance().reportPending();
        }
    }

    @Override
    public void onAccountSignIn(String accountId, int type, long timeMillis, long upTimeMillis, long elapsedRealtime) {
        // Not gated by enabled(); only the wall-clock time is passed on, not the uptime or
        // elapsed-realtime values.
        AccountEventTracker.getInstance().begin(accountId, type, timeMillis);
    }

    @Override
    public void onAccountSignOut(long timeMillis, long upTimeMillis, long elapsedRealtime) {
        AccountEventTracker.getInstance().end(timeMillis);
    }

    @Override
    public void onPause(ComponentName clazz, long timeMillis, long upTimeInMillis) {
        // Only a debug line, which is dropped when LogUtil's log limit is on.
        LogUtil.d(TAG, "onPause " + clazz.getClassName());
    }

    @Override
    public void onResume(ComponentName clazz, long timeMillis, long upTimeInMillis) {
        LogUtil.d(TAG, "onResume " + clazz.getClassName());
    }

    /**
     * Leaving the app sends what is pending.
     */
    @Override
    public void onExit() {
        // The same as manualReport, so it also does nothing while tracking is off or before init.
        manualReport();
    }

    @Override
    public void onKillProcess() {
        manualReport();
    }
}
