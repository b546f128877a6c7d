package com.vivo.videoeditorsdk.superresolution;

import java.util.List;

import kotlin.jvm.internal.Reflection;

/**
 * Short-named string helpers; the same joins as StringUtils2.
 */
public class StringJoinUtils {

    // kind is a class kind numbered from 1 (class, interface, enum class, enum entry, annotation
    // class, object); enum entries and objects are singletons.
    public static boolean a(int kind) {
        return kind == 4 || kind == 6;
    }

    public static <T> T c(int n, List<T> list) {
        return StringUtils2.getFromEnd(n, list);
    }

    public static String d(int value, String prefix) {
        return StringUtils2.d(value, prefix);
    }

    public static String f(String a, String b) {
        return StringUtils2.f(a, b);
    }

    public static String h(StringBuilder sb, Object value, String suffix) {
        return StringUtils2.appendAndBuild(sb, value, suffix);
    }

    // Appends the Kotlin class of cls; factory is the reflection factory the caller holds.
    public static StringBuilder i(Object factory, Class cls, StringBuilder sb) {
        return sb.append(Reflection.getOrCreateKotlinClass(cls));
    }

    public static StringBuilder j(String a, Object second, Object first, String b, String c) {
        return StringUtils2.newQueryBuilder(a, second, first, b, c);
    }

    public static StringBuilder k(String a, Object value, String b) {
        return StringUtils2.newBuilder(a, value, b);
    }

    // sb + value + sep is added to buf; the result is a new builder holding prefix, to which the
    // caller appends buf.
    public static StringBuilder l(StringBuilder sb, boolean value, String sep, StringBuffer buf, String prefix) {
        sb.append(value);
        sb.append(sep);
        buf.append((CharSequence) sb);
        return new StringBuilder(prefix);
    }

    public static String r(String a, Object b) {
        return a + b;
    }

    public static void o(StringBuilder sb, Object value, String tag) {
        StringUtils2.appendAndLog(sb, value, tag);
    }
}
