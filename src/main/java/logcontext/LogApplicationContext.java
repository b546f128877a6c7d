package logcontext;

import android.app.Application;

/**
 * The application for the log code; set in onCreate and cleared in onTerminate.
 */
public final class LogApplicationContext {

    public static Application application;

    private LogApplicationContext() {
    }
}
