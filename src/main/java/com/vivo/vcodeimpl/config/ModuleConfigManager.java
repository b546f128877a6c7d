package com.vivo.vcodeimpl.config;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the configuration of each module (mid) that the server sent, for the event paths to read.
 */
public class ModuleConfigManager {
    private static final String TAG = RuleUtil.genTag("ModuleConfigManager");

    private final Map<String, ModuleConfig> configs = new ConcurrentHashMap<>();

    private ModuleConfigManager() {
    }

    public static ModuleConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null when no config of this module has arrived yet.
     */
    public ModuleConfig getModuleConfig(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        return configs.get(moduleId);
    }

    public ModuleConfig.EventConfig getEventConfig(String moduleId, String eventId) {
        ModuleConfig config = getModuleConfig(moduleId);
        if (config == null) {
            return null;
        }
        return config.getEventConfig(eventId);
    }

    public void updateConfig(ModuleConfig config) {
        if (config == null || TextUtils.isEmpty(config.getModuleId())) {
            return;
        }
        LogUtil.d(TAG, "update config " + config.getModuleId());
        configs.put(config.getModuleId(), config);
    }

    /**
     * An empty or missing reply keeps the config held so far.
     */
    public void handleConfigResponse(String moduleId, ModuleConfig config) {
        if (config == null || config.isEmpty()) {
            LogUtil.d(TAG, moduleId + " config not changed");
            return;
        }
        updateConfig(config);
    }

    /**
     * Events are stored only while the data partition is not low on space, which Android counts
     * from 5% free.
     */
    public boolean hasEnoughSpace() {
        java.io.File data = Environment.getDataDirectory();
        return data.getUsableSpace() * 20 > data.getTotalSpace();
    }

    private static class SingletonHolder {
        private static final ModuleConfigManager INSTANCE = new ModuleConfigManager();
    }
}
