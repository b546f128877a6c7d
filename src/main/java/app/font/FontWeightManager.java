/*
 * Lazily created singleton that reports whether the secure setting font_weight_adjustment is on.
 * The first checkBoldFontWeight call with a usable context does three things: it reads the
 * setting, keeps the application context, and registers a SettingsObserver for that setting's URI
 * with a main-looper Handler. Later calls return the stored flag without reading the setting
 * again.
 */
package app.font;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.LogJoiner;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.LogUtils2;

import render.effect.SettingsObserver;

/**
 * 字体加粗信息
 */
public final class FontWeightManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile FontWeightManager instance;
    public boolean initialized;
    public Context context;
    public SettingsObserver fontObserver;
    public boolean boldFontEnabled;


    public static FontWeightManager getInstance() {
        if (instance == null) {
            synchronized (FontWeightManager.class) {
                if (instance == null) {
                    FontWeightManager manager = new FontWeightManager();
                    manager.initialized = false;
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public boolean checkBoldFontWeight(Context context) {
        // When FontCallbackAndHelpers.F() is false the result is always false and no observer is
        // registered.
        if (!FontCallbackAndHelpers.F()) {
            return false;
        }

        // initialized is set only once a usable context arrives. A call with a null context
        // therefore leaves it false, and a later call tries again.
        if (initialized) {
            return boldFontEnabled;
        }

        if (context == null || context.getApplicationContext() == null) {
            LogUtils2.log("VFontWeightManger", "context is null");
            return false;
        }

        if (!initialized) {
            initialized = true;
            // The application context is stored instead of the caller's context, so the long-lived
            // singleton does not keep a shorter-lived context reachable.
            context = context.getApplicationContext();
            this.context = context;
            this.boldFontEnabled = readBoldFontWeight(context);
            LogUtils2.log("VFontWeightManger", "isBoldFontWeightOpen init:" + boldFontEnabled);
            fontObserver = new SettingsObserver(this, new Handler(Looper.getMainLooper()), 10);
            this.context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("font_weight_adjustment"), false, fontObserver);
        }
        return boldFontEnabled;
    }



    /**
     * Any non-zero value counts as bold, and a missing setting defaults to 0. An exception while
     * reading is logged and gives false.
     */
    public static boolean readBoldFontWeight(Context context) {
        int isBoldWeight;
        try {
            isBoldWeight = Settings.Secure.getInt(
                    context.getContentResolver(), "font_weight_adjustment", 0);
        } catch (Exception ex) {
            LogJoiner.j(ex, new StringBuilder("isBoldFontWeightOpen error")
                    , "VFontWeightManger");
            return false;
        }
        return isBoldWeight != 0;
    }
}
