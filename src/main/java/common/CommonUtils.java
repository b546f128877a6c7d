package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Byte reading for earbud payloads, preference, permission and event bus helpers.
 */
public final class CommonUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private CommonUtils() {
    }

    /** Makes sure the shared state is set up before a caller reads it. */
    public static void getInstance() {
        appcontext.AppContextHolder.init();
    }

    public static void ensureInit() {
        appcontext.AppContextHolder.init();
    }

    // ---- bytes

    /** Command id as four hex digits, for example 0x0209. */
    public static String commandToString(int command) {
        return String.format("0x%04X", command & 0xFFFF);
    }

    /** Reads length bytes from offset as an unsigned number; littleEndian puts the lowest byte first. */
    public static int readIntWithEndian(byte[] data, int offset, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int index = littleEndian ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (data[index] & 0xFF);
        }
        return value;
    }

    public static int readUnsignedByte(int offset, byte[] data) {
        return data[offset] & 0xFF;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** UTF-8 text of length bytes from offset, cut at the first zero byte and at the array end. */
    public static String bytesToString(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || offset >= data.length || length <= 0) {
            return "";
        }
        int end = Math.min(data.length, offset + length);
        int stop = offset;
        while (stop < end && data[stop] != 0) {
            stop++;
        }
        return new String(data, offset, stop - offset, StandardCharsets.UTF_8);
    }

    public static void copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    // ---- values

    public static boolean asBoolean(Boolean value, boolean defValue) {
        return value != null ? value : defValue;
    }

    public static float asFloat(Object value, float defValue) {
        return value instanceof Number ? ((Number) value).floatValue() : defValue;
    }

    /** Lazy value computed on the first read, without locking. */
    public static <T> Lazy<T> createUnsafeLazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, initializer);
    }

    // ---- preferences

    /** The "tws_config" preferences, which also hold the version-check times. */
    public static SharedPreferences getTwsConfigPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tws_config", Context.MODE_PRIVATE);
    }

    public static void putBooleanPref(String key, boolean value, Context context) {
        getTwsConfigPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putIntPref(String key, int value, Context context) {
        getTwsConfigPrefs(context).edit().putInt(key, value).apply();
    }

    // ---- permissions, views and events

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void makeFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    public static void registerSubscriber(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregisterSubscriber(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
