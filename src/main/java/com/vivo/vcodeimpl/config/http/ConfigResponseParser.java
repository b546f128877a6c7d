/*
 * Turns the config server's JSON reply into a list of ModuleConfig objects, one per usable entry
 * of the data array. ModuleConfigRequest creates this parser and passes in its moduleId as url;
 * that value is used only when reporting an empty reply to QualityEventReporter. Each entry's
 * pstatus and cstatus flags decide what happens to it. The parsed config is kept whole, merged
 * with the copy ModuleConfigManager has cached, or replaced by an empty placeholder that carries
 * only the module id.
 */
package com.vivo.vcodeimpl.config.http;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.http.HttpResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponseParser implements HttpResponseParser<List<ModuleConfig>> {
    private static final String TAG = RuleUtil.genTag("ConfigResponseParser");
    /**
     * Holds whatever string the caller passed in, which ModuleConfigRequest fills with the module
     * id; it is read only for the quality report below.
     */
    private final String url;
    public ConfigResponseParser(String url) {
        this.url = url;
    }

    @Override
    public List<ModuleConfig> parse(JSONObject response) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "config response = " + response.toString());
        }
        JSONArray array = response.optJSONArray("data");
        // A missing or empty data array is reported and yields null rather than an empty list, so
        // callers must handle null as well as an empty result.
        if (array == null || array.length() == 0) {
            QualityEventReporter.getInstance().report(url, 3);
            return null;
        }
        List<ModuleConfig> configs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null) {
                // Entries that are not JSON objects are skipped without any placeholder.
                continue;
            }
            String pStatus = jsonObject.optString("pstatus");
            String cStatus = jsonObject.optString("cstatus");

            // Only the exact string "1" counts as set. optString returns an empty string for a
            // missing key, so an absent flag reads as not set.
            boolean pUpdate = "1".equals(pStatus);
            boolean cUpdate = "1".equals(cStatus);

            if (pUpdate || cUpdate) {
                ModuleConfig moduleConfig;
                try {
                    moduleConfig = ConfigSwitch.parseModuleConfig(jsonObject, false);
                } catch (JSONException e) {
                    moduleConfig = null;
                }
                if (moduleConfig == null) {
                    //解析失败，构造一个空的ModuleConfig
                    String moduleId = jsonObject.optString("mid");
                    // Entries without a mid are dropped entirely, because a placeholder needs an
                    // id.
                    if (!TextUtils.isEmpty(moduleId)) {
                        ModuleConfig tmpConfig = new ModuleConfig(moduleId);
                        tmpConfig.setEmpty(true);
                        configs.add(tmpConfig);
                    }
                    continue;
                }
                //两个都是1
                if (pUpdate && cUpdate) {
                    configs.add(moduleConfig);
                } else {
                    //以下情况都是需要合并之前的配置
                    //查询本地已经缓存的模块配置
                    ModuleConfig cachedConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleConfig.getModuleId());
                    // Exactly one flag is 1 at this point. With no cached copy, the freshly parsed
                    // config is added unmerged.
                    if (cachedConfig != null) {
                        //pstatus为1：事件配置沿用缓存的
                        if (pUpdate) {
                            LogUtil.d(TAG, "update module config " + cachedConfig.getModuleId());
                            moduleConfig.setEventConfig(cachedConfig.getEventConfig());
                            // Marks the event part as empty when the cache had none, rather than
                            // leaving only a null event config.
                            moduleConfig.setEventConfigEmpty(cachedConfig.getEventConfig() == null);
                        } else {
                            //cstatus为1：模块配置沿用缓存的
                            LogUtil.d(TAG, "update events config " + cachedConfig.getModuleId());
                            moduleConfig.setLimitConfig(cachedConfig.getLimitConfig());
                            moduleConfig.setReportRule(cachedConfig.getReportRule());
                            moduleConfig.setConfig(cachedConfig.getConfig());
                        }
                    }
                    configs.add(moduleConfig);
                }
            } else {
                //pstatus与cstatus都不为1时，只保留一个空配置
                String key = jsonObject.optString("mid");
                // Same rule as the failure path: no mid, no placeholder.
                if (!TextUtils.isEmpty(key)) {
                    ModuleConfig tmpConfig = new ModuleConfig(key);
                    tmpConfig.setEmpty(true);
                    configs.add(tmpConfig);
                }
            }
        }
        // Order follows the data array. The list can be empty if every entry was skipped.
        return configs;
    }
}
