/*
 * Parses a module's configuration from the server's JSON into a ModuleConfig, writes a
 * ModuleConfig back into the same JSON shape, and answers small yes/no checks against the configs
 * that ModuleConfigManager holds. parseModuleConfig starts from the defaults that ModuleConfig and
 * its nested objects already carry and overlays only the keys that are present. toJson writes
 * every field under the key parseModuleConfig reads, so a parsed copy gets the same values back.
 * The process-wide on/off flag is a volatile field, so a write from one thread is seen by readers
 * on other threads.
 */
package com.vivo.vcodeimpl.config;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.net.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The switches read from the module configs, and the configs' JSON form (keys are the field names;
 * the module id is "mid", as in the config server's entries).
 */
public final class ConfigSwitch {
    /**
     * Starts true. setEnabled changes it for the whole process, not for one module.
     */
    private static volatile boolean enabled = true;

    private ConfigSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Whether the current network suits the event: net type 1 wants wifi, any other any network.
     */
    public static boolean isNetworkMatched(Context context, String moduleId, String eventId) {
        // With no network at all, every event fails the check, whatever its config says.
        if (!NetworkUtils.isAvailable()) {
            return false;
        }
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        // A module or event that has no config counts as matched, so events of modules whose
        // config has not arrived yet are not held back.
        ModuleConfig.EventConfig eventConfig = config == null ? null : config.getEventConfig(eventId);
        // Only an event whose netType equals NetworkUtils.TYPE_WIFI is restricted, and then only
        // to Wi-Fi. Any other netType, including the 0 that a missing key parses to, accepts any
        // available network.
        return eventConfig == null || eventConfig.getNetType() != NetworkUtils.TYPE_WIFI || NetworkUtils.isWifi();
    }

    /** The config time of the module's config an event is sent under; null without a config. */
    public static String getSct(String moduleId, String eventId) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        // The result depends only on the module's cTime. A config whose cTime was never set gives
        // the string "0", not null.
        return config == null ? null : String.valueOf(config.getCTime());
    }

    public static boolean isReportEnabled(ModuleConfig config) {
        // A missing config blocks reporting, and so does one marked forbidden.
        return config != null && !config.isForbidden();
    }

    public static boolean isSizeExceeded(long size) {
        // Sizes of zero or below are never exceeded. Larger sizes are clamped to int before the
        // check: 3000000000 becomes 2147483647, so a long above the int range does not wrap to a
        // negative value.
        return size > 0 && !RuleUtil.isLegalFileSize((int) Math.min(size, Integer.MAX_VALUE));
    }

    public static ModuleConfig parseModuleConfig(JSONObject json, boolean cached) throws JSONException {
        // mid is the only required key. getString throws JSONException when it is missing, and no
        // config is returned. Every other key falls back to a default.
        ModuleConfig config = new ModuleConfig(json.getString("mid"));
        config.setModuleVersion(json.optString("moduleVersion", null));
        config.setVersionCode(json.optString("versionCode", null));
        config.setForbidden(json.optBoolean("forbidden"));
        config.setCTime(json.optLong("ctime"));
        config.setPTime(json.optLong("ptime"));
        JSONObject limit = json.optJSONObject("limitConfig");
        // An absent limitConfig object leaves every limit at the LimitConfig defaults. A present
        // object replaces only the keys it holds, and each missing key falls back to the current
        // value; for example {"maxCount":500} gives maxCount 500 and leaves uploadCount at 100.
        if (limit != null) {
            ModuleConfig.LimitConfig l = config.getLimitConfig();
            l.setMaxCount(limit.optInt("maxCount", l.getMaxCount()));
            l.setUploadCount(limit.optInt("uploadCount", l.getUploadCount()));
            l.setUploadThreshold(limit.optInt("uploadThreshold", l.getUploadThreshold()));
            l.setTriggerSize(limit.optInt("triggerSize", l.getTriggerSize()));
            l.setMaxRetries(limit.optInt("maxRetries", l.getMaxRetries()));
            l.setBatteryThreshold(limit.optInt("batteryThreshold", l.getBatteryThreshold()));
            l.setDelayMinutes(limit.optLong("delayMinutes", l.getDelayMinutes()));
            l.setCheckInterval(limit.optInt("checkInterval", l.getCheckInterval()));
        }
        JSONObject rule = json.optJSONObject("reportRule");
        if (rule != null) {
            ModuleConfig.ReportRule r = config.getReportRule();
            // Inside a present reportRule, a missing msisdnRule becomes an empty array and missing
            // model strings become null, while triggerSize keeps its current value. The config
            // object below follows the same pattern.
            r.setMsisdnRule(toInts(rule.optJSONArray("msisdnRule")));
            r.setImmediateModel(rule.optString("immediateModel", null));
            r.setDelayModel(rule.optString("delayModel", null));
            r.setTriggerSize(rule.optInt("triggerSize", r.getTriggerSize()));
        }
        JSONObject sw = json.optJSONObject("config");
        if (sw != null) {
            ModuleConfig.SwitchConfig c = config.getConfig();
            c.setLevels(toInts(sw.optJSONArray("levels")));
            c.setImmediateServerKey(sw.optString("immediateServerKey", null));
            c.setDelayServerKey(sw.optString("delayServerKey", null));
            c.setTriggerSize(sw.optInt("triggerSize", c.getTriggerSize()));
        }
        JSONObject events = json.optJSONObject("eventConfig");
        Map<String, ModuleConfig.EventConfig> map = new HashMap<>();
        if (events != null) {
            Iterator<String> keys = events.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                // getJSONObject throws if an event's value is not a JSON object, and that fails
                // the whole parse rather than skipping the one event.
                JSONObject e = events.getJSONObject(id);
                ModuleConfig.EventConfig ec = new ModuleConfig.EventConfig(id);
                ec.setDesenRules(e.optString("desenRules", null));
                // enabled is the only event flag that defaults to true when absent. Every other
                // flag and number defaults to false or 0.
                ec.setEnabled(e.optBoolean("enabled", true));
                ec.setDefault(e.optBoolean("isDefault"));
                ec.setMsisdnClosed(e.optBoolean("msisdnClosed"));
                ec.setDelayReport(e.optBoolean("delayReport"));
                ec.setState(e.optInt("state"));
                ec.setLevel(e.optInt("level"));
                ec.setMsisdnType(e.optInt("msisdnType"));
                ec.setNetLimit(e.optInt("netLimit"));
                ec.setNetType(e.optInt("netType"));
                ec.setEventType(e.optInt("eventType"));
                ec.setRandomDelay(e.optInt("randomDelay"));
                ec.setSkipUploadFlag(e.optInt("skipUploadFlag"));
                ec.setDelayHours(e.optInt("delayHours"));
                ec.setRegularReportHours(e.optInt("regularReportHours"));
                ec.setDelayTime(e.optLong("delayTime"));
                ec.setTraceFlag(e.optString("traceFlag", null));
                ec.setPreParamsFlag(e.optString("preParamsFlag", null));
                map.put(id, ec);
            }
        }
        config.setEventConfig(map);
        // A reply with no event configs marks the config empty.
        // ModuleConfigManager.handleConfigResponse treats that as no change and keeps the config
        // it already holds.
        config.setEventConfigEmpty(map.isEmpty());
        return config;
    }

    /** The config as JSON; null when it can't be converted. */
    public static JSONObject toJson(ModuleConfig config) {
        // Callers get null instead of an exception, so they must check for null before storing or
        // sending the result.
        try {
            return toJsonObject(config);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject toJsonObject(ModuleConfig config) throws JSONException {
        JSONObject json = new JSONObject();
        // org.json's put removes the key when the value is null, so null strings are left out and
        // read back as null by optString(key, null).
        json.put("mid", config.getModuleId());
        json.put("moduleVersion", config.getModuleVersion());
        json.put("versionCode", config.getVersionCode());
        json.put("forbidden", config.isForbidden());
        json.put("ctime", config.getCTime());
        json.put("ptime", config.getPTime());
        ModuleConfig.LimitConfig l = config.getLimitConfig();
        // The nested objects are always written, even when they hold only defaults, so a parsed
        // copy does not depend on its own defaults matching.
        json.put("limitConfig", new JSONObject().put("maxCount", l.getMaxCount())
                .put("uploadCount", l.getUploadCount()).put("uploadThreshold", l.getUploadThreshold())
                .put("triggerSize", l.getTriggerSize()).put("maxRetries", l.getMaxRetries())
                .put("batteryThreshold", l.getBatteryThreshold()).put("delayMinutes", l.getDelayMinutes())
                .put("checkInterval", l.getCheckInterval()));
        ModuleConfig.ReportRule r = config.getReportRule();
        json.put("reportRule", new JSONObject().put("msisdnRule", toArray(r.getMsisdnRule()))
                .put("immediateModel", r.getImmediateModel()).put("delayModel", r.getDelayModel())
                .put("triggerSize", r.getTriggerSize()));
        ModuleConfig.SwitchConfig c = config.getConfig();
        json.put("config", new JSONObject().put("levels", toArray(c.getLevels()))
                .put("immediateServerKey", c.getImmediateServerKey()).put("delayServerKey", c.getDelayServerKey())
                .put("triggerSize", c.getTriggerSize()));
        JSONObject events = new JSONObject();
        // A config whose event map was never set still gets an empty eventConfig object. That
        // parses back as an empty map, which sets the empty flag.
        if (config.getEventConfig() != null) {
            for (ModuleConfig.EventConfig ec : config.getEventConfig().values()) {
                // Each event is written under its own getEventId, which parseModuleConfig then
                // uses as both the map key and the EventConfig id.
                events.put(ec.getEventId(), new JSONObject().put("desenRules", ec.getDesenRules())
                        .put("enabled", ec.isEnabled()).put("isDefault", ec.isDefault())
                        .put("msisdnClosed", ec.isMsisdnClosed()).put("delayReport", ec.isDelayReport())
                        .put("state", ec.getState()).put("level", ec.getLevel())
                        .put("msisdnType", ec.getMsisdnType()).put("netLimit", ec.getNetLimit())
                        .put("netType", ec.getNetType()).put("eventType", ec.getEventType())
                        .put("randomDelay", ec.getRandomDelay()).put("skipUploadFlag", ec.getSkipUploadFlag())
                        .put("delayHours", ec.getDelayHours()).put("regularReportHours", ec.getRegularReportHours())
                        .put("delayTime", ec.getDelayTime()).put("traceFlag", ec.getTraceFlag())
                        .put("preParamsFlag", ec.getPreParamsFlag()));
            }
        }
        json.put("eventConfig", events);
        return json;
    }

    /**
     * A missing array yields an empty one. Entries that are not numbers become 0, so [1, "x", 4]
     * gives {1, 0, 4}.
     */
    private static int[] toInts(JSONArray array) {
        if (array == null) {
            return new int[0];
        }
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    private static JSONArray toArray(int[] values) {
        // Keeps the values in order, so toInts reads the same array back.
        JSONArray array = new JSONArray();
        for (int v : values) {
            array.put(v);
        }
        return array;
    }
}
