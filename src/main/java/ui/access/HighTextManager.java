/*
 * Reports whether the system high-text-contrast accessibility setting is on, through one lazily
 * created process-wide instance. The first query with a usable context caches the application
 * context, reads the setting once and registers a SettingsObserver on its secure-settings URI.
 * Later queries return the stored flag.
 */
package ui.access;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.HighTextUtils;
import com.torviria.core.utils.LogUtils2;
import render.effect.SettingsObserver;

public final class HighTextManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static HighTextManager instance;
    public boolean initialized;
    public boolean highTextOpen;
    public Object observer;
    public Object appContext;

    public static HighTextManager getInstance() {
        if (instance == null) {
            synchronized (HighTextManager.class) {
                if (instance == null) {
                    HighTextManager manager = new HighTextManager();
                    manager.initialized = false;
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * A null context, or one with no application context, returns false and leaves the manager
     * uninitialized, so a later valid call still sets it up. After setup, calls return
     * highTextOpen without rereading the setting. The SettingsObserver is given this manager.
     */
    public boolean isHighTextOpen(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            if (!initialized) {
                initialized = true;
                appContext = context.getApplicationContext();
                highTextOpen = HighTextUtils.isHighTextEnabled((Context) appContext);
                LogUtils2.log("VAccessHighTextManager", "isAccessOpen isAccessHighTextOpen:" + highTextOpen);
                // The application context, not the caller's, holds the registration, so it is not
                // tied to an activity's lifetime. The third argument is passed as given.
                observer = new SettingsObserver(this, new Handler(), 3);
                ((Context) appContext).getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor("high_text_contrast_enabled"), false, ((SettingsObserver) observer));
            }
            return highTextOpen;
        } else {
            LogUtils2.log("VAccessHighTextManager", "context is null");
            return false;
        }
    }
}
