package com.vivo.vcodeimpl.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's configuration of one module (mid): its settings and the configuration of each of
 * its events, keyed by event id.
 */
public class ModuleConfig {
    private final String moduleId;
    private boolean empty;
    private Map<String, EventConfig> eventConfig;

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
        if (eventConfig == null || eventId == null) {
            return null;
        }
        return eventConfig.get(eventId);
    }

    public List<EventConfig> getEventConfigs() {
        if (eventConfig == null) {
            return null;
        }
        return new ArrayList<>(eventConfig.values());
    }

    /**
     * The configuration of one event of the module.
     */
    public static class EventConfig {
        private final String eventId;
        private String desenRules;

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
    }
}
