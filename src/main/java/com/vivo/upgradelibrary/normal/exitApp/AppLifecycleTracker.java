/*
 * Counts live activities to detect when the host app has no activity left or has gone to the
 * background, and uses those moments to start silent-install timing. createdActivityCount rises in
 * onActivityCreated and falls in onActivityDestroyed. When it reaches zero, each registered
 * AllPageFinishTiming gets a runnable on SilentTimingExecutor. The static startedActivityCount
 * follows started and stopped activities. When it reaches zero, the BackgroundSilentTimer handed
 * in through setTimingHandler gets a delayed BackgroundSilentTask2, and a later start cancels that
 * task. The first created activity also triggers a config center request, limited to one per
 * calendar day through a stored timestamp.
 */
package com.vivo.upgradelibrary.normal.exitApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishSilentRunnable;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTask2;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTimer;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingExecutor;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.task.ConfigCenterTask;
import com.vivo.upgradelibrary.task.ConfigRequestCallback;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks, UpgradeLifecycleBridge {

    /**
     * Set by setTimingHandler and cleared by startTiming; while it is null, start and stop events
     * schedule nothing.
     */
    public BackgroundSilentTimer backgroundSilentTimer;
    /**
     * Created minus destroyed activities seen by this tracker; zero or below means every page has
     * finished.
     */
    public int createdActivityCount = 0;

    /**
     * Cleared after the first onActivityCreated, so the config center check runs once per tracker
     * instance, even when it is skipped for overseas builds.
     */
    public boolean isFirstActivity = true;

    /**
     * Created on the first addTimingListener; it keeps insertion order and holds no duplicates.
     */
    public LinkedHashSet<AllPageFinishTiming> allPageFinishTimings = null;

    /**
     * Static, so the started-minus-stopped count is shared by every tracker instance; zero or
     * below means no activity is visible.
     */
    public static int startedActivityCount = 0;

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge
    public boolean isTimingEnabled() {
        // True only once every created activity has been destroyed, e.g. when the last activity's
        // destroy drops the count from 1 to 0.
        return this.createdActivityCount <= 0;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge
    public void startTiming() {
        BackgroundSilentTimer backgroundSilentTimer = this.backgroundSilentTimer;
        if (backgroundSilentTimer != null) {
            Logger2.debug("BackgroundSilentTime", "stopTask : cancel work");
            // Passing null drops every pending callback and message on the timer's handler,
            // including a queued BackgroundSilentTask2.
            backgroundSilentTimer.handler.removeCallbacksAndMessages(null);
        }
        // Dropping the reference stops onActivityStarted and onActivityStopped from touching the
        // timer until setTimingHandler supplies one again.
        this.backgroundSilentTimer = null;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge
    public boolean isTimingRunning() {
        // Reads the static started count, so it reports background state for the whole process,
        // not just for this instance.
        return startedActivityCount <= 0;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            // The counter update sits in its own try, so a failure here still lets the
            // first-activity check below run.
            this.createdActivityCount++;
            Logger2.debug("ActivityLifecycleCallbacks", "onActivityCreated;now num:" + this.createdActivityCount);
        } catch (Exception e) {
            Logger2.error("ActivityLifecycleCallbacks", "Exception:" + e);
        }
        Logger2.debug("ActivityLifecycleCallbacks", "onActivityCreated;isFirstActivity=" + this.isFirstActivity);
        if (this.isFirstActivity) {
            boolean isOverseas = ExtendUtils.isOverseas;
            if (!isOverseas) {
                Logger2.debug("ActivityLifecycleCallbacks", "requestConfigCenter");
                ConfigRequestCallback configRequestCallback = new ConfigRequestCallback();
                SharedPreferenceManager preferenceManager = PreferenceHolder.instance;
                SharedPreferences preferences = preferenceManager.preferences;
                // A missing preferences object yields 0, which truncates to the epoch's local
                // midnight and so never matches today, forcing a request.
                long lastRequestTime = preferences != null ? preferences.getLong("vivo_upgrade_request_config_time", 0L) : 0L;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastRequestTime);
                // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Zeroing them
                // reduces the stored time to local midnight of its day, so 09:00 and 18:00 of the
                // same day compare equal.
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                calendar.set(14, 0);
                long time = calendar.getTime().getTime();
                long currentTimeMillis = System.currentTimeMillis();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(currentTimeMillis);
                calendar2.set(11, 0);
                calendar2.set(12, 0);
                calendar2.set(13, 0);
                calendar2.set(14, 0);
                long time2 = calendar2.getTime().getTime();
                // request the config center at most once per calendar day
                if (time != time2) {
                    // The request runs on the shared thread pool while the timestamp below is
                    // written at once, so the day counts as used even if the request later fails.
                    ThreadPool.getExecutor().execute(new ConfigCenterTask(configRequestCallback));
                    Logger2.debug("ConfigCenterTask", "getConfigFromNginx:  " + System.currentTimeMillis());
                    long requestTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = preferenceManager.preferences.edit();
                    editor.putLong("vivo_upgrade_request_config_time", requestTime);
                    // commit writes synchronously, so the stored day is on disk before a later
                    // activity creation reads it.
                    editor.commit();
                } else {
                    Logger2.debug("ConfigCenterTask", "requestConfigCenter:  lastRequestDay == currentDay ");
                }
            }
            this.isFirstActivity = false;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        try {
            this.createdActivityCount--;
            Logger2.debug("ActivityLifecycleCallbacks", "onActivityDestroyed;now num:" + this.createdActivityCount);
            // isTimingEnabled is checked after the decrement, so listeners fire only on the
            // destroy that empties the app. Listeners stay registered and fire again the next time
            // this happens.
            if (this.allPageFinishTimings != null && isTimingEnabled()) {
                Iterator<AllPageFinishTiming> it = this.allPageFinishTimings.iterator();
                while (it.hasNext()) {
                    AllPageFinishTiming next = it.next();
                    if (next != null) {
                        // The application context is handed on, so the runnable keeps no reference
                        // to the activity being destroyed.
                        Context applicationContext = activity.getApplicationContext();
                        Logger2.debug("AllPageFinishSilentTime", "onAllPageFinish work start ");
                        // Each listener gets its own runnable on SilentTimingExecutor, so this
                        // callback returns without waiting for them.
                        SilentTimingExecutor.executor.execute(new AllPageFinishSilentRunnable(next, applicationContext));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("ActivityLifecycleCallbacks", "Exception:" + e);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        // After the increment at least one activity is visible, so any background task posted by
        // an earlier stop is cancelled.
        if (this.backgroundSilentTimer != null && !isTimingRunning()) {
            BackgroundSilentTimer backgroundSilentTimer = this.backgroundSilentTimer;
            activity.getApplicationContext();
            Logger2.debug("BackgroundSilentTime", "onForeground cancel work");
            backgroundSilentTimer.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // Example: with two activities started, the first stop leaves 1 and does nothing; the
        // second leaves 0 and posts the task.
        if (this.backgroundSilentTimer != null && isTimingRunning()) {
            BackgroundSilentTimer backgroundSilentTimer = this.backgroundSilentTimer;
            Context applicationContext = activity.getApplicationContext();
            long delay = backgroundSilentTimer.delayMillis;
            Logger2.debug("BackgroundSilentTime", "onBackground " + delay + " after . work");
            // Clearing first keeps at most one BackgroundSilentTask2 pending, so repeated stops
            // restart the delay instead of stacking tasks.
            backgroundSilentTimer.handler.removeCallbacksAndMessages(null);
            backgroundSilentTimer.handler.postDelayed(new BackgroundSilentTask2(backgroundSilentTimer, applicationContext), delay);
        }
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge
    public void setTimingHandler(BackgroundSilentTimer backgroundSilentTimer) {
        this.backgroundSilentTimer = backgroundSilentTimer;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge
    public void addTimingListener(AllPageFinishTiming allPageFinishTiming) {
        if (this.allPageFinishTimings == null) {
            // Lazy creation. The LinkedHashSet keeps registration order for the destroy loop and
            // ignores a listener that was already added. A null listener can be stored and is
            // skipped in that loop.
            this.allPageFinishTimings = new LinkedHashSet<>();
        }
        this.allPageFinishTimings.add(allPageFinishTiming);
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge
    public void removeTimingListener(AllPageFinishTiming allPageFinishTiming) {
        LinkedHashSet<AllPageFinishTiming> linkedHashSet;
        // A null listener, or a set that was never created, leaves nothing to remove, so the call
        // returns silently.
        if (allPageFinishTiming == null || (linkedHashSet = this.allPageFinishTimings) == null) {
            return;
        }
        linkedHashSet.remove(allPageFinishTiming);
    }
}
