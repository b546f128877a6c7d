package com.vivo.vcodeimpl.utils;

/**
 * Event parameters the SDK adds for the app, such as the user tag set through Tracker.
 */
public final class EventEntityUtil {
    private static volatile String sUserTag;

    private EventEntityUtil() {
    }

    public static void setUserTag(String userTag) {
        sUserTag = userTag;
    }

    public static String getUserTag() {
        return sUserTag;
    }
}
