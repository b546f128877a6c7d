/*
 * Binder stub that receives activity resume and pause callbacks and keeps the SettingsManager
 * passed in. On resume it only calls getClass on that manager. Pause does nothing.
 */
package com.vivo.service.settings;

import android.content.ComponentName;

import vivo.contentcatcher.IActivityObserver;

/**
 * 主页面Activity生命周期观测
 */
public final class PrimaryActivityObserver extends IActivityObserver.Stub {
    public final SettingsManager manager;

    /**
     * PrimaryActivityObserver 构造
     */
    public PrimaryActivityObserver(SettingsManager manager) {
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
