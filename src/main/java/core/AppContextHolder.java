package core;

import android.app.Application;
import android.content.Context;

/**
 * The application, for code that has no context of its own, with the per-device flags.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;
    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;

    private AppContextHolder() {
    }

    public static Context getInstance() {
        return appcontext.AppContextHolder.getContext();
    }

    /** Flag of one device: the key is followed by the hash of the device address. */
    public static void putDeviceBoolean(String address, String key, boolean value) {
        appcontext.AppContextHolder.putBoolean(getInstance(), key + address.hashCode(), value);
    }
}
