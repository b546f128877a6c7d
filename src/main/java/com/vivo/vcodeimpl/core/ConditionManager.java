/*
 * Tracks the device conditions that uploads depend on, plus the module ids seen so far, in a
 * single instance shared across threads. start reads the current screen and power-saving state
 * from PowerManager, then registers one receiver that keeps two volatile flags in step with system
 * broadcasts. stop unregisters that receiver and marks reporting as stopped. The getters only read
 * these flags or the network state, so they can be called before start and then return the initial
 * defaults.
 */
package com.vivo.vcodeimpl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device conditions that uploads wait for: screen state and power saving (followed by a
 * receiver once started), the network, and whether reporting has been stopped; plus the modules
 * seen and the time each one last reported.
 */
public final class ConditionManager {
    private static final ConditionManager INSTANCE = new ConditionManager();

    /**
     * Concurrent collections, because modules may be added and marked from any thread. Null ids
     * are filtered out before insertion, since these collections reject null.
     */
    private final Set<String> mModuleIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> mReportTimes = new ConcurrentHashMap<>();
    /**
     * Defaults that apply until start reads the real state: the screen counts as on and power
     * saving as off.
     */
    private volatile boolean mScreenOn = true;
    private volatile boolean mPowerSaving = false;
    private volatile boolean mStopped = false;
    private BroadcastReceiver mReceiver;

    private ConditionManager() {
    }

    public static ConditionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stored form of a trace event; SessionTraceManager.setup fills in the session fields.
     */
    public static TraceDbEntity toDbEntity(TraceEvent event) {
        // An empty or missing rid uses the no-argument TraceDbEntity constructor instead of
        // passing the rid on.
        TraceDbEntity entity = TextUtils.isEmpty(event.getRid()) ? new TraceDbEntity() : new TraceDbEntity(event.getRid());
        entity.setModuleId(event.getModuleId());
        entity.setEventId(event.getEventId());
        // eventTime is the moment of conversion, not a time taken from the event; the event's own
        // start time goes into startTime.
        entity.setEventTime(System.currentTimeMillis());
        entity.setStartTime(event.getStartTime());
        entity.setParams(event.getParams());
        entity.setPierceParams(event.getPierceParams());
        return entity;
    }

    public synchronized void start() {
        // Cleared first, so calling start re-allows reporting even when the receiver is already
        // registered and the method returns early.
        mStopped = false;
        Context context = DirectBootCompat.getGlobalContext();
        if (context == null || mReceiver != null) {
            return;
        }
        // Broadcasts report only changes, so the current state is read once here before listening
        // begins.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mScreenOn = pm.isInteractive();
            mPowerSaving = pm.isPowerSaveMode();
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mScreenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mScreenOn = false;
                } else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
                    PowerManager manager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                    mPowerSaving = manager != null && manager.isPowerSaveMode();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(mReceiver, filter);
    }

    public synchronized void stop() {
        // Set before unregistering, so isAllowed turns false even when no context or receiver is
        // available.
        mStopped = true;
        Context context = DirectBootCompat.getGlobalContext();
        if (context != null && mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        // Cleared so that a later start registers a fresh receiver.
        mReceiver = null;
    }

    public boolean isScreenOn() {
        return mScreenOn;
    }

    /** Power saving holds uploads back. */
    public boolean isLimited() {
        return mPowerSaving;
    }

    public boolean isReady() {
        return NetworkUtils.isAvailable();
    }

    /** Reporting is allowed until stop(). */
    public boolean isAllowed() {
        return !mStopped;
    }

    public void addModule(ModuleInfo moduleInfo) {
        if (moduleInfo != null) {
            addModuleId(moduleInfo.getModuleId());
        }
    }

    public void addModuleId(String moduleId) {
        if (moduleId != null) {
            mModuleIds.add(moduleId);
        }
    }

    public void markReported(String moduleId) {
        if (moduleId != null) {
            // A later call for the same module replaces the stored time, so only the latest report
            // time is kept.
            mReportTimes.put(moduleId, System.currentTimeMillis());
        }
    }
}
