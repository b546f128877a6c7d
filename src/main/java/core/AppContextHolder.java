package core;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

/**
 * The application, for code that has no context of its own, with the per-device flags and the
 * data handlers registered by vendor id.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;
    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;

    /** Data handlers by vendor id. */
    public static final SparseArray<Object> handlers = new SparseArray<>();

    private AppContextHolder() {
    }

    public static Context getInstance() {
        return appcontext.AppContextHolder.getContext();
    }

    /** Flag of one device: the key is followed by the hash of the device address. */
    public static void putDeviceBoolean(String address, String key, boolean value) {
        appcontext.AppContextHolder.putBoolean(getInstance(), key + address.hashCode(), value);
    }

    public static void register(int vendorId, Object handler) {
        synchronized (handlers) {
            handlers.put(vendorId, handler);
        }
    }
}
