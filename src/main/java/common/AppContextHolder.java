package common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.callback2.ResultCallback2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application, for code that has no context of its own, with the preference, per-device
 * cache, array and layout helpers that go with it.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;
    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;

    /** Values kept for each device while the program runs, by device address. */
    private static final Map<String, Bundle> bundleCache = new ConcurrentHashMap<>();

    /** Handlers that answer received packets (data handler, GAIA plugins), in registration order. */
    public static final List<ResultCallback2> packetHandlers = new CopyOnWriteArrayList<>();

    /** The v1/v2 command ids and the v3 vendor ids each handler registered for. */
    private static final Map<Integer, List<ResultCallback2>> commandHandlers = new ConcurrentHashMap<>();
    private static final Map<Integer, List<ResultCallback2>> vendorHandlers = new ConcurrentHashMap<>();

    private AppContextHolder() {
    }

    /** A handler that gets the received packets carrying this v1/v2 command id. */
    public static void registerCommand(int command, ResultCallback2 handler) {
        register(commandHandlers, command, handler);
    }

    /** A handler that gets the received packets of this v3 vendor id. */
    public static void registerVendor(int vendorId, ResultCallback2 handler) {
        register(vendorHandlers, vendorId, handler);
    }

    private static void register(Map<Integer, List<ResultCallback2>> map, int id, ResultCallback2 handler) {
        List<ResultCallback2> handlers = map.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>());
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
        // Each handler is listed once, however many ids it registered.
        if (!packetHandlers.contains(handler)) {
            packetHandlers.add(handler);
        }
    }

    /**
     * Hands a received packet to every handler registered for its command id or its vendor id, in
     * registration order.
     */
    public static void dispatchPacket(packet.Packet packet) {
        List<ResultCallback2> byCommand = commandHandlers.get(packet.getCommand());
        List<ResultCallback2> byVendor = vendorHandlers.get(packet.getVendorId());
        for (ResultCallback2 handler : packetHandlers) {
            if ((byCommand != null && byCommand.contains(handler)) || (byVendor != null && byVendor.contains(handler))) {
                handler.accept(packet);
            }
        }
    }

    public static void init() {
        appcontext.AppContextHolder.init();
        if (context == null) {
            application = appcontext.AppContextHolder.application;
            context = appcontext.AppContextHolder.getContext();
            appContext = context;
        }
    }

    // ---- preferences

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Preferences that hold the per-device values such as first connection times. */
    public static SharedPreferences getDevicePreferences(Context context) {
        return context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static Map<String, Bundle> getBundleCache() {
        return bundleCache;
    }

    /** Value stored for a device in the cache, 0 when there is none. */
    public static int getInt(String address, String key) {
        Bundle bundle = bundleCache.get(address);
        return bundle == null ? 0 : bundle.getInt(key);
    }

    // ---- lists and arrays

    /** Items as a JSON array for the database column, null for no list. */
    public static String convertToString(List<String> items) {
        if (items == null) {
            return null;
        }
        return new Gson().toJson(items);
    }

    /** The JSON array written by convertToString, back as a list; null for null. */
    public static List<String> toOnlineData(String json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }

    public static Object getAt(int index, List list) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static float getOrDefault(float[] values, int index, float defValue) {
        return values == null || index < 0 || index >= values.length ? defValue : values[index];
    }

    public static int getOrDefault(int index, int defValue, int[] values) {
        return values == null || index < 0 || index >= values.length ? defValue : values[index];
    }

    /** Ordinal of an enum value stored as ordinal + 1 (0 stands for none). */
    public static int ordinal(int value) {
        return value - 1;
    }

    // ---- layout binding

    /** Left and right distance of a button from its container edges. */
    public static void applyButtonInset(int inset, View view) {
        appcontext.AppContextHolder.setButtonInset(inset, view);
    }

    public static void setButtonInset(int inset, View view) {
        appcontext.AppContextHolder.setButtonInset(inset, view);
    }

    public static void setButtonWidth(int width, View view) {
        appcontext.AppContextHolder.setLayoutWidth(width, view);
    }

    public static void setPaddingBottom(int bottom, View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }
    /** Name of an IVOR voice session state, for logs. */
    public static String ivorStateName(int state) {
        switch (state) {
            case 0: return "UNAVAILABLE";
            case 1: return "IDLE";
            case 2: return "VOICE_REQUESTING";
            case 3: return "VOICE_REQUESTED";
            case 4: return "VOICE_ENDING";
            case 5: return "VOICE_ENDED";
            case 6: return "ANSWER_STARTING";
            case 7: return "ANSWER_PLAYING";
            case 8: return "ANSWER_ENDING";
            case 9: return "CANCELLING";
            case 10: return "SESSION_CANCELLED";
            default: return "UNKNOWN(" + state + ")";
        }
    }

    /** Name of a loopback assistant state, for logs. */
    public static String loopbackStateName(int state) {
        switch (state) {
            case 0: return "UNINITIALISED";
            case 3: return "STREAMING";
            case 6: return "READY";
            case 7: return "STARTING";
            case 8: return "RESETTING";
            default: return "STATE_" + state;
        }
    }
}
