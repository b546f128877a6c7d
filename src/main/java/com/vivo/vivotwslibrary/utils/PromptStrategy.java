/*
 * Time-gap checks for update prompting: each method subtracts a stored timestamp from the current
 * time in milliseconds and reports whether the gap strictly exceeds a fixed window of one, three,
 * seven or thirty days. With TEST false the windows are full days, otherwise seconds to minutes.
 */
package com.vivo.vivotwslibrary.utils;

public class PromptStrategy {
    private static final boolean TEST = false;

    public static final long UNIT_MS_3DAY = TEST ? 1000 * 60 * 1L + 1000 * 30 : 1000L * 60 * 60 * 24 * 3;
    public static final long UNIT_MS_7DAY = TEST ? 1000 * 60 * 3L + 1000 * 30 : 1000L * 60 * 60 * 24 * 7;
    /**
     * The leading 1000L keeps the product in long arithmetic, because the 30-day value of
     * 2,592,000,000 ms would overflow an int.
     */
    public static final long UNIT_MS_30DAY = TEST ? 1000 * 60 * 15L : 1000L * 60 * 60 * 24 * 30;

    public static final long UNIT_MS_24H = TEST ? 1000 * 30L : 1000L * 60 * 60 * 24;

    public static boolean shouldShowNewVersionNotification(long curTime, long lastNotificationTime) {
        return (curTime - lastNotificationTime) > UNIT_MS_3DAY;
    }

    public static boolean shouldForceUpgradeVersion(long curTime, long firstShownTime) {
        return (curTime - firstShownTime) > UNIT_MS_7DAY;
    }

    public static boolean shouldCheckVersion(long curTime, long lastCheckTime) {
        return (curTime - lastCheckTime) > UNIT_MS_24H;
    }

    public static boolean shouldCheckForDiffVersion(long curTime, long lastCheckTime) {
        return (curTime - lastCheckTime) > UNIT_MS_7DAY;
    }

    public static boolean shouldShowNewVersionNotificationExt(long curTime,
            long lastNotificationTime) {
        return (curTime - lastNotificationTime) > UNIT_MS_30DAY;
    }

}
