/*
 * Keeps two running counts of this process's activities, moved up and down by the platform
 * lifecycle callbacks: activities created but not yet destroyed, and activities started but not
 * yet stopped; creation and destruction are logged with the new count.
 */
package com.android.vivo.tws.caltavo.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Bundle;

import logutil.TwsLogUtils;

/**
 * Registered by the fast pair service for its lifetime. Counts the activities of the process that
 * are alive and started, so the service can tell whether any screen is still open.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final Service service;
    /**
     * Goes up in onActivityCreated and down in onActivityDestroyed.
     */
    public int createdCount = 0;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped; for example, A started, then B
     * started, then A stopped leaves 1.
     */
    public int startedCount = 0;

    public ActivityLifecycleTracker(Service service) {
        this.service = service;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.createdCount++;
        TwsLogUtils.logInfo("ActivityLifecycleTracker", "onActivityCreated " + activity.getClass().getSimpleName() + " , createdCount = " + this.createdCount);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        this.startedCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        // The check keeps the count from going below zero when a stop arrives without a counted
        // start, such as for an activity started before this tracker was registered.
        if (this.startedCount > 0) {
            this.startedCount--;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        // Like the stop case, a destroy with no counted create leaves the count at zero.
        if (this.createdCount > 0) {
            this.createdCount--;
        }
        TwsLogUtils.logInfo("ActivityLifecycleTracker", "onActivityDestroyed " + activity.getClass().getSimpleName() + " , createdCount = " + this.createdCount);
    }
}
