/*
 * Static entry point to config storage: each call maps a module id to the ConfigSPBase that holds
 * configs for that module's type, then forwards to it. getManager caches one store per type for
 * the life of the process. Types with no store make setters do nothing and getters return 0, null
 * or false. clearOldConfigs is separate: it scans the shared_prefs directory for legacy config
 * files and wipes them, but only when a stored SDK version check allows it.
 */
package com.vivo.vcodeimpl.config.sp;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.io.preference.AppPrefs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigSPManager {
    private static final String TAG = RuleUtil.genTag("ConfigSPManager");
    /**
     * Keyed by module type; a concurrent map so several threads can share the lookups.
     */
    private static final Map<Integer, ConfigSPBase> cache = new ConcurrentHashMap<>();

    public static ModuleConfig loadConfig(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            return manager.loadConfig(moduleId);
        }
        // Null covers both a type with no store and a config the store rejects.
        return null;
    }

    public static void saveConfig(String moduleId, ModuleConfig moduleConfig) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            manager.saveConfig(moduleId, moduleConfig);
        }
    }

    public static void saveUpdateTime(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            manager.saveUpdateTime(moduleId);
        }
    }

    public static long getPTime(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            return manager.getPTime(moduleId);
        }
        // 0 stands for both "never set" and "no store for this type".
        return 0;
    }

    public static long getCTime(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            return manager.getCTime(moduleId);
        }
        return 0;
    }

    public static void setCTime(String moduleId, long cTime) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            manager.setCTime(moduleId, cTime);
        }
    }

    public static long getUpdateTime(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            return manager.getUpdateTime(moduleId);
        }
        return 0L;
    }

    public static void setPTime(String moduleId, long pTime) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            manager.setPTime(moduleId, pTime);
        }
    }

    public static void setUpdateCTime(String moduleId, long ctime) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            manager.setUpdateCTime(moduleId, ctime);
        }
    }

    public static void setUpdatePTime(String moduleId, long ptime) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            manager.setUpdatePTime(moduleId, ptime);
        }
    }

    public static long getUpdateCTime(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            return manager.getUpdateCTime(moduleId);
        }
        return 0;
    }

    public static long getUpdatePTime(String moduleId) {
        ConfigSPBase manager = getManager(moduleId);
        if (manager != null) {
            return manager.getUpdatePTime(moduleId);
        }
        return 0;
    }
    /**
     * Writes to whichever store the id F672 maps to, under the plain key F672_load.
     */
    public static void markF672Loaded() {
        final ConfigSPBase manager = getManager("F672");
        if (manager != null) {
            manager.putValue("F672_load", true);
        }
    }

    public static boolean isF672Loaded() {
        final ConfigSPBase manager = getManager("F672");
        if (manager != null) {
            return manager.getBoolean("F672_load", false);
        }
        return false;
    }
    private static ConfigSPBase getManager(String moduleId) {
        // Cache hit first. On a miss, the type's prefix from ModuleIdManager becomes the new
        // store's spName.
        final int type = ModuleIdManager.getModuleType(moduleId);
        ConfigSPBase ret = cache.get(type);
        if (ret != null) {
            return ret;
        }
        final String group = ModuleIdManager.getTypePrefix(type);
        // Types 1 to 3 all use FNKConfigSP, but each is a separate cache key, so each gets its own
        // instance named by its own prefix.
        switch (type) {
            //类型0的模块不保存配置
            case 0:
                // Type 0 and any unlisted type yield null and are never cached, so each call
                // repeats the lookup.
                return null;
            case 1:
            case 2:
            case 3:
                ret = new FNKConfigSP(group);
                break;
            case 4:
                ret = new AppConfigSP(group);
                break;
            case 5:
                ret = new SdkConfigSP(group);
                break;
        }
        if (ret != null) {
            cache.put(type, ret);
        }
        return ret;
    }

    public static void clearOldConfigs() {
        // Runs only when the saved SDK version is below 2438 and MMKV is not in use, since only
        // SharedPreferences XML files are scanned.
        if (AppPrefs.SdkVersionPrefs.getSdkVersion() < 2438L
                && !SystemUtil.isMemoryOptimization(TrackerConfigImpl.getInstance().getContext())) {
            // The version is saved before listing, so it is recorded even when no files are found
            // and the method returns early.
            AppPrefs.SdkVersionPrefs.saveSdkVersion();
            LogUtil.d(TAG, "clear configs");
            List<ConfigSPBase> sps = listConfigFiles();
            if (sps == null) {
                LogUtil.d(TAG, "config is null!");
                return;
            }
            for (ConfigSPBase sp : sps) {
                LogUtil.d(TAG, "clear old config:" + sp.spName);
                // Each store is freshly built, so its constructor, including migration, runs
                // before its file is cleared.
                sp.clearAll();
            }
        }
    }

    private static List<ConfigSPBase> listConfigFiles() {
        List<ConfigSPBase> sps = new ArrayList<>();
        Context context = TrackerConfigImpl.getInstance().getContext();
        // The shared_prefs directory is taken as a sibling of the files directory, under the
        // parent of getFilesDir.
        File privatePath = new File(context.getFilesDir().getPath());
        File prefs = new File(privatePath.getParent(), "shared_prefs");
        String[] fileNames = prefs.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !TextUtils.isEmpty(name) && (name.equals("AppConfigs.xml") || name.equals("SdkConfigs.xml") || name.startsWith("FNKConfigs-"));
            }
        });
        if (fileNames != null && fileNames.length > 0) {
            for (String name : fileNames) {
                if (name.lastIndexOf(".") > 0) {
                    // Strips the extension. For example, FNKConfigs-N.xml becomes FNKConfigs-N and
                    // yields FNKConfigSP("N"), whose getSpName names that same file; matching is
                    // by prefix, so any name beginning FNKConfigs-N maps there too.
                    name = name.substring(0, name.lastIndexOf("."));
                    if (name.equals("AppConfigs")) {
                        sps.add(new AppConfigSP("A"));
                    }
                    if (name.equals("SdkConfigs")) {
                        sps.add(new SdkConfigSP("S"));
                    }
                    if (name.startsWith("FNKConfigs-F")) {
                        sps.add(new FNKConfigSP("F"));
                    }
                    if (name.startsWith("FNKConfigs-N")) {
                        sps.add(new FNKConfigSP("N"));
                    }
                    if (name.startsWith("FNKConfigs-K")) {
                        sps.add(new FNKConfigSP("K"));
                    }
                }
            }
        } else {
            // No matching files, or a null result from File.list, gives null rather than an empty
            // list.
            return null;
        }
        return sps;
    }
}
