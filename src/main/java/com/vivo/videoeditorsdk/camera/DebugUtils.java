package com.vivo.videoeditorsdk.camera;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * Debug helpers of the camera data path: finishing and logging built messages, and naming dump
 * files.
 */
public class DebugUtils {

    public static class DebugTextFormat {

        /** Appends value to the message and logs it under tag. */
        public static void appendIntAndLog(int value, StringBuilder builder, String tag) {
            builder.append(value);
            Logger.i(tag, builder.toString());
        }

        /** Appends the frame's timestamp to the message and logs it under tag. */
        public static void logSyncFrame(StringBuilder builder, String tag, long timestamp) {
            builder.append(timestamp);
            Logger.i(tag, builder.toString());
        }

        /**
         * The dump file path: prefix, the dump time, then suffix; for example "input-basic-12-"
         * with ".yuv" at 99 gives "input-basic-12-99.yuv".
         */
        public static String buildDumpPath(CharSequence prefix, String suffix, long time) {
            return prefix.toString() + time + suffix;
        }
    }
}
