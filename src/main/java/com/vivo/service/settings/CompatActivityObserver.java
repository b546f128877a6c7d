/*
 * Binder stub that receives activity resume and pause callbacks and keeps the SettingsManager
 * passed in. On resume it only calls getClass on that manager. Pause does nothing.
 */
package com.vivo.service.settings;

import android.content.ComponentName;

import vivo.accessibilityenhance.IActivityObserverCompat;

/**
 * 兼容Activity生命周期观测
 */
public final class CompatActivityObserver extends IActivityObserverCompat.Stub {
    public final SettingsManager manager;

    /**
     * CompatActivityObserver 构造
     */
    public CompatActivityObserver(SettingsManager manager) {
        this.manager = manager;
    }

    @Override
    public void activityResumed(int pid, int uid, ComponentName componentName) {
        this.manager.getClass();
    }

    @Override
    public void activityPaused(int pid, int uid, ComponentName componentName) {
    }
}
