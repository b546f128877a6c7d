package appcontextprovider;

import android.app.Application;
import android.content.Context;

/**
 * The application, for code that has no context of its own.
 */
public final class AppContextHolder {

    public static Context context = appcontext.AppContextHolder.getContext();

    private AppContextHolder() {
    }
}
