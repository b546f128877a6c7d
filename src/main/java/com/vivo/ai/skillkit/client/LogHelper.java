package com.vivo.ai.skillkit.client;

/**
 * Appends a float to a message and logs it.
 */
public final class LogHelper {

    public static void appendAndLog(StringBuilder builder, float item, String logTag) {
        ClientUtils.appendFloatAndLog(builder, item, logTag);
    }
}
