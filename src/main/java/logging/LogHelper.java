/*
 * Gathers many debug, warning and error entry points that differ mostly in argument order and
 * type, grouped by the layout of their parameters. Plain variants build msg + value, while builder
 * variants append the value to the caller's StringBuilder and log its whole contents, so that
 * builder keeps the added text afterwards. Every debug variant goes through the private d, so
 * changing that one method changes the level or target for all of them. concat and strategyName
 * return a string instead of logging.
 */
package logging;

import logutil.TwsLogUtils;
import pool.Pair2;

/**
 * Joins a message from its parts and writes it under a tag. Each caller passes the message text,
 * the value and the tag in its own order; the tag is always the last string unless named.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /**
     * This is the only debug sink in the class. It puts the tag first, as TwsLogUtils takes it, so
     * the public variants can take the tag last.
     */
    private static void d(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    // message text, value, tag

    public static void logValue(String msg, String value, String tag) {
        // String concatenation turns a null value into the text "null", so ("id=", null, tag) logs
        // "id=null" rather than failing.
        d(tag, msg + value);
    }

    public static void log(String msg, String value, String tag) {
        d(tag, msg + value);
    }

    public static void logText(String msg, String value, String tag) {
        d(tag, msg + value);
    }

    // message text, tag, flag

    public static void logBoolean(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    /**
     * This logValue overload is chosen by the boolean last argument; with a String there, the
     * three-string logValue is picked instead.
     */
    public static void logValue(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logBooleanValue(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logResult(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void printBoolean(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void printWithFlag(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logWithFlag(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logWithBoolean(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logWithBool(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logValueBoolean(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    public static void logFlag(String msg, String tag, boolean value) {
        d(tag, msg + value);
    }

    /**
     * Has the same layout as the flag variants above but writes at warning level, so
     * ("connected=", tag, false) warns "connected=false".
     */
    public static void w(String msg, String tag, boolean value) {
        TwsLogUtils.logWarning(tag, msg + value);
    }

    // value, message text, tag

    public static void logInt(int value, String msg, String tag) {
        // The int is appended after the text even though it is the first parameter: (3, "retry ",
        // tag) logs "retry 3".
        d(tag, msg + value);
    }

    public static void logValue(int value, String msg, String tag) {
        d(tag, msg + value);
    }

    public static void logIntValue(int value, String msg, String tag) {
        d(tag, msg + value);
    }

    public static void logWithInt(int value, String msg, String tag) {
        d(tag, msg + value);
    }

    public static void logWithPrefix(int value, String msg, String tag) {
        d(tag, msg + value);
    }

    public static void logWithValue(Object value, String msg, String tag) {
        d(tag, msg + value);
    }

    public static void logUnsupportedProtocol(Object value, String msg, String tag) {
        // Writes at warning level, not debug. The Object becomes text through string conversion,
        // so a null value prints as "null".
        TwsLogUtils.logWarning(tag, msg + value);
    }

    public static void logInvalidValue(Object value, String msg, String tag) {
        TwsLogUtils.logWarning(tag, msg + value);
    }

    // builder, value, tag: the value is appended to the builder

    public static void appendAndLog(StringBuilder sb, int value, String tag) {
        // The append changes the caller's builder, so two calls with the same builder keep the
        // earlier value: starting from "n=", the values 1 then 2 log "n=1" and then "n=12".
        d(tag, sb.append(value).toString());
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        // A String value also lands here, because no appendAndLog overload takes a builder, a
        // String value and a String tag.
        d(tag, sb.append(value).toString());
    }

    public static void appendAndLog(StringBuilder sb, String tag, long value) {
        // The tag sits in the middle and the long comes last. A call such as (sb, 5, tag) picks
        // the int overload instead, because 5 cannot stand in for a String.
        d(tag, sb.append(value).toString());
    }

    public static void appendLongAndLog(StringBuilder sb, String tag, long value) {
        d(tag, sb.append(value).toString());
    }

    public static void logLong(StringBuilder sb, String tag, long value) {
        d(tag, sb.append(value).toString());
    }

    public static void appendLog(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void log(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logInt(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logCount(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logWithLength(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logAppended(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logWithValue(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logBuilderWithInt(StringBuilder sb, int value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logState(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logValue(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logWithSuffix(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logMessage(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logBuilderString(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logBuilder(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logWithTag(StringBuilder sb, Object value, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logAppend(StringBuilder sb, Object value, String tag) {
        d(tag, sb.append(value).toString());
    }

    /** value, then the builder: the stage number is appended to the message. */
    public static void appendStage(Object stage, StringBuilder sb, String tag) {
        d(tag, sb.append(stage).toString());
    }

    public static void logJoined(StringBuilder sb, String value, String tag) {
        d(tag, sb.append(value).toString());
    }

    // value, builder, tag

    public static void appendAndLog(int value, StringBuilder sb, String tag) {
        // Gives the same output as the builder-first appendAndLog; only the position of the int
        // differs, which keeps the two overloads distinct.
        d(tag, sb.append(value).toString());
    }

    public static void appendIntAndLog(int value, StringBuilder sb, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logIntBuilder(int value, StringBuilder sb, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logValue(int value, StringBuilder sb, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logPosition(int value, StringBuilder sb, String tag) {
        d(tag, sb.append(value).toString());
    }

    public static void logProgramLoaded(int program, StringBuilder sb, String tag) {
        d(tag, sb.append(program).toString());
    }

    public static void logProgramDeleted(int program, StringBuilder sb, String tag) {
        d(tag, sb.append(program).toString());
    }

    // two values with their labels: label1 + value1 + label2 + value2

    public static void logIntPair(int first, int second, String label1, String label2, String tag) {
        // Starting with label1 makes every + a string join, so the two ints are never added
        // together: first 3, second 4, label1 "w=" and label2 " h=" log "w=3 h=4".
        d(tag, label1 + first + label2 + second);
    }

    public static void logValues(int first, int second, String label1, String label2, String tag) {
        d(tag, label1 + first + label2 + second);
    }

    public static void logPair(int first, int second, String label1, String label2, String tag) {
        d(tag, label1 + first + label2 + second);
    }

    public static void logException(String msg, Exception e, String tag) {
        // The exception's own message is appended to msg, so a null getMessage adds "null", and
        // the exception is also passed on for its stack trace. A null e fails on getMessage before
        // anything is logged.
        TwsLogUtils.logErrorWithThrowable(tag, msg + e.getMessage(), e);
    }

    /** tag, method name, message and the exception thrown in it. */
    public static void logError(String tag, String method, String msg, Exception e) {
        // A single space separates method and msg, so "connect" and "failed" give "connect
        // failed".
        TwsLogUtils.logErrorWithThrowable(tag, method + " " + msg, e);
    }

    /** "method: name=value" for one named parameter. */
    public static void logParams(String tag, String method, Pair2 param) {
        // Reads first and second straight off the pair, so a null param throws before logging.
        // With "open", first "mode" and second 2, the line is "open: mode=2".
        d(tag, method + ": " + param.first + "=" + param.second);
    }

    public static String concat(String msg, long value) {
        // Returns the joined text without logging anything; ("size=", 1024L) gives "size=1024".
        return msg + value;
    }

    /** Name of a light radius strategy. */
    public static String strategyName(int strategy) {
        // Any value other than 1 or 2, including 0, yields the four-letter string "null", not a
        // null reference.
        return strategy == 1 ? "TOUCH_POINT_MAX" : strategy == 2 ? "SCREEN_DIAGONAL" : "null";
    }
}
