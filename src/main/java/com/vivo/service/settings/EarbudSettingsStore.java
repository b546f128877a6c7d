/*
 * Saves earbud settings as Gson JSON in the private preferences file "earbud_settings_sp", keyed
 * by the earbud MAC, and reads stored strings back by key. It also builds a comma-joined setting
 * value from a channel index, adding the spatial mode when it is supported. The context field must
 * be set before getStoredValue or saveSettings runs, because both get the preferences through it.
 */
package com.vivo.service.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudSettings;

import app.compat.ZendeDexUtil;
import app.dongle2.TwsConfigUtils;

/**
 * 设置参数存储
 */
public final class EarbudSettingsStore {
    public Context context;

    /**
     * 读取设置值
     *
     * @param key 存储key
     * @return 设置值
     */
    public String getStoredValue(String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences("earbud_settings_sp", Context.MODE_PRIVATE);
        // A null or empty key returns null. A key that has never been stored returns the empty
        // string.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return sharedPreferences.getString(key, "");
    }

    /**
     * 存储设置信息
     *
     * @param settings 设置信息
     */
    public void saveSettings(EarbudSettings settings) {
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences("earbud_settings_sp", Context.MODE_PRIVATE);
        // The MAC is the storage key, so settings with no attributes or an empty MAC are dropped
        // silently. A later save for the same MAC replaces the earlier one.
        if ((settings.getAttr() == null) || (TextUtils.isEmpty(settings.getAttr().getMac()))) {
            return;
        }
        sharedPreferences.edit().putString(settings.getAttr().getMac(), new Gson().toJson(settings)).apply();
    }

    /**
     * 构建设置值
     *
     * @param macAddress 耳机蓝牙地址
     * @param index      通道调节
     * @param settings   配置
     * @return 最终值
     */
    public static String buildSettingValue(String macAddress, int index, EarbudSettings settings) {
        boolean support = false;
        int spatialMode = settings.getSpatialMode();
        StringBuffer sb = new StringBuffer();
        // 通道调节
        sb.append(index);
        // 是否机型支持智慧空间模式
        EarbudConfig earbudConfig = TwsConfigUtils.getEarbudConfigByAddress(macAddress);
        if (earbudConfig != null && earbudConfig.getFeature() != null
                && earbudConfig.getFeature() != null) {
            // Support needs a feature level of 2 or more, then passes through
            // ZendeDexUtil.isPhoneSupportSpatialMode.
            support = (earbudConfig.getFeature().getZendeDex() >= 2);
            support = ZendeDexUtil.isPhoneSupportSpatialMode(support);
        }
        // 存入智能空间模式
        if (support) {
            // For index 3 and spatial mode 1 on a supported model this gives "3,1". Otherwise it
            // gives just "3".
            sb.append(",").append(spatialMode);
        }
        return sb.toString().trim();
    }
}
