/*
 * Reads and writes module registry values in a store named modules. These are the registered
 * module lists per kind, the module group string, the soft version, the last update time, the app
 * encrypt type and per-id enc dates. Each method reopens that store itself: MMKV when SystemUtil
 * reports memory optimization, private SharedPreferences otherwise. All access goes through
 * SPUtils, so a setter and its getter meet only through the shared key name. The singleton holds
 * no state; every call takes the Context it needs.
 */
package com.vivo.vcodeimpl.config.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodeimpl.io.mmkv.MmkvPreferences;

public class ModuleSPManager {

    private static final String TAG = RuleUtil.genTag("ModuleSPManager");

    /**
     * Private, so the holder's instance is the only one.
     */
    private ModuleSPManager() {
    }

    public static ModuleSPManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialized, which the JVM
     * does once and in a thread-safe way.
     */
    public static class SingletonHolder {
        private static final ModuleSPManager INSTANCE = new ModuleSPManager();

        public static ModuleSPManager getInstance() {
            return INSTANCE;
        }
    }

    public String getModuleInfo(Context context) {
        // The backing store is chosen again on every call from the context; nothing is cached
        // between calls.
        final SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        // Returns an empty string, not null, when module_info was never written.
        return SPUtils.getString(
                preferences,
                "module_info",
                ""
        );
    }

    public void setModuleInfo(Context context, String moduleIds) {
        final SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        // The caller's string is stored as given, with no parsing or merging; a later call
        // replaces it.
        SPUtils.apply(
                preferences,
                "module_info",
                moduleIds
        );
    }

    /**
     * f_module_info, k_module_info, n_module_info and xr_module_info each follow the module_info
     * pattern and differ only in their key.
     */
    public void setFModuleInfo(Context context, String moduleIds) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "f_module_info",
                moduleIds
        );
    }

    public void setKModuleInfo(Context context, String moduleIds) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "k_module_info",
                moduleIds
        );
    }

    public void setNModuleInfo(Context context, String moduleIds) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "n_module_info",
                moduleIds
        );
    }

    public String getNModuleInfo(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        // Empty string when unset, as for every string getter here.
        return SPUtils.getString(
                preferences, "n_module_info", ""
        );
    }

    public void setXrModuleInfo(Context context, String moduleIds) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "xr_module_info",
                moduleIds
        );
    }

    public String getXrModuleInfo(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getString(
                preferences, "xr_module_info", ""
        );
    }

    /**
     * Defaults to 1 when unset, so a store that was never written reads 1 rather than 0.
     */
    public int getAppEncryptType(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getInt(
                preferences,
                "app_encrypt_type",
                1
        );
    }

    public String getFModuleInfo(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getString(
                preferences, "f_module_info", ""
        );
    }

    public String getKModuleInfo(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getString(
                preferences, "k_module_info", ""
        );
    }

    public void setModuleGroup(Context context, String modules) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "module_group",
                modules
        );
    }

    /**
     * module_group is a single string for all groups; splitting it is left to the caller.
     */
    public String getModuleGroup(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getString(
                preferences, "module_group", ""
        );
    }

    /**
     * Overwrites the previous soft_version value; there is no history.
     */
    public void setSoftVersion(Context context, String softVersion) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "soft_version",
                softVersion
        );
    }

    public String getSoftVersion(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getString(
                preferences, "soft_version", ""
        );
    }

    /**
     * Stored as given; getLastUpdateTime reads 0L until this is first called.
     */
    public void setLastUpdateTime(Context context, long time) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "last_update_time",
                time
        );
    }

    public long getLastUpdateTime(Context context) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getLong(
                preferences,
                "last_update_time",
                0L
        );
    }

    /**
     * Pairs with getAppEncryptType, whose default of 1 applies until this runs.
     */
    public void setAppEncryptType(Context context, int appEncryptType) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "app_encrypt_type",
                appEncryptType
        );
    }

    /**
     * The key is enc_date followed directly by encId with no separator, so encId 7 gives
     * enc_date7. Each id keeps its own date.
     */
    public void setEncDate(Context context, String encDate, String encId) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        SPUtils.apply(
                preferences,
                "enc_date" + encId,
                encDate
        );
    }

    /**
     * Returns an empty string when no date was stored for that id.
     */
    public String getEncDate(Context context, String encId) {
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context) ?
                new MmkvPreferences("modules") :
                context.getSharedPreferences(
                        "modules", Context.MODE_PRIVATE
                );
        return SPUtils.getString(
                preferences, "enc_date" + encId, ""
        );
    }
}
