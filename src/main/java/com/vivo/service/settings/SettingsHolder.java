/*
 * Keeps a final public reference to the EarbudSettingsManager given at construction.
 */
package com.vivo.service.settings;

/**
 * 持有设置管理器引用
 */
public final class SettingsHolder {
    public final EarbudSettingsManager delegate;

    /**
     * SettingsHolder 构造
     */
    public SettingsHolder(EarbudSettingsManager delegate) {
        this.delegate = delegate;
    }
}
