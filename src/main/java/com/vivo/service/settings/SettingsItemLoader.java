package com.vivo.service.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏配置列表，首次注册监听时从raw资源加载
 */
public final class SettingsItemLoader {
    public static final String TAG = "SettingsItemLoader";

    /**
     * Filled once from the raw json; stays empty after a parse failure.
     */
    public static final List<GameInfo> items = new CopyOnWriteArrayList<>();
}
