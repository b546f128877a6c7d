package com.vivo.vcodeimpl.config;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.sp.ConfigSPBase;
import com.vivo.vcodeimpl.config.sp.ConfigSPManager;
import com.vivo.vcodeimpl.config.sp.SdkConfigSP;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the configuration of each module (mid) that the server sent, for the event paths to read.
 */
public class ModuleConfigManager {
    private static final String TAG = RuleUtil.genTag("ModuleConfigManager");

    private static final long RETRY_BASE_MILLIS = 60L * 1000L;
    private static final long RETRY_MAX_MILLIS = 60L * 60L * 1000L;
    private static final String KEY_SERVER_URL = "server_url";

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

    /**
     * The config of the event in the first held module config that names it.
     */
    public ModuleConfig.EventConfig findEventConfig(String eventId) {
        for (ModuleConfig config : configs.values()) {
            ModuleConfig.EventConfig eventConfig = config.getEventConfig(eventId);
            if (eventConfig != null) {
                return eventConfig;
            }
        }
        return null;
    }

    public void updateConfig(ModuleConfig config) {
        if (config == null || TextUtils.isEmpty(config.getModuleId())) {
            return;
        }
        LogUtil.d(TAG, "update config " + config.getModuleId());
        configs.put(config.getModuleId(), config);
    }

    /**
     * An empty or missing reply keeps the config held so far; a new one is also saved for the
     * next start.
     */
    public void handleConfigResponse(String moduleId, ModuleConfig config) {
        if (config == null || config.isEmpty()) {
            LogUtil.d(TAG, moduleId + " config not changed");
            return;
        }
        updateConfig(config);
        ConfigSPManager.saveConfig(config.getModuleId(), config);
        ConfigSPManager.saveUpdateTime(config.getModuleId());
    }

    /**
     * The held configs of every module of the key module's type; framework, native and kernel
     * modules ask for their configs together under one key.
     */
    public List<ModuleConfig> getModuleConfigs(String key) {
        int type = ModuleIdManager.getModuleType(key);
        List<ModuleConfig> result = new ArrayList<>();
        for (ModuleConfig config : configs.values()) {
            if (ModuleIdManager.getModuleType(config.getModuleId()) == type) {
                result.add(config);
            }
        }
        return result;
    }

    /**
     * A failed request leaves the held config in place; a module holding none falls back to the
     * config saved the last time.
     */
    public void handleConfigFailure(String moduleId) {
        if (getModuleConfig(moduleId) != null) {
            return;
        }
        ModuleConfig saved = ConfigSPManager.loadConfig(moduleId);
        if (saved != null) {
            LogUtil.d(TAG, moduleId + " use saved config");
            updateConfig(saved);
        }
    }

    /**
     * The wait before the next config request after counter failed ones: one minute, doubled for
     * each failure, at most one hour.
     */
    public long getRetryTime(int counter) {
        if (counter <= 0) {
            return 0L;
        }
        return Math.min(RETRY_BASE_MILLIS << Math.min(counter - 1, 6), RETRY_MAX_MILLIS);
    }

    /**
     * The server address of the SDK's own settings, which every request goes to; null when none
     * is set.
     */
    public static String getServerUrl() {
        return SdkSettingsHolder.SETTINGS.getString(KEY_SERVER_URL, null);
    }

    public static String getConfigUrl() {
        return getServerUrl();
    }

    public static String getEncryptConfigUrl() {
        return getServerUrl();
    }

    /**
     * Events are stored only while the partition of the SDK's data is not low on space, which
     * Android counts from 5% free.
     */
    public boolean hasEnoughSpace() {
        java.io.File data = TrackerConfigImpl.getInstance().getContext().getFilesDir();
        return data.getUsableSpace() * 20 > data.getTotalSpace();
    }

    private static class SingletonHolder {
        private static final ModuleConfigManager INSTANCE = new ModuleConfigManager();
    }

    private static class SdkSettingsHolder {
        private static final ConfigSPBase SETTINGS = new SdkConfigSP("S");
    }
}
