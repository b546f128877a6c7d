/*
 * Holds one module's configuration as the server sends it: module-wide fields, three nested groups
 * of settings, and a map from event id to EventConfig. Each nested group starts with default
 * values set in its field initializers, so a new ModuleConfig is usable before any JSON is
 * applied, and ConfigSwitch.parseModuleConfig overlays only the keys present. The event map stays
 * null until setEventConfig is called, and the lookups treat that case as having no events.
 * Instances are plain mutable holders with no locking.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcodeimpl.constants.ModuleConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's configuration of one module (mid): its settings and the configuration of each of
 * its events, keyed by event id.
 */
public class ModuleConfig {
    /**
     * Final and set only by the constructor. ModuleConfigManager keys its map by this id and
     * ignores configs whose id is empty.
     */
    private final String moduleId;
    /**
     * True when the last parse found no event configs. setEmpty and setEventConfigEmpty both write
     * this same field.
     */
    private boolean empty;
    /**
     * Null until setEventConfig runs. Both getEventConfig(String) and getEventConfigs check for
     * that case.
     */
    private Map<String, EventConfig> eventConfig;
    private String moduleVersion;
    private String versionCode;
    /**
     * While set, reporting is blocked: isValid and ConfigSwitch.isReportEnabled both return false.
     */
    private boolean forbidden;
    private long cTime;
    private long pTime;
    /**
     * These three start as default instances rather than null. That lets parseModuleConfig read
     * current values as fallbacks and lets toJson write them without null checks.
     */
    private LimitConfig limitConfig = new LimitConfig();
    private ReportRule reportRule = new ReportRule();
    private SwitchConfig config = new SwitchConfig();

    /**
     * Only the module id is needed here; every other field keeps its default until set.
     */
    public ModuleConfig(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Has the same effect as setEmpty. ConfigSwitch.parseModuleConfig calls this one, passing
     * whether the parsed event map is empty.
     */
    public void setEventConfigEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * The server's time stamp of the event configs (cTime) and of the module settings (pTime).
     */
    public long getCTime() {
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public long getPTime() {
        return pTime;
    }

    public void setPTime(long pTime) {
        this.pTime = pTime;
    }

    /**
     * A config is valid once it names its module and is not forbidden.
     */
    public boolean isValid() {
        // Only null counts as unnamed here, so an empty-string id still passes this check.
        return moduleId != null && !forbidden;
    }

    public LimitConfig getLimitConfig() {
        return limitConfig;
    }

    public void setLimitConfig(LimitConfig limitConfig) {
        this.limitConfig = limitConfig;
    }

    public ReportRule getReportRule() {
        return reportRule;
    }

    public void setReportRule(ReportRule reportRule) {
        this.reportRule = reportRule;
    }

    public SwitchConfig getConfig() {
        return config;
    }

    public void setConfig(SwitchConfig config) {
        this.config = config;
    }

    public Map<String, EventConfig> getEventConfig() {
        return eventConfig;
    }

    public void setEventConfig(Map<String, EventConfig> eventConfig) {
        this.eventConfig = eventConfig;
    }

    /**
     * Null when the module has no event configs or none for this event id.
     */
    public EventConfig getEventConfig(String eventId) {
        // A null id returns null before the lookup, so a map that rejects null keys is never given
        // one.
        if (eventConfig == null || eventId == null) {
            return null;
        }
        return eventConfig.get(eventId);
    }

    public List<EventConfig> getEventConfigs() {
        if (eventConfig == null) {
            return null;
        }
        // Returns a new list on each call, so callers may sort or change it without touching the
        // held map; the EventConfig objects inside are the same instances.
        return new ArrayList<>(eventConfig.values());
    }

    /**
     * The configuration of one event of the module.
     */
    public static class EventConfig {
        private final String eventId;
        private String desenRules;
        /**
         * Defaults to true, matching parseModuleConfig, which also treats a missing enabled key as
         * true.
         */
        private boolean enabled = true;
        private boolean isDefault;
        private boolean msisdnClosed;
        private boolean delayReport;
        /**
         * The int and long fields default to 0, the value parseModuleConfig gives for a missing
         * key, so a fresh EventConfig and one parsed from {} hold equal numbers.
         */
        private int state;
        private int level;
        private int msisdnType;
        private int netLimit;
        /**
         * ConfigSwitch.isNetworkMatched compares this with NetworkUtils.TYPE_WIFI. Any other value
         * lets the event go out on any available network.
         */
        private int netType;
        private int eventType;
        private int randomDelay;
        private int skipUploadFlag;
        private int delayHours;
        private int regularReportHours;
        private long delayTime;
        private String traceFlag;
        private String preParamsFlag;

        /**
         * The id is fixed at construction; parseModuleConfig stores the config in the module's map
         * under this same id.
         */
        public EventConfig(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }

        /**
         * The desensitization rules: a JSON object mapping an entity key to a method name.
         */
        public String getDesenRules() {
            return desenRules;
        }

        public void setDesenRules(String desenRules) {
            this.desenRules = desenRules;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isMsisdnClosed() {
            return msisdnClosed;
        }

        public void setMsisdnClosed(boolean msisdnClosed) {
            this.msisdnClosed = msisdnClosed;
        }

        public boolean isDelayReport() {
            return delayReport;
        }

        public void setDelayReport(boolean delayReport) {
            this.delayReport = delayReport;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getMsisdnType() {
            return msisdnType;
        }

        public void setMsisdnType(int msisdnType) {
            this.msisdnType = msisdnType;
        }

        public int getNetLimit() {
            return netLimit;
        }

        public void setNetLimit(int netLimit) {
            this.netLimit = netLimit;
        }

        public int getNetType() {
            return netType;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public int getRandomDelay() {
            return randomDelay;
        }

        public void setRandomDelay(int randomDelay) {
            this.randomDelay = randomDelay;
        }

        public int getSkipUploadFlag() {
            return skipUploadFlag;
        }

        public void setSkipUploadFlag(int skipUploadFlag) {
            this.skipUploadFlag = skipUploadFlag;
        }

        public int getDelayHours() {
            return delayHours;
        }

        public void setDelayHours(int delayHours) {
            this.delayHours = delayHours;
        }

        public int getRegularReportHours() {
            return regularReportHours;
        }

        public void setRegularReportHours(int regularReportHours) {
            this.regularReportHours = regularReportHours;
        }

        public long getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(long delayTime) {
            this.delayTime = delayTime;
        }

        public String getTraceFlag() {
            return traceFlag;
        }

        public void setTraceFlag(String traceFlag) {
            this.traceFlag = traceFlag;
        }

        public String getPreParamsFlag() {
            return preParamsFlag;
        }

        public void setPreParamsFlag(String preParamsFlag) {
            this.preParamsFlag = preParamsFlag;
        }
    }

    /**
     * The module's storage and upload limits.
     */
    public static class LimitConfig {
        /**
         * parseModuleConfig falls back to the current value of each field, so these are the values
         * used when the server's limitConfig leaves a key out.
         */
        private int maxCount = 1000;
        private int uploadCount = 100;
        private int uploadThreshold = 100;
        private int triggerSize = 100;
        private int maxRetries = 3;
        private int batteryThreshold = 20;
        private long delayMinutes = 5;
        /**
         * Defaults to ModuleConstants.DEFAULT_RETRY_HOURS, which is 24 hours.
         */
        private int checkInterval = ModuleConstants.DEFAULT_RETRY_HOURS;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getUploadCount() {
            return uploadCount;
        }

        public void setUploadCount(int uploadCount) {
            this.uploadCount = uploadCount;
        }

        public int getUploadThreshold() {
            return uploadThreshold;
        }

        public void setUploadThreshold(int uploadThreshold) {
            this.uploadThreshold = uploadThreshold;
        }

        public int getTriggerSize() {
            return triggerSize;
        }

        public void setTriggerSize(int triggerSize) {
            this.triggerSize = triggerSize;
        }

        public int getMaxRetries() {
            return maxRetries;
        }

        public void setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public int getBatteryThreshold() {
            return batteryThreshold;
        }

        public void setBatteryThreshold(int batteryThreshold) {
            this.batteryThreshold = batteryThreshold;
        }

        public long getDelayMinutes() {
            return delayMinutes;
        }

        public void setDelayMinutes(long delayMinutes) {
            this.delayMinutes = delayMinutes;
        }

        /**
         * Hours between two config checks of the module.
         */
        public int getCheckInterval() {
            return checkInterval;
        }

        public void setCheckInterval(int checkInterval) {
            this.checkInterval = checkInterval;
        }
    }

    /**
     * How the module's single events are reported.
     */
    public static class ReportRule {
        /**
         * Starts as an empty array, never null, so toJson can iterate it. parseModuleConfig also
         * stores an empty array when the key is missing.
         */
        private int[] msisdnRule = new int[0];
        private String immediateModel = null;
        private String delayModel = null;
        /**
         * LimitConfig, ReportRule and SwitchConfig each have their own triggerSize. All three
         * default to 100 and are parsed from their own JSON objects independently.
         */
        private int triggerSize = 100;

        public int[] getMsisdnRule() {
            return msisdnRule;
        }

        public void setMsisdnRule(int[] msisdnRule) {
            this.msisdnRule = msisdnRule;
        }

        public String getImmediateModel() {
            return immediateModel;
        }

        public void setImmediateModel(String immediateModel) {
            this.immediateModel = immediateModel;
        }

        public String getDelayModel() {
            return delayModel;
        }

        public void setDelayModel(String delayModel) {
            this.delayModel = delayModel;
        }

        public int getTriggerSize() {
            return triggerSize;
        }

        public void setTriggerSize(int triggerSize) {
            this.triggerSize = triggerSize;
        }
    }

    /**
     * How the module's trace events are reported.
     */
    public static class SwitchConfig {
        /**
         * Starts as an empty array, like msisdnRule, and for the same reason.
         */
        private int[] levels = new int[0];
        private String immediateServerKey = null;
        private String delayServerKey = null;
        private int triggerSize = 100;

        public int[] getLevels() {
            return levels;
        }

        public void setLevels(int[] levels) {
            this.levels = levels;
        }

        public String getImmediateServerKey() {
            return immediateServerKey;
        }

        public void setImmediateServerKey(String immediateServerKey) {
            this.immediateServerKey = immediateServerKey;
        }

        public String getDelayServerKey() {
            return delayServerKey;
        }

        public void setDelayServerKey(String delayServerKey) {
            this.delayServerKey = delayServerKey;
        }

        public int getTriggerSize() {
            return triggerSize;
        }

        public void setTriggerSize(int triggerSize) {
            this.triggerSize = triggerSize;
        }
    }
}
