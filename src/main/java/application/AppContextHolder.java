package application;

import android.app.Application;
import android.content.Context;

/**
 * The application, for code that has no context of its own.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;
    public static Context appContext = appcontext.AppContextHolder.getContext();
    public static Context context = appcontext.AppContextHolder.getContext();

    private AppContextHolder() {
    }
}
