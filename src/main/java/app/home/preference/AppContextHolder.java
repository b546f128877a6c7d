package app.home.preference;

import android.content.Context;

import app.runtime.ApplicationHolder;

public final class AppContextHolder {
    /**
     * Captured once at construction; ApplicationHolder.application must already be set.
     */
    public final Context appContext = ApplicationHolder.application.getApplicationContext();
}
