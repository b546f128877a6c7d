/*
 * Builds the event ids of the SDK's own lifecycle, account and alert events by joining a module id
 * and a fixed name with '|'.
 */
package com.vivo.vcodecommon.module;

/**
 * The ids of the events the SDK records on its own for a module: "<moduleId>|<event>", for
 * example "A102|launch".
 */
public final class CommonEventUtil {

    private CommonEventUtil() {
    }

    /**
     * No check on moduleId: "A102" with "first_launch" gives "A102|first_launch", and a null id
     * gives "null|first_launch".
     */
    private static String eventId(String moduleId, String name) {
        return moduleId + "|" + name;
    }

    public static String getLaunchEventId(String moduleId) {
        return eventId(moduleId, "launch");
    }

    public static String getExitEventId(String moduleId) {
        return eventId(moduleId, "exit");
    }

    public static String getFirstLaunchEventId(String moduleId) {
        return eventId(moduleId, "first_launch");
    }

    public static String getPubFirstLaunchEventId(String moduleId) {
        return eventId(moduleId, "pub_first_launch");
    }

    public static String getAlertEventId(String moduleId) {
        return eventId(moduleId, "alert");
    }

    public static String getAccountEventId(String moduleId) {
        return eventId(moduleId, "account");
    }
}
