/*
 * Defines scan control: active Wi-Fi, BLE or combined scans run for a given time, a stop for all
 * scans, adding or removing BLE and Wi-Fi wake-up configurations, a signal-strength threshold and
 * stored BLE configurations. Configuration calls report their outcome through a BoolCallback.
 */
package com.vivo.aiengine.find.device.sdk;

import app.finddevice.ScanTriggerImpl;

import app.status.BoolCallback;
import app.status.TipState;

import android.content.Context;

import java.util.List;

/**
 * ScanTrigger 调用ai服务进行扫描的入口类
 *
 */
public abstract class ScanTrigger {

    /**
     * create
     *
     */
    public static ScanTrigger create(Context context) {
        // The only factory; it hands the context to a new ScanTriggerImpl on each call, and every
        // scan method is abstract, so all behavior lives in that class.
        return new ScanTriggerImpl(context);
    }

    /**
     * 使用wifi进行主动搜索
     *
     */
    public abstract void triggerWifiScan(long time);

    /**
     * 使用ble进行主动搜索
     *
     */
    public abstract void triggerBleScan(long time);

    /**
     * 使用ble和wifi进行主动搜索
     *
     */
    public abstract void triggerBleAndWifiScan(long time);

    /**
     * 中断所有搜索
     *
     */
    public abstract void quitScan();

    /**
     * 添加ble唤醒配置
     *
     */
    public abstract void addBleScanConfig(List<TipState> scanTypes, BoolCallback result);

    /**
     * 删除ble唤醒配置
     *
     */
    public abstract void removeBleScanConfig(BoolCallback result);

    /**
     * 添加wifi唤醒配置
     *
     */
    public abstract void addWifiScanConfig(List<Object> scanTypes, BoolCallback result);

    /**
     * 删除wifi唤醒配置
     *
     */
    public abstract void removeWifiScanConfig(BoolCallback result);

    /**
     * 设置主动搜索强度，数值越大，设备越近
     *
     */
    public abstract void setGeneralRssi(int rssi, BoolCallback result);

    /**
     * 存储cc广播配置
     *
     */
    public abstract void storeCCBleConfigs(List<TipState> infos, BoolCallback result);

}
