/*
 * Wraps the platform VLog logger so every tag is prefixed with VE, and, while debug is on, each
 * message starts with the Class.method(line) of the code that called the logging method. Error,
 * warning and info always log; debug logs only while IS_DEBUG is set, and verbose only while
 * IS_VERBOSE is set. Both flags come from the build type and from system properties read once, by
 * reflection on SystemProperties, when the class loads. Only the debug flag can change later,
 * through enableDebug.
 */
package com.vivo.videoeditorsdk.utils;

import android.os.Build;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import vivo.util.VLog;

public class Logger {
    public static final String AI_AUDIO_DUMP_PCM = "debug.audio.dump.enable";
    public static final boolean IS_ENG = Build.TYPE.equals("eng");
    /**
     * Only the exact value yes turns this on; a failed or null property read gives an empty
     * string, which leaves it off. The key constants declared below are compile-time constants, so
     * they are already usable during this initialization.
     */
    public static final boolean IS_LOG_CTRL_OPEN = "yes".equals(getLogCtrl());
    public static final boolean IS_VERBOSE_LOG_CTRL_OPEN = "yes".equals(getVerboseLogCtrl());
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String KEY_VIVO_VIDEO_EDITOR_SDK_LOG_CTRL = "vivo.media.video_editor_sdk.verbose.log.ctrl";
    private static boolean IS_DEBUG = IS_ENG || IS_LOG_CTRL_OPEN;
    /**
     * Unlike IS_DEBUG, nothing in this class changes this after the class loads.
     */
    private static boolean IS_VERBOSE = IS_ENG || IS_VERBOSE_LOG_CTRL_OPEN;
    private static final String TAG = "VE";

    public static final String __FILE_LINE__() {
        if (IS_DEBUG) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            if (trace.length > 4) {
                StringBuilder s = new StringBuilder();
                String name = trace[4].getClassName();
                s.append(name.substring(name.lastIndexOf(".") + 1));
                s.append('.');
                s.append(trace[4].getMethodName());
                s.append('(');
                s.append(trace[4].getLineNumber());
                s.append(')');
                s.append(" :");
                return s.toString();
            }
            return "";
        }
        return "";
    }

    /**
     * Walks frames outward from index 4, appending Class.method(line) <<< for each after the name
     * prefix. A positive count limits output to count frames when the stack has that many from
     * index 4: count 3 on a 10-frame stack prints frames 4 to 6. Count 0, or a count too large,
     * prints every remaining frame.
     */
    public static String getCallStackTrace(String name, int count) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StringBuilder s = new StringBuilder(name);
        int maxCount = trace.length;
        if (count > 0 && count + 4 <= trace.length) {
            maxCount = count + 4;
        }
        for (int i = 4; i < maxCount; i++) {
            String className = trace[i].getClassName();
            s.append(className.substring(className.lastIndexOf(".") + 1) + "." + trace[i].getMethodName() + "(" + trace[i].getLineNumber() + ") <<< ");
        }
        return s.toString();
    }

    public static final boolean getIsDebug() {
        return IS_DEBUG;
    }

    public static String getLogCtrl() {
        Object getLogCtrl = null;
        try {
            // The property is read with no as its default; a reflection failure is logged and
            // falls through to the null check.
            getLogCtrl = ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", KEY_VIVO_LOG_CTRL, "no");
        } catch (Exception e) {
            VLog.e("VELogger", "getLogCtrl:" + e);
        }
        if (getLogCtrl == null) {
            VLog.e("VELogger", "logCtrl is null");
            return "";
        }
        return (String) getLogCtrl;
    }

    private static String getVerboseLogCtrl() {
        Object getLogCtrl = null;
        try {
            getLogCtrl = ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", KEY_VIVO_VIDEO_EDITOR_SDK_LOG_CTRL, "no");
        } catch (Exception e) {
            VLog.e("VELogger", "getVerboseLogCtrl:" + e);
        }
        if (getLogCtrl == null) {
            VLog.e("VELogger", "getVerboseLogCtrl is null");
            return "";
        }
        return (String) getLogCtrl;
    }

    /**
     * Returns the raw property value, no by default, or an empty string when the read fails;
     * nothing in this class compares it.
     */
    public static String getAudioDumpEnable() {
        Object getTraceEnable = null;
        try {
            getTraceEnable = ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", AI_AUDIO_DUMP_PCM, "no");
        } catch (Exception e) {
            VLog.e("VELogger", "getTraceEnable:" + e);
        }
        if (getTraceEnable == null) {
            VLog.e("VELogger", "getTraceEnable is null");
            return "";
        }
        return (String) getTraceEnable;
    }

    /**
     * Affects d and the location prefix from now on; verbose logging keeps its load-time setting.
     */
    public static void enableDebug(boolean enable) {
        IS_DEBUG = enable;
    }

    public static void e(String tag, String p) {
        VLog.e(StringUtils2.concat("VE", tag), __FILE_LINE__() + p);
    }

    public static void w(String tag, String p) {
        VLog.w(StringUtils2.concat("VE", tag), __FILE_LINE__() + p);
    }

    public static void i(String tag, String p) {
        VLog.i(StringUtils2.concat("VE", tag), __FILE_LINE__() + p);
    }

    public static void d(String tag, String p) {
        if (IS_DEBUG) {
            VLog.d(StringUtils2.concat("VE", tag), __FILE_LINE__() + p);
        }
    }

    public static void v(String tag, String p) {
        if (IS_VERBOSE) {
            VLog.v(StringUtils2.concat("VE", tag), __FILE_LINE__() + p);
        }
    }

    public static void e(String tag, String p, Throwable t) {
        VLog.e(StringUtils2.concat("VE", tag), __FILE_LINE__() + p, t);
    }

    public static void w(String tag, String p, Throwable t) {
        VLog.w(StringUtils2.concat("VE", tag), __FILE_LINE__() + p, t);
    }

    public static void i(String tag, String p, Throwable t) {
        VLog.i(StringUtils2.concat("VE", tag), __FILE_LINE__() + p, t);
    }

    public static String getCallStackTrace(String name) {
        return getCallStackTrace(name, 0);
    }

    /**
     * Prints the 16 floats starting at m[offset] as four rows of four in storage order, so m needs
     * at least offset + 16 elements. Output goes through v and appears only with verbose logging,
     * though the string is built either way.
     */
    public static void printMatirx4x4(String tag, String name, float[] m, int offset) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(":\n");
        sb.append(m[offset]);
        sb.append(" ");
        sb.append(m[offset + 1]);
        sb.append(" ");
        sb.append(m[offset + 2]);
        sb.append(" ");
        sb.append(m[offset + 3]);
        sb.append("\n");
        sb.append(m[offset + 4]);
        sb.append(" ");
        sb.append(m[offset + 5]);
        sb.append(" ");
        sb.append(m[offset + 6]);
        sb.append(" ");
        sb.append(m[offset + 7]);
        sb.append("\n");
        sb.append(m[offset + 8]);
        sb.append(" ");
        sb.append(m[offset + 9]);
        sb.append(" ");
        sb.append(m[offset + 10]);
        sb.append(" ");
        sb.append(m[offset + 11]);
        sb.append("\n");
        sb.append(m[offset + 12]);
        sb.append(" ");
        sb.append(m[offset + 13]);
        sb.append(" ");
        sb.append(m[offset + 14]);
        sb.append(" ");
        sb.append(m[offset + 15]);
        sb.append("\n");
        v(tag, sb.toString());
    }
}
