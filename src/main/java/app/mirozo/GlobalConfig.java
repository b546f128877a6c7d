/*
 * Holds process-wide display settings read from system settings and keeps rendering engines in
 * step with them. refreshSettings loads every value at once, while observers and receivers update
 * single fields and then call refreshRenderers, notifyNightMode or notifyPowerSaveMode. Those walk
 * the weakly held EngineHolder list under listenersLock and prune entries whose holder was
 * collected. Observer and receiver references live in static fields guarded by receiverLock, so
 * autoUnregister can remove them together once the context they were registered with is gone.
 */
package app.mirozo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import app.dalmevik.EngineHolder;
import device2.TwsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class GlobalConfig {
    public static volatile long lastChangeTime;
    public static final Object receiverLock = new Object();
    /**
     * Identity key for cleanup: autoUnregister acts only when handed this exact reference object.
     */
    public static WeakReference contextRef;
    public static volatile boolean autoUnregistered;
    public static ContentObserver blurStateObserver;
    public static ContentObserver nightModeObserver;
    public static ContentObserver materialObserver;
    public static ContentObserver touchDebugObserver;
    public static ContentObserver logFlagsObserver;
    public static ContentObserver powerSaveObserver;
    public static ContentObserver fontScaleObserver;
    public static GeneralEventReceiver userSwitchReceiver;
    // 事件回调对象 -> 弱引用
    public static final ArrayList listeners = new ArrayList();

    /**
     * Guards listeners. Every walk over the list in this class holds it, so pruning dead entries
     * cannot overlap another walk here.
     */
    public static final Object listenersLock = new Object();

    /**
     * These defaults apply until refreshSettings first runs: rendering on, night mode and power
     * save off, material level 2.
     */
    public static volatile boolean renderEnabled = true;
    public static volatile boolean nightMode;
    public static volatile int materialLevel = 2;
    public static volatile boolean powerSaveMode;
    public static volatile boolean initialized;


    /**
     * Returns the integer for settingName from the secure or system table, or defaultValue if the
     * key is absent. The per-user call is tried first; if it throws, a plain read for the calling
     * user is used, and if that also throws, defaultValue is returned. Read errors therefore come
     * back as the default rather than as exceptions.
     */
    public static int readSetting(int defaultValue, Context applicationContext, String settingName, boolean useSecureSettings) {
        int value;
        try {
            if (useSecureSettings) {
                int userId = -2; // UserHandle.USER_CURRENT

                value = Settings.Secure.getIntForUser(applicationContext.getContentResolver(), settingName, defaultValue, userId);
            } else {
                int userId = -2;
                value = Settings.System.getIntForUser(applicationContext.getContentResolver(), settingName, defaultValue, userId);
            }
            TwsUtils.logDebug("[TL-GlobalConfig] getIntForUser ok: key=" + settingName + " value=" + value);
            return value;
        } catch (Exception e) {
            TwsUtils.logInfo("[TL-GlobalConfig] getIntForUser failed for " + settingName + ", fallback to normal: " + e.getMessage());
            try {
                if (useSecureSettings) {
                    return Settings.Secure.getInt(applicationContext.getContentResolver(), settingName, defaultValue);
                }
                return Settings.System.getInt(applicationContext.getContentResolver(), settingName, defaultValue);
            } catch (Exception e1) {
                return defaultValue;
            }
        }
    }

    /**
     * Calls refresh2 on each live engine. Cleared references are removed through the iterator,
     * which avoids a ConcurrentModificationException during the loop.
     */
    public static void refreshRenderers() {
        synchronized (listenersLock) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference ref = (WeakReference) it.next();
                EngineHolder engine = (EngineHolder) ref.get();
                if (engine == null) {
                    it.remove();
                } else {
                    engine.engine.refresh2();
                }
            }
        }
    }

    public static void applyLogFlags(int flags) {
        // Any nonzero value switches every category on and 0 switches them all off. Bits are not
        // inspected individually, so flags 1 and 255 give the same result.
        boolean enabled = flags != 0;
        TwsUtils.traceEnabled = enabled;
        TwsUtils.infoEnabled = enabled;
        TwsUtils.errorEnabled = enabled;
        TwsUtils.verboseEnabled = enabled;
        TwsUtils.fatalEnabled = enabled;
        TwsUtils.warnEnabled = enabled;
        TwsUtils.diagnosticEnabled = enabled;
        TwsUtils.noticeEnabled = enabled;
        TwsUtils.dumpEnabled = enabled;
        TwsUtils.timingEnabled = enabled;
        TwsUtils.debugEnabled = enabled;
    }

    /**
     * Registers without descendant matching, first for all users so that changes made under
     * another user are also seen. If that variant throws, it falls back to ordinary registration
     * for the calling user, and an exception from that fallback propagates to the caller.
     */
    public static void registerObserverAllUsers(Context context, Uri uri, ContentObserver observer) {
        try {
            int userAll = -1;
            context.getContentResolver().registerContentObserver(uri, false, observer, userAll);
            TwsUtils.logDebug("[TL-GlobalConfig] registerContentObserver USER_ALL ok: uri=" + uri);
        } catch (Exception e) {
            TwsUtils.logInfo("[TL-GlobalConfig] registerContentObserver for all users failed, fallback to normal: " + e.getMessage());
            context.getContentResolver().registerContentObserver(uri, false, observer);
        }
    }

    // 兜底
    public static void autoUnregister(WeakReference ref) {
        // Acts only when ref is the reference currently stored in contextRef, compared by
        // identity. A stale reference from an older registration is ignored, so an observer firing
        // late cannot tear down a newer set.
        synchronized (receiverLock) {
            if (contextRef == ref) {
                TwsUtils.logInfo("[TL-GlobalConfig] auto-unregister: non-app context was GC'd");
                Context ctx = (Context) ref.get();
                // When called from an observer, the referent has already been cleared. In that
                // case the unregister calls are skipped and only the static fields are reset.
                if (ctx != null) {
                    // A single try covers every unregistration, so if one throws (for example,
                    // unregisterReceiver for a receiver that is not registered), the rest are
                    // skipped.
                    try {
                        if (blurStateObserver != null) {
                            ContentResolver cr = ctx.getContentResolver();
                            cr.unregisterContentObserver(blurStateObserver);
                        }
                        if (nightModeObserver != null) {
                            ctx.getContentResolver().unregisterContentObserver(nightModeObserver);
                        }
                        if (materialObserver != null) {
                            ctx.getContentResolver().unregisterContentObserver(materialObserver);
                        }
                        if (touchDebugObserver != null) {
                            ctx.getContentResolver().unregisterContentObserver(touchDebugObserver);
                        }
                        if (logFlagsObserver != null) {
                            ctx.getContentResolver().unregisterContentObserver(logFlagsObserver);
                        }
                        if (powerSaveObserver != null) {
                            ctx.getContentResolver().unregisterContentObserver(powerSaveObserver);
                        }
                        if (fontScaleObserver != null) {
                            ctx.getContentResolver().unregisterContentObserver(fontScaleObserver);
                        }
                        if (userSwitchReceiver != null) {
                            ctx.unregisterReceiver(userSwitchReceiver);
                        }
                    } catch (Exception e) {
                        TwsUtils.logInfo("[TL-GlobalConfig] auto-unregister failed: " + e.getMessage());
                    }
                }
                // The fields are cleared whether or not unregistering succeeded.
                // registerUserSwitchReceiver skips its work while its field is set, so it will
                // register again next time.
                blurStateObserver = null;
                nightModeObserver = null;
                materialObserver = null;
                touchDebugObserver = null;
                logFlagsObserver = null;
                powerSaveObserver = null;
                fontScaleObserver = null;
                userSwitchReceiver = null;
                contextRef = null;
                autoUnregistered = false;
            }
        }
    }

    public static void notifyNightMode(boolean z) {
        synchronized (listenersLock) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference ref = (WeakReference) it.next();
                EngineHolder holder = (EngineHolder) ref.get();
                if (holder == null) {
                    it.remove();
                } else {
                    // Engines whose isValidEffectType returns true keep their own night flag and
                    // only the others take the system value; both kinds are refreshed.
                    if (!holder.engine.isValidEffectType()) {
                        holder.engine.systemNight = z;
                    }
                    holder.engine.refresh2();
                }
            }
        }
    }

    public static void notifyPowerSaveMode(boolean z) {
        synchronized (listenersLock) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference ref = (WeakReference) it.next();
                EngineHolder holder = (EngineHolder) ref.get();
                if (holder == null) {
                    it.remove();
                } else {
                    // This is logged once per live engine, not once per change.
                    TwsUtils.logError("[TL-PowerSave] onPowerSaveModeChanged: " + z);
                    holder.engine.refresh2();
                }
            }
        }
    }

    /**
     * Re-reads every setting, each in its own try, so one failing read does not stop the rest.
     * Fields are overwritten without notifying engines; the user-switch receiver compares values
     * before and after and sends the notifications itself.
     */
    public static void refreshSettings(Context context) {
        try {
            int realtimeBlurState = readSetting(1, context, "realtime_blur_state", false);
            int vivoMiroZoState = readSetting(1, context, "vivo_touch_light_state", true);
            // Rendering needs both switches to be nonzero. With the defaults 1 and 1 it is on, and
            // either setting at 0 turns it off.
            renderEnabled = realtimeBlurState != 0 && vivoMiroZoState != 0;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: renderEnabled=" + renderEnabled + " blurState=" + realtimeBlurState + " touchState=" + vivoMiroZoState);
        } catch (Exception e) {
            renderEnabled = false;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: read renderEnabled failed: " + e.getMessage());
        }
        try {
            int vivoNightmodeUsed = readSetting(0, context, "vivo_nightmode_used", false);
            nightMode = vivoNightmodeUsed == 1;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: vivo_nightmode_used=" + vivoNightmodeUsed + " → sNightMode=" + nightMode);
        } catch (Exception e) {
            nightMode = false;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: read nightMode failed: " + e.getMessage());
        }
        try {
            materialLevel = readSetting(2, context, "vivo_textures_effects_state", true);
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: materialLevel=" + materialLevel);
        } catch (Exception e) {
            materialLevel = 2;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: read materialLevel failed: " + e.getMessage());
        }
        try {
            int powerSaveType = readSetting(1, context, "power_save_type", true);
            powerSaveMode = powerSaveType == 2;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: power_save_type=" + powerSaveType + " → sPowerSaveMode=" + powerSaveMode);
        } catch (Exception e) {
            powerSaveMode = false;
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: read powerSaveMode failed: " + e.getMessage());
        }
        try {
            int debugFlag = readSetting(1, context, "vivo_touch_light_debug", false);
            // Unlike the other fields, a failed debug read keeps the previous logEnabled value.
            TwsUtils.logEnabled = debugFlag != 0;
        } catch (Exception e) {
            TwsUtils.logDebug("[TL-GlobalConfig] refreshSettings: read debugFlag failed: " + e.getMessage());
        }
        try {
            int logFlags = readSetting(0, context, "vivo_touch_light_log_flags", false);
            applyLogFlags(logFlags);
        } catch (Exception e) {
            applyLogFlags(0);
        }
    }

    public static void registerUserSwitchReceiver(Context context) {
        // The unlocked check avoids taking the lock on repeat calls. The second check under
        // receiverLock stops two threads from both registering.
        if (userSwitchReceiver == null) {
            synchronized (receiverLock) {
                if (userSwitchReceiver != null) {
                    return;
                }
                // The field is assigned before registration. If registration throws, the field is
                // reset to null so that a later call can retry.
                userSwitchReceiver = new GeneralEventReceiver(0);
                IntentFilter filter = new IntentFilter("android.intent.action.USER_SWITCHED");
                try {
                    int receiverFlags = 2;
                    context.registerReceiver(userSwitchReceiver, filter, receiverFlags);
                    TwsUtils.logDebug("[TL-GlobalConfig] registerUserSwitchReceiver ok");
                } catch (Exception e) {
                    TwsUtils.logInfo("[TL-GlobalConfig] registerUserSwitchReceiver failed: " + e.getMessage());
                    userSwitchReceiver = null;
                }
            }
        }
    }

    /**
     * Recomputes only renderEnabled, from the same two settings refreshSettings uses. Unlike
     * refreshSettings, a failure keeps the previous value, and no engine is notified.
     */
    public static void updateRenderEnabled(Context context) {
        try {
            int realtimeBlurState = readSetting(1, context, "realtime_blur_state", false);
            int vivoMiroZoState = readSetting(1, context, "vivo_touch_light_state", true);
            renderEnabled = realtimeBlurState != 0 && vivoMiroZoState != 0;
            TwsUtils.logDebug("[TL-GlobalConfig] updateRenderEnabled: renderEnabled=" + renderEnabled + " blurState=" + realtimeBlurState + " touchState=" + vivoMiroZoState);
        } catch (Exception e) {
        }
    }
}
