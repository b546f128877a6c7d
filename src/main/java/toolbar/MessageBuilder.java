/*
 * Static helpers only; the private constructor keeps the class from being instantiated. The
 * prefix/value/suffix builders differ only in name and overload, and each returns a fresh
 * StringBuilder that callers can keep appending to. The append helpers write into a builder the
 * caller owns. The log helpers finish such a builder with a value or an exception message and pass
 * it to Android's Log. The float formulas all compute (a - b) * c + d.
 */
package toolbar;

import android.util.Log;

/**
 * Shared helpers for log messages (a value between a prefix and a suffix), error logging, and
 * the small float formulas that many animations share.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    // ---- prefix + value + suffix ----

    public static StringBuilder build(int value, String prefix, String suffix) {
        // The prefix seeds the builder, so a null prefix throws NullPointerException, while a null
        // suffix is appended as the text "null"; e.g. 7 between "id=" and "," gives "id=7,".
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder build(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * Each flag follows its label: ("a=", true, " b=", false, "") gives "a=true b=false".
     */
    public static StringBuilder build(String first, boolean value1, String second, boolean value2, String third) {
        return new StringBuilder(first).append(value1).append(second).append(value2).append(third);
    }

    public static StringBuilder buildMessage(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildMessage(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildMessage(String first, boolean value1, String second, boolean value2, String third) {
        return new StringBuilder(first).append(value1).append(second).append(value2).append(third);
    }

    public static StringBuilder format(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder format(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder of(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder start(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder begin(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder withInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildWithInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildIndexMessage(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder create(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder concat(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    // ---- appending to a builder ----

    public static void appendPair(float first, float second, String separator, String suffix, StringBuilder builder) {
        // Writes into the caller's builder and returns nothing; 1.5 and 2.0 with "," and ")" add
        // "1.5,2.0)".
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
    }

    /**
     * Returns the text of the whole builder, including what it held before; the builder keeps the
     * appended value and char.
     */
    public static String appendAndClose(StringBuilder builder, float value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String appendWithSuffix(StringBuilder builder, long value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /**
     * Parts are appended in order with no separator; with no parts, the builder's current text is
     * returned unchanged.
     */
    public static String joinToString(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    // ---- logging ----

    public static void appendAndLog(StringBuilder builder, boolean value, String tag) {
        // The value stays in the caller's builder after the debug line is logged.
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static void logError(Exception e, StringBuilder builder, String tag) {
        // An exception without a message adds the text "null".
        builder.append(e.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void logError(String message, Exception e, String tag) {
        // Message and exception text are joined directly, so "failed: " plus "timeout" logs
        // "failed: timeout"; this form leaves no builder changed.
        Log.e(tag, message + e.getMessage());
    }

    public static void appendErrorAndLog(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void logErrorWithBuilder(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void logException(Exception e, String message, String tag) {
        Log.e(tag, message + e.getMessage());
    }

    // ---- float formulas: (a - b) * c + d ----

    public static float interpolate(float end, float start, float fraction, float base) {
        // With end 10, start 2, fraction 0.5 and base 2 this gives 6; passing start as base makes
        // it a plain interpolation from start to end.
        return ((end - start) * fraction) + base;
    }

    public static float lerp(float a, float b, float fraction, float base) {
        return ((a - b) * fraction) + base;
    }

    public static float scaleOffset(float value, float origin, float scale, float base) {
        // Value 5, origin 3, scale 2 and base 10 give 14.
        return ((value - origin) * scale) + base;
    }

    public static float scaleDifference(float a, float b, float scale, float base) {
        return ((a - b) * scale) + base;
    }

    public static float advance(float a, float b, float scale, float base) {
        return ((a - b) * scale) + base;
    }

    /** Folds a float's hash into a running hash: (hash(value) + hash) * multiplier. */
    public static int combineFloatHash(float value, int hash, int multiplier) {
        // Int arithmetic wraps on overflow without an error; 0.0f hashes to 0, so 0.0f with hash 5
        // and multiplier 31 gives 155, while -0.0f hashes differently.
        return (Float.hashCode(value) + hash) * multiplier;
    }
}
