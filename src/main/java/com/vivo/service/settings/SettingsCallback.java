package com.vivo.service.settings;

/**
 * 设置回调
 */
public interface SettingsCallback {

}
