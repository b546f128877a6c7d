/*
 * Tracks the app's activities and its foreground state from Application lifecycle events. A
 * created activity is pushed onto the shared activityStack in ActivityStackHolder.cache unless it
 * is already there. A resumed one is moved to the top, and a destroyed one is removed. A
 * started/stopped counter decides foreground: the first start turns it on, and the stop that
 * brings the count to 0 or below turns it off. Starts and stops of the privacy terms dialog
 * activity are reported to the listener as shown and hidden.
 */
package com.android.vivo.tws.caltavo.manager;

import alert.BluetoothAccountHelper;

import app.dongle.CaltaVoBeanCase;

import logutil.TwsLogUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class TwsCaltaVoLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Must be set before the privacy dialog activity starts, because onActivityStarted calls it
     * without a null check, while onActivityStopped checks.
     */
    public CaltaVoBeanCase listener;
    public boolean foreground = false;
    /**
     * Count of started but not yet stopped activities. A stop with no matching start can push it
     * below 0, and the stop check treats that as background too.
     */
    public int startedCount = 0;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        TwsLogUtils.logInfo("TwsCaltaVoLifecycleCallback", "onActivityCreated activity = " + activity);
        TwsLogUtils.logInfo("ActivityStackManager", "addActivity activityName == ".concat(activity.getClass().getSimpleName()));
        BluetoothAccountHelper holder = ActivityStackHolder.cache;
        // The stack is created on the first creation event. The destroy and resume paths skip
        // their work while it is still null.
        if ((Stack) holder.activityStack == null) {
            holder.activityStack = new Stack<>();
        }
        // search returns -1 when absent, so an activity is never pushed twice.
        if (((Stack) holder.activityStack).search(activity) == -1) {
            ((Stack) holder.activityStack).push(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        TwsLogUtils.logInfo("TwsCaltaVoLifecycleCallback", "onActivityDestroyed activity = " + activity);
        TwsLogUtils.logInfo("ActivityStackManager", "removeActivity activityName == ".concat(activity.getClass().getSimpleName()));
        BluetoothAccountHelper holder = ActivityStackHolder.cache;
        Stack stack = (Stack) holder.activityStack;
        // An empty or missing stack is left untouched.
        if (stack != null && stack.size() > 0) {
            ((Stack) holder.activityStack).remove(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        TwsLogUtils.logInfo("TwsCaltaVoLifecycleCallback", "onActivityPaused activity = " + activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        TwsLogUtils.logInfo("TwsCaltaVoLifecycleCallback", "onActivityResumed activity = " + activity);
        TwsLogUtils.logInfo("ActivityStackManager",
                "setCurrentActivity activityName == ".concat(activity.getClass().getSimpleName()));
        new WeakReference<>(activity);
        TwsLogUtils.logInfo("ActivityStackManager", "setTopActivity activityName == ".concat(activity.getClass().getSimpleName()));
        BluetoothAccountHelper holder = ActivityStackHolder.cache;
        Stack stack = (Stack) holder.activityStack;
        // Only an existing, non-empty stack is reordered. If it is null or empty, the resumed
        // activity is not added.
        if (stack != null && stack.size() > 0) {
            // Not yet tracked, so it is pushed and is already on top.
            if (((Stack) holder.activityStack).search(activity) == -1) {
                ((Stack) holder.activityStack).push(activity);
                return;
            }
            // search() is 1-based from the top; move the activity to the top if it is not there yet
            if (((Stack) holder.activityStack).search(activity) != 1) {
                ((Stack) holder.activityStack).remove(activity);
                ((Stack) holder.activityStack).push(activity);
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        TwsLogUtils.logInfo("TwsCaltaVoLifecycleCallback", "onActivityStarted activity = " + activity);
        if (activity == null) {
            return;
        }
        // Matched by its fully qualified class name, so the dialog is only recognised while its
        // class keeps that exact name.
        if (activity.getClass().getName().equals("com.vivo.tws.privacy.view.PrivacyTermsDialogActivity")) {
            this.listener.onPrivacyDialogShow(true);
        }
        // The count is raised before the foreground check, so overlapping activities keep the app
        // in the foreground. Example: A starts (count 1, foreground on), then B starts (count 2).
        this.startedCount++;
        if (!this.foreground) {
            this.foreground = true;
            TwsLogUtils.logError("TwsCaltaVoLifecycleCallback", "app into forground");
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        TwsLogUtils.logInfo("TwsCaltaVoLifecycleCallback", "onActivityStopped activity = " + activity);
        if (activity == null) {
            return;
        }
        if (activity.getClass().getName().equals("com.vivo.tws.privacy.view.PrivacyTermsDialogActivity")) {
            CaltaVoBeanCase caltaVoBeanCase = this.listener;
            if (caltaVoBeanCase != null) {
                caltaVoBeanCase.onPrivacyDialogShow(false);
            }
        }
        int i = this.startedCount - 1;
        this.startedCount = i;
        // Continuing the example, A stops (count 1) and the method returns here. Only when B also
        // stops (count 0) does foreground turn off.
        if (i > 0) {
            return;
        }
        this.foreground = false;
        TwsLogUtils.logDebug("TwsCaltaVoLifecycleCallback", "app into background ");
    }
}
