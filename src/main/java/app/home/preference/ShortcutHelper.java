package app.home.preference;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * Context for pinning a device shortcut to the launcher.
 */
public final class ShortcutHelper {
    /**
     * Captured once at construction; the application must already be set.
     */
    public final Context context = AppContextHolder.getContext().getApplicationContext();
}
