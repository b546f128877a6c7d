package app.settings2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.debug.DebugParamRegistry;
import app.debug.ParamListener;
import app.debug.ParamMember;
import app.util3.CommonUtils;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;

/**
 * Two roles share this class. Built with a context, it bridges system settings to one effect in
 * debug mode: each effect setting whose key is set in Settings.System is applied to the weakly
 * held effect. The shared instance from getInstance() is the process-wide outline and mesh cache
 * of the trail stroke effects, which keep their entries in its slots.
 */
public final class SettingsBridge {
    /** Process-wide cache of the "se_tl_debug_enable" setting; null until it is read. */
    public static Boolean debugEnabled;
    private static volatile SettingsBridge instance;

    public Object appContext;
    public Object handler;
    public Object listener;
    public Object observer;
    public Object definitions;
    public Object context;
    public Object mainHandler;
    public Object entries;
    public Object settingsCache;
    public volatile boolean detached;
    /** Last value applied per key, so a change notification applies only what changed. */
    private final HashMap<String, String> appliedValues = new HashMap<>();

    private SettingsBridge() {
        this.entries = new HashMap();
        this.settingsCache = new HashMap();
    }

    public SettingsBridge(Context context, MiroZoEffect owner, Handler handler) {
        this.appContext = context.getApplicationContext();
        this.listener = new WeakReference<>(owner);
        this.handler = handler;
        List<ParamMember> members = CommonUtils.buildEffectSettings();
        this.definitions = members != null ? members : new ArrayList<ParamMember>();
    }

    public static SettingsBridge getInstance() {
        if (instance == null) {
            synchronized (SettingsBridge.class) {
                if (instance == null) {
                    instance = new SettingsBridge();
                }
            }
        }
        return instance;
    }

    /** Applies the settings on the bridge's handler, or at once without one. */
    public final void refresh(final boolean force) {
        Handler h = (Handler) handler;
        if (h == null) {
            applySettings(force);
        } else {
            h.post(() -> applySettings(force));
        }
    }

    /**
     * Reads every definition's key from Settings.System and passes set values to the effect:
     * all of them when force is set, else only those that changed since the last pass.
     */
    public final void applySettings(boolean force) {
        if (detached) {
            return;
        }
        ParamListener target = (ParamListener) ((WeakReference) listener).get();
        if (target == null) {
            detach();
            return;
        }
        Context ctx = (Context) appContext;
        if (ctx == null) {
            return;
        }
        ContentResolver resolver = ctx.getContentResolver();
        for (ParamMember member : (List<ParamMember>) definitions) {
            String value;
            try {
                value = Settings.System.getString(resolver, member.key);
            } catch (Throwable e) {
                continue;
            }
            if (value == null || (!force && value.equals(appliedValues.get(member.key)))) {
                continue;
            }
            appliedValues.put(member.key, value);
            if (DebugParamRegistry.applyParam(target, member, value)) {
                target.onParamChanged(member.key, value);
            }
        }
    }

    /** Stops listening; later changes are ignored. */
    public final void detach() {
        if (detached) {
            return;
        }
        detached = true;
        Context ctx = (Context) appContext;
        ContentObserver contentObserver = (ContentObserver) observer;
        if (ctx != null && contentObserver != null) {
            try {
                ctx.getContentResolver().unregisterContentObserver(contentObserver);
            } catch (Throwable e) {
                // already unregistered
            }
        }
        observer = null;
    }
}
