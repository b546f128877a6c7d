package com.vivo.aiengine.find.device.sdk;

/**
 * 扫描服务开关监听
 *
 */
public interface ISwitchListener {
    /**
     * Told whether the scan service now scans for the caller, so the caller can stop or start its
     * own scanning.
     */
    void onSwitchChange(boolean enabled);
}
