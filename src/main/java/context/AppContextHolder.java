package context;

import android.content.Context;

/**
 * The application, for code that has no context of its own.
 */
public final class AppContextHolder {

    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;

    private AppContextHolder() {
    }

    /** Picks up the application when the holder was first read before it existed. */
    public static void ensureInit() {
        if (context == null) {
            appcontext.AppContextHolder.init();
            context = appcontext.AppContextHolder.getContext();
            appContext = context;
        }
    }
}
