/*
 * Process-wide singleton that builds two activity observers, each pointing back at this manager.
 * It also carries a registered flag that starts false.
 */
package com.vivo.service.settings;

import app.core.ComponentHub;

/**
 * 耳机设置管理器
 *
 */
public final class SettingsManager {
    /**
     * 观测一级Activity
     */
    public final PrimaryActivityObserver observer;
    /**
     * 观测兼容Activity
     */
    public final CompatActivityObserver legacyObserver;
    /**
     * 是否正在监听数据
     */
    public boolean registered = false;

    /**
     * SettingsManager 构造
     */
    public SettingsManager() {
        this.observer = new PrimaryActivityObserver(this);
        this.legacyObserver = new CompatActivityObserver(this);
    }

    public static volatile SettingsManager instance;

    /**
     * 单例方法
     *
     * @return SettingsManager
     */
    public static SettingsManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads. Because the lock is ComponentHub.class, any other code that synchronizes on
        // that class shares this lock.
        if (instance == null) {
            synchronized (ComponentHub.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }
}
