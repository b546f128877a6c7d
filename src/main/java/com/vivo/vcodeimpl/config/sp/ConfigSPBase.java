/*
 * Stores one group of module configs, backed by MMKV or by a private SharedPreferences file whose
 * name the subclass supplies. Each module's config is kept as a JSON string under its bare module
 * id. Its timestamps sit in the same store, under keys built by the *Key methods, and every access
 * goes through SPUtils on the single prefs object. Subclasses provide only the file name, the log
 * tag and optionally the update-time key; ConfigSPManager decides which subclass serves a module.
 */
package com.vivo.vcodeimpl.config.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.io.mmkv.MmkvPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigSPBase {
    protected Context context;
    protected String spName;
    /**
     * Chosen once in the constructor; every read and write in this class goes through it.
     */
    protected SharedPreferences prefs;
    public ConfigSPBase(String spName) {
        this.context = TrackerConfigImpl.getInstance().getContext();
        // Assigned before getSpName is called below, because FNKConfigSP builds its file name from
        // spName while this constructor is still running.
        this.spName = spName;
        final boolean isMemoryOpt = SystemUtil.isMemoryOptimization(this.context);
        prefs = isMemoryOpt ? new MmkvPreferences(getSpName()) : context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
        // Needs prefs, so it runs only after the store has been chosen.
        migrateIfNeeded();
    }

    private void migrateIfNeeded() {
        SPUtils.moveSPData(context, prefs, getSpName(), "is_move_sp");
    }

    public abstract String getTag();

    public abstract String getSpName();

    public ModuleConfig loadConfig(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        if (!prefs.contains(moduleId)) { //配置不存在
            return null;
        }
        //SDK事件无需保存配置信息
        if (ModuleIdManager.isFixedModuleId(moduleId)) {
            return null;
        }
        String strData = getString(moduleId, null);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(getTag(), "module " + moduleId + " load config = " + strData);
        }
        if (null == strData) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(strData);
            ModuleConfig moduleConfig = ConfigSwitch.parseModuleConfig(jsonObject, true);
            // A stored config whose own id differs from the requested key is ignored rather than
            // returned.
            if (moduleConfig == null || !moduleId.equals(moduleConfig.getModuleId())) {
                return null;
            } else {
                return moduleConfig;
            }
        } catch (JSONException e) {
            LogUtil.e("VCodeSp", "loadConfig fail " + e);
            //解析错误移除配置项，不然每次都会解析错误
            removeConfig(moduleId);
        }
        // Reached only after a parse failure.
        return null;
    }

    public void saveConfig(String moduleId, ModuleConfig moduleConfig) {
        if (TextUtils.isEmpty(moduleId) || moduleConfig == null) {
            return;
        }
        //SDK事件无需保存配置信息
        if (ModuleIdManager.isFixedModuleId(moduleId)) {
            return;
        }
        // Fixed module ids are never written, matching loadConfig, which never reads them.
        JSONObject jsonObject = ConfigSwitch.toJson(moduleConfig);
        if (null == jsonObject) {
            LogUtil.i(getTag(), "save config error!! convert json return null!");
            return;
        }
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(getTag(), "module " + moduleId + " save config = " + jsonObject.toString());
        }
        // Stored under the bare module id, the same key loadConfig checks with contains.
        putValue(moduleId, jsonObject.toString());
    }

    public void removeConfig(String moduleId) {
        SPUtils.removeKey(prefs, moduleId);
    }

    public void saveUpdateTime(String moduleId) {
        long currentTimeMillis = System.currentTimeMillis();
        // Wall-clock milliseconds; getUpdateTime reads 0 until this has run for the module.
        SPUtils.apply(prefs, updateTimeKey(moduleId), currentTimeMillis);
    }

    public void setCTime(String moduleId, long cTime) {
        SPUtils.apply(prefs, cTimeKey(moduleId), cTime);
    }

    public long getCTime(String moduleId) {
        // Reads 0 when the time was never set.
        return SPUtils.getLong(prefs, cTimeKey(moduleId), 0);
    }

    public void setPTime(String moduleId, long pTime) {
        SPUtils.apply(prefs, pTimeKey(moduleId), pTime);
    }

    public long getPTime(String moduleId) {
        return SPUtils.getLong(prefs, pTimeKey(moduleId), 0);
    }

    public void putValue(String key, Object value) {
        SPUtils.apply(prefs, key, value);
    }

    public void setUpdateCTime(String moduleId, long ctime) {
        SPUtils.apply(prefs, updateCTimeKey(moduleId), ctime);
    }

    public void setUpdatePTime(String moduleId, long ptime) {
        SPUtils.apply(prefs, updatePTimeKey(moduleId), ptime);
    }

    public long getUpdateCTime(String moduleId) {
        return SPUtils.getLong(prefs, updateCTimeKey(moduleId), 0);
    }

    public long getUpdatePTime(String moduleId) {
        return SPUtils.getLong(prefs, updatePTimeKey(moduleId),0);
    }

    public boolean clearAll() {
        // Returns true whatever SPUtils.clearAll does.
        SPUtils.clearAll(prefs);
        return true;
    }

    /**
     * For module id X1 the keys are update_cTime_X1, update_pTime_X1, cTime_X1, pTime_X1 and
     * updateTime_X1, all in the same store as the config itself.
     */
    public String updateCTimeKey(String moduleId) {
        return "update_cTime_" + moduleId;
    }

    public String updatePTimeKey(String moduleId) {
        return "update_pTime_" + moduleId;
    }

    public String cTimeKey(String moduleId) {
        return "cTime_"+moduleId;
    }

    public String pTimeKey(String moduleId) {
        return "pTime_"+moduleId;
    }

    public String getString(String key, String def) {
        return SPUtils.getString(prefs, key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return SPUtils.getBoolean(prefs, key, def);
    }
    /**
     * The only key family a subclass overrides (FNKConfigSP groups it).
     */
    public String updateTimeKey(String moduleId) {
        return "updateTime_" + moduleId;
    }
    public long getUpdateTime(String moduleId) {
        return SPUtils.getLong(prefs, updateTimeKey(moduleId), 0);
    }
}
