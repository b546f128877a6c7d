package i2;

import android.app.Application;
import android.content.Context;

/**
 * The application, for code that has no context of its own.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;

    private AppContextHolder() {
    }
}
