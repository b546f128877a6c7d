package com.vivo.vcodecommon;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The rules every event must meet before it is recorded: module ids such as "A102", event ids
 * such as "A102|10008" or "A102|1|3|257", positive start times, file data of at most 5 MB, and
 * http(s) file uris.
 */
public final class RuleUtil {
    private static final String TAG_PREFIX = "VCode/";
    private static final Pattern MODULE_ID = Pattern.compile("[A-Za-z0-9_]{1,32}");
    private static final Pattern EVENT_ID = Pattern.compile("[A-Za-z0-9_|.\\-]{1,128}");
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    private RuleUtil() {
    }

    public static String genTag(String name) {
        return TAG_PREFIX + name;
    }

    public static String genTag(Class<?> clazz) {
        return genTag(clazz.getSimpleName());
    }

    public static boolean isLegalModuleId(String moduleId) {
        return moduleId != null && MODULE_ID.matcher(moduleId).matches();
    }

    public static boolean isLegalEventId(String eventId) {
        return eventId != null && EVENT_ID.matcher(eventId).matches();
    }

    public static boolean isLegalStartTime(long startTime) {
        return startTime > 0;
    }

    public static boolean isLegalFileSize(int size) {
        return size > 0 && size <= MAX_FILE_SIZE;
    }

    public static boolean isLegalFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith("http://") || uri.startsWith("https://"));
    }
}
