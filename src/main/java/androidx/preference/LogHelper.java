/*
 * Static forwarders to LogJoiner: each method hands its arguments, in the same order, to one
 * LogJoiner method and returns its result, adding no checks or logic. Several names share one
 * target, so changing a target changes all of its aliases at once.
 */
package androidx.preference;

import com.vivo.vipc.databus.interfaces.AsyncCall;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Readable names for the helpers of {@link LogJoiner}, used by some callers.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void appendBooleanAndLog(StringBuilder builder, boolean value, String tag) {
        LogJoiner.q(builder, value, tag);
    }

    /**
     * requestAsync forwards to the same LogJoiner.b, so both names build the request identically.
     */
    public static AsyncCall createRequest(int action, String serverPkgName, String serverSchema,
                                          String body) {
        return LogJoiner.b(action, serverPkgName, serverSchema, body);
    }

    public static void log(String message, Object value, String tag) {
        LogJoiner.u(message, value, tag);
    }

    /**
     * Shares LogJoiner.w with the StringBuilder overload of logBoolean, so the two are
     * interchangeable.
     */
    public static void logAppendBoolean(StringBuilder builder, boolean value, String tag) {
        LogJoiner.w(builder, value, tag);
    }

    /**
     * The two logBoolean overloads differ: this one calls LogJoiner.v with a message, while the
     * StringBuilder one calls w.
     */
    public static void logBoolean(String message, String tag, boolean value) {
        LogJoiner.v(message, tag, value);
    }

    public static void logBoolean(StringBuilder builder, boolean value, String tag) {
        LogJoiner.w(builder, value, tag);
    }

    public static void logConcat(String message, Object value, String tag) {
        LogJoiner.l(message, value, tag);
    }

    /**
     * logError and logException both call LogJoiner.k, with the same argument order.
     */
    public static void logError(String message, String tag, Throwable throwable) {
        LogJoiner.k(message, tag, throwable);
    }

    /**
     * Same target, LogJoiner.s, as logInvalidValue.
     */
    public static void logErrorWithInt(int value, String message, String tag) {
        LogJoiner.s(value, message, tag);
    }

    public static void logException(String message, String tag, Throwable throwable) {
        LogJoiner.k(message, tag, throwable);
    }

    public static void logFlag(String message, String tag, boolean value) {
        LogJoiner.m(message, tag, value);
    }

    /**
     * logInt and logWithInt here, and logPrefixed and logValue in LogBufferUtils and LogFormat,
     * all reach LogJoiner.x.
     */
    public static void logInt(int value, String message, String tag) {
        LogJoiner.x(value, message, tag);
    }

    /**
     * Passes an int to LogJoiner.h, while logValue passes an Object to the same name.
     */
    public static void logIntWithPrefix(int value, String message, String tag) {
        LogJoiner.h(value, message, tag);
    }

    public static void logInvalidValue(int value, String message, String tag) {
        LogJoiner.s(value, message, tag);
    }

    public static void logThrowable(Throwable throwable, StringBuilder builder, String tag) {
        LogJoiner.t(throwable, builder, tag);
    }

    public static void logValue(Object value, String message, String tag) {
        LogJoiner.h(value, message, tag);
    }

    /**
     * logWithBoolean and logWithFlag both call LogJoiner.z.
     */
    public static void logWithBoolean(StringBuilder builder, boolean value, String tag) {
        LogJoiner.z(builder, value, tag);
    }

    public static void logWithFlag(StringBuilder builder, boolean value, String tag) {
        LogJoiner.z(builder, value, tag);
    }

    public static void logWithInt(int value, String message, String tag) {
        LogJoiner.x(value, message, tag);
    }

    public static void logWithValue(StringBuilder builder, Object value, String tag) {
        LogJoiner.n(builder, value, tag);
    }

    public static boolean r(String path) {
        return LogJoiner.r(path);
    }

    public static AsyncCall requestAsync(int action, String serverPkgName, String serverSchema,
                                         String body) {
        return LogJoiner.b(action, serverPkgName, serverSchema, body);
    }

    /**
     * The same forward to LogJoiner.f as toFloatBuffer in BufferHelper and LogBufferUtils.
     */
    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return LogJoiner.f(buffer);
    }
}
