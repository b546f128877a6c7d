/*
 * Static helpers that join parts by string concatenation into Strings or StringBuilders, pick list
 * items counted from the end, test or trim text, and log through VLog. Many methods only forward
 * to a core helper (newBuilder, newQueryBuilder, append, appendAndBuild, appendFrom, getFromEnd,
 * appendAndLog, appendAndLogError, logConcat), so they give the same result as that helper. No
 * state is kept. Builder helpers append to the caller's builder and return that same instance, so
 * the caller's builder is changed too.
 */
package com.vivo.videoeditorsdk.superresolution;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.List;

import vivo.util.VLog;

/**
 * Shared string helpers: joins parts into Strings or StringBuilders, and logs joined messages.
 * Helpers that take a number first and a text second put the text in front, so
 * withPrefix(5, "0") gives "05".
 */
public class StringUtils2 {

    /**
     * A null part is joined as the text "null", so concat("id=", null) gives "id=null".
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, Object b) {
        return a + b;
    }

    /**
     * The number comes second in the result, so concat(7, "v") gives "v7".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /**
     * String.valueOf makes the first operand a String, so the + chain joins text instead of
     * needing a String type; a null a gives "null".
     */
    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /**
     * The separator is inserted as given and nothing is trimmed, so ("a/", "/", "b") gives "a//b".
     */
    public static String joinPath(Object dir, String separator, String name) {
        return dir + separator + name;
    }

    // (a, second, first, b, c) -> a + first + b + second + c, as a builder
    public static StringBuilder concat(String a, Object second, Object first, String b, String c) {
        // Parts are reordered, so ("id=", 2, 1, "&n=", ";") gives "id=1&n=2;".
        return newQueryBuilder(a, second, first, b, c);
    }

    public static String joinPaths(String dir, String separator, String name) {
        return dir + separator + name;
    }

    public static String wrapMessage(String a, String b, String c) {
        return a + b + c;
    }

    public static String buildKey(String prefix, String value) {
        return prefix + value;
    }

    /**
     * No separator is added, so dir must already end with one: ("/tmp/", "x") gives "/tmp/x", but
     * ("/tmp", "x") gives "/tmpx".
     */
    public static String concatPath(String dir, String name) {
        return dir + name;
    }

    public static String f(String a, String b) {
        return a + b;
    }

    public static String formatCommand(String prefix, String value) {
        return prefix + value;
    }

    public static String prefixWith(String prefix, String value) {
        return prefix + value;
    }

    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }

    /**
     * The name goes first and the index after it: withIndex(2, "track") gives "track2".
     */
    public static String withIndex(int index, String name) {
        return name + index;
    }

    /**
     * This and the prefix-plus-number helpers below all give the same result as concat(int,
     * String).
     */
    public static String d(int value, String prefix) {
        return prefix + value;
    }

    public static String formatWithPrefix(int value, String prefix) {
        return prefix + value;
    }

    public static String formatIdWithPrefix(int value, String prefix) {
        return prefix + value;
    }

    public static String formatCode(int value, String prefix) {
        return prefix + value;
    }

    public static String formatLabel(int value, String prefix) {
        return prefix + value;
    }

    public static String describeUnknown(int value, String prefix) {
        return prefix + value;
    }

    public static String buildDeviceKey(int value, String prefix) {
        return prefix + value;
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    public static String concatNumber(int value, String prefix) {
        return prefix + value;
    }

    // (String, value, String) -> builder holding the three parts, for callers to go on appending.
    public static StringBuilder newBuilder(String a, Object value, String b) {
        // Creates a new builder each time, e.g. ("w=", 1920, "px") holds "w=1920px" and can take
        // further appends.
        return new StringBuilder(a).append(value).append(b);
    }

    public static StringBuilder newBuilder(String a, Object second, Object first, String b, String c) {
        return newQueryBuilder(a, second, first, b, c);
    }

    public static StringBuilder builderOf(String a, Object value, String b) {
        return newBuilder(a, value, b);
    }

    public static StringBuilder buildMessage(String a, Object value, String b) {
        return newBuilder(a, value, b);
    }

    public static StringBuilder concatToBuilder(String a, Object value, String b) {
        return newBuilder(a, value, b);
    }

    public static StringBuilder joinedBuilder(String a, Object value, String b) {
        return newBuilder(a, value, b);
    }

    public static StringBuilder joinThreeParts(String a, Object value, String b) {
        return newBuilder(a, value, b);
    }

    public static StringBuilder appendLabeled(String a, Object value, String b) {
        return newBuilder(a, value, b);
    }

    // (a, second, first, b, c) -> a + first + b + second + c
    public static StringBuilder newQueryBuilder(String a, Object second, Object first, String b, String c) {
        // The fifth-argument order is the core of every query helper: ("id=", 2, 1, "&n=", ";")
        // holds "id=1&n=2;".
        return new StringBuilder(a).append(first).append(b).append(second).append(c);
    }

    public static StringBuilder formatPair(String a, Object second, Object first, String b, String c) {
        return newQueryBuilder(a, second, first, b, c);
    }

    /**
     * Appends to sb in place and returns the same sb, so calls can be chained on the result.
     */
    public static StringBuilder append(StringBuilder sb, Object a, Object b, Object c) {
        return sb.append(a).append(b).append(c);
    }

    public static StringBuilder appendAll(StringBuilder sb, Object a, Object b, Object c) {
        return append(sb, a, b, c);
    }

    public static StringBuilder appendParts(StringBuilder sb, Object a, Object b, Object c) {
        return append(sb, a, b, c);
    }

    public static StringBuilder appendPath(StringBuilder sb, Object a, Object b, Object c) {
        return append(sb, a, b, c);
    }

    /**
     * Same as the three-part form with a fourth part added last.
     */
    public static StringBuilder appendPath(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return append(sb, a, b, c).append(d);
    }

    public static StringBuilder appendFields(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return append(sb, a, b, c).append(d);
    }

    public static StringBuilder appendNameAndValue(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return append(sb, a, b, c).append(d);
    }

    public static StringBuilder appendStringsAndInt(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return append(sb, a, b, c).append(d);
    }

    // (builder, value, suffix) -> the finished String
    public static String appendAndBuild(StringBuilder sb, Object value, String suffix) {
        // Ends the chain: if sb holds "size=", value is 3 and suffix is "", this gives "size=3",
        // and sb keeps the appended text.
        return sb.append(value).append(suffix).toString();
    }

    public static String appendWithSuffix(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String appendToString(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String wrapValue(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String buildString(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String buildPath(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String joinToString(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String joinPathsFromBuilder(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    public static String finishQuery(StringBuilder sb, Object value, String suffix) {
        return appendAndBuild(sb, value, suffix);
    }

    // (start, builder, text) -> builder plus the text from start on
    public static String appendFrom(int start, StringBuilder sb, String text) {
        // Only the tail from start is added: (2, sb holding "x:", "abcd") gives "x:cd". A start
        // below 0 or past text.length() throws StringIndexOutOfBoundsException.
        return sb.append(text.substring(start)).toString();
    }

    public static String appendSubstringFrom(int start, StringBuilder sb, String text) {
        return appendFrom(start, sb, text);
    }

    public static String appendSuffix(int start, StringBuilder sb, String text) {
        return appendFrom(start, sb, text);
    }

    public static String appendTail(int start, StringBuilder sb, String text) {
        return appendFrom(start, sb, text);
    }

    // (n, list) -> the n-th item from the end
    public static <T> T getFromEnd(int n, List<T> list) {
        // The count is from 1 at the end: for [a, b, c], n = 1 gives c and n = 3 gives a. An n of
        // 0 or above the size throws IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    public static <T> T pick(int n, List<T> list) {
        return getFromEnd(n, list);
    }

    public static <T> T pickDevice(int n, List<T> list) {
        return getFromEnd(n, list);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getElement(int n, Object list) {
        // The argument is cast to List, so a non-list throws ClassCastException here; the cast of
        // the item to T is unchecked and can only fail at the caller.
        return (T) getFromEnd(n, (List) list);
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        // Logs at debug level, and the value stays appended in sb after the call.
        VLog.d(tag, sb.append(value).toString());
    }

    public static void logValue(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logConcat(String a, Object value, String tag) {
        // Builds a fresh String, so no builder is changed.
        VLog.d(tag, a + value);
    }

    public static void logJoined(String a, Object value, String tag) {
        logConcat(a, value, tag);
    }

    public static void appendAndLogError(Throwable e, StringBuilder sb, String tag) {
        // The exception's toString (class name and message) is appended and logged at error level.
        VLog.e(tag, sb.append(e).toString());
    }

    public static void logException(Throwable e, StringBuilder sb, String tag) {
        appendAndLogError(e, sb, tag);
    }

    // Logs the detail and returns the exception to throw, carrying the message and error code.
    public static SecurityKeyException createCipherException(Object state, String detail, String message, int code) {
        // The detail goes only to the log under the fixed tag "SecurityKey"; the exception gets
        // message and code.
        VLog.e("SecurityKey", detail);
        // It is returned, not thrown, so the caller must throw it.
        return new SecurityKeyException(message, code);
    }

    public static boolean isEmpty(CharSequence text) {
        // Whitespace-only text counts as non-empty here, unlike isBlank.
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        // trim drops leading and trailing characters up to U+0020, so " \t" is blank.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean containsText(String text, String part) {
        // A null text gives false instead of throwing.
        return text != null && text.contains(part);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && text.startsWith(prefix);
    }

    public static boolean endsWith(String text, String suffix) {
        return text != null && text.endsWith(suffix);
    }

    public static int lastIndexOf(String text, char c) {
        // Gives -1 when c is absent; a null text throws NullPointerException.
        return text.lastIndexOf(c);
    }

    public static String removePrefix(String text, String prefix) {
        // Only one leading copy is removed: ("vv1", "v") gives "v1". Text without the prefix is
        // returned unchanged.
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    public static CharSequence trim(CharSequence text) {
        // Gives a new String as the CharSequence, so edits to the original text do not reach it.
        return text.toString().trim();
    }

    public static CharSequence trimText(CharSequence text) {
        return trim(text);
    }
}
