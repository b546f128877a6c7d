/*
 * Builds text from ints, floats, longs, booleans and objects, folds values into running hash
 * codes, and creates exceptions for callers to throw. Helpers that return a StringBuilder start a
 * new builder for further appends. Helpers that take a builder append into the caller's builder
 * and leave it changed, and some of them return its full text. No state is shared between calls.
 */
package androidx.activity;

import android.util.Log;

import java.util.Iterator;

/**
 * Shared helpers that build strings from their parts, fold values into data-class hash codes and
 * create the exceptions that callers throw.
 */
public final class StringConcatHelpers {

    private StringConcatHelpers() {
    }

    /** (b - a) / divisor + base, for example a midpoint. */
    public static int e(int a, int b, int divisor, int base) {
        // Integer division truncates toward zero: e(10, 4, 2, 1) gives 6 / 2 + 1 = 4, and a
        // divisor of 0 throws ArithmeticException.
        return (a - b) / divisor + base;
    }

    public static int d(int value, int hash, int multiplier) {
        // One step of a hash fold: add the value's hash to the running hash, then multiply. For
        // example, d(5, 0, 31) gives 155, and int overflow wraps around.
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int f(int hash, int multiplier, String value) {
        // A null value throws NullPointerException, since hashCode is called on it.
        return (hash + value.hashCode()) * multiplier;
    }

    public static int h(long value, int hash, int multiplier) {
        // Long.hashCode folds the high and low 32 bits together with XOR first, so 1L << 32
        // contributes 1.
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static IllegalStateException i(String message) {
        return new IllegalStateException(message);
    }

    /** The argument is of no type the caller can cast it to. */
    public static ClassCastException j(Object value) {
        // getClass throws NullPointerException for a null value, so a null argument ends here
        // instead of returning the ClassCastException.
        value.getClass();
        return new ClassCastException();
    }

    /** The next element is of no type the caller can cast it to. */
    public static ClassCastException k(Iterator<?> iterator) {
        // Consumes one element of the iterator. An exhausted iterator throws
        // NoSuchElementException, and a null element throws NullPointerException.
        iterator.next().getClass();
        return new ClassCastException();
    }

    public static String l(int first, int second, String prefix, String middle, String suffix) {
        // l(3, 4, "(", ", ", ")") gives "(3, 4)", and a null String part is rendered as "null".
        return prefix + first + middle + second + suffix;
    }

    public static String m(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String n(Object value, StringBuilder builder, String suffix) {
        // The caller's builder keeps the appended value and suffix after the call.
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String o(Object value, String prefix) {
        return prefix + value;
    }

    public static String q(String first, String second, String third) {
        return first + second + third;
    }

    public static String r(StringBuilder builder, Object value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String s(StringBuilder builder, String value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String t(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String u(StringBuilder builder, boolean value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static StringBuilder v(int first, int second, String prefix, String middle,
                                  String suffix) {
        // The constructor takes prefix as the initial content, so a null prefix throws
        // NullPointerException rather than printing "null".
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder w(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder x(String prefix, float first, String middle, float second,
                                  String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        // Floats are appended in Float.toString form, so 1f prints as "1.0".
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder y(String prefix, long value, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder z(String start, String next) {
        StringBuilder builder = new StringBuilder(start);
        builder.append(next);
        return builder;
    }

    /** Fails with a NullPointerException when the value is null. */
    public static void B(Object value) {
        value.getClass();
    }

    public static void C(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        // The logged message is the builder's whole text at debug level, including anything
        // appended before this call.
        Log.d(tag, builder.toString());
    }

    public static void D(StringBuilder builder, int first, String middle, int second,
                         String suffix) {
        // Returns nothing, so the result shows only in the caller's builder.
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
    }

    /** Appends the colour, then the label of the next field. */
    public static void E(StringBuilder builder, String label, long color) {
        // PackedColor.i renders the upper 32 ARGB bits as "Color(red, green, blue, alpha, sRGB
        // IEC61966-2.1)", with each component divided by 255.
        builder.append(androidx.compose.ui.graphics.PackedColor.i(color));
        builder.append(label);
    }
}
