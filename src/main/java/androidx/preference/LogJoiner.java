/*
 * Turns message pieces into one string and writes it to android.util.Log at debug, info, warn or
 * error level, beside a few small builders for an exception, an asynchronous request, a float
 * view, a file check and a property name. The methods keep no state of their own. Helpers that
 * take a StringBuilder append to the caller's builder, which still holds that text after the call,
 * so a builder reused across calls keeps growing.
 */
package androidx.preference;

import android.util.Log;

import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shared helpers that join a message from its parts and log it under a tag, plus a few small
 * builders used in many places.
 */
public final class LogJoiner {

    private LogJoiner() {
    }

    /** Logs the message and returns the exception for the caller to throw. */
    public static SecurityKeyException a(int errorCode, String tag, String logMessage,
                                         String message) {
        // Only logs; the caller must throw the returned exception, and the logged text
        // (logMessage) can differ from the exception's message.
        Log.e(tag, logMessage);
        return new SecurityKeyException(message, errorCode);
    }

    /** An asynchronous call to the given server and schema with the given action and body. */
    public static AsyncCall b(int action, String serverPkgName, String serverSchema, String body) {
        return Request.obtain(serverPkgName, serverSchema).action(action).body(body).asyncCall();
    }

    /**
     * The value sits between prefix and middle, and the builder is returned for more appends:
     * c("a=", ", b=", true) holds "a=true, b=".
     */
    public static StringBuilder c(String prefix, String middle, boolean value) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(middle);
        return builder;
    }

    /** A float view of the buffer in native byte order. */
    public static FloatBuffer f(ByteBuffer buffer) {
        // order() changes the given buffer's byte order in place, so the caller's buffer stays in
        // native order afterwards.
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static void g(Object first, Object second, String prefix, String middle, String tag) {
        // For example g(3, 4, "x=", " y=", tag) logs "x=3 y=4" at debug level; a null part prints
        // as "null".
        Log.d(tag, prefix + first + middle + second);
    }

    public static void h(Object value, String message, String tag) {
        Log.d(tag, message + value);
    }

    /** Appends the colour in hex, then the text. */
    public static void i(int color, StringBuilder builder, String text) {
        // Lowercase hex without leading zeros: 0xFF00FF00 appends "ff00ff00", while 0x0000FF
        // appends only "ff".
        builder.append(Integer.toHexString(color));
        builder.append(text);
    }

    public static void j(Throwable throwable, StringBuilder builder, String tag) {
        // The throwable goes in as its toString text, not its stack trace, and stays appended in
        // the builder.
        builder.append(throwable);
        Log.e(tag, builder.toString());
    }

    public static void k(String message, String tag, Throwable throwable) {
        // Concatenation logs only the throwable's toString text, not the stack trace the
        // three-argument Log.e would print.
        Log.e(tag, message + throwable);
    }

    public static void l(String message, Object value, String tag) {
        Log.i(tag, message + value);
    }

    public static void m(String message, String tag, boolean value) {
        Log.d(tag, message + value);
    }

    public static void n(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static void o(StringBuilder builder, Object value, String tag, String suffix) {
        builder.append(value);
        builder.append(suffix);
        Log.i(tag, builder.toString());
    }

    /**
     * Only appends the four pieces in order; nothing is logged here.
     */
    public static void p(StringBuilder builder, Object first, String second, Object third,
                         String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static void q(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    /** Whether a file or folder exists at the path. */
    public static boolean r(String path) {
        return new File(path).exists();
    }

    public static void s(Object value, String message, String tag) {
        Log.e(tag, message + value);
    }

    public static void t(Throwable throwable, StringBuilder builder, String tag) {
        builder.append(throwable);
        // Same as j, but at warn level.
        Log.w(tag, builder.toString());
    }

    public static void u(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void v(String message, String tag, boolean value) {
        Log.i(tag, message + value);
    }

    public static void w(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        Log.i(tag, builder.toString());
    }

    public static void x(Object value, String message, String tag) {
        Log.i(tag, message + value);
    }

    public static void y(String message, Object value, String tag) {
        Log.w(tag, message + value);
    }

    public static void z(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        Log.i(tag, builder.toString());
    }

    public static void A(Object value, String message, String tag) {
        Log.d(tag, message + value);
    }

    /** The name of a binding mode's property: 1 and 2 translate, 3 and 4 scale. */
    public static String B(int mode) {
        // Any other mode, including 0 and negatives, yields the four-letter string "null", not a
        // null reference.
        switch (mode) {
            case 1:
                return "TRANSLATION_X";
            case 2:
                return "TRANSLATION_Y";
            case 3:
                return "SCALE_X";
            case 4:
                return "SCALE_Y";
            default:
                return "null";
        }
    }
}
