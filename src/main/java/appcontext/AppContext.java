package appcontext;

import android.content.Context;

/**
 * The application context, for code that has no context of its own.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        return AppContextHolder.getContext();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
