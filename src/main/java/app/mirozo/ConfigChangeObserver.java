/*
 * Reacts to changes in single system settings by re-reading one value and writing it into the
 * shared GlobalConfig state; the kind passed at construction picks which setting. The context is
 * held only through a weak reference. Once that context has been collected, a change notification
 * calls GlobalConfig.autoUnregister with the same reference instead of reading anything. On a read
 * failure, some kinds keep the previous value and others restore a fixed default.
 */
package app.mirozo;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import device2.TwsUtils;

import java.lang.ref.WeakReference;

public final class ConfigChangeObserver extends ContentObserver {
    /**
     * Selects the branch in onChange: 0 night mode, 1 material level, 2 debug logging switch, 3
     * log flags, 4 power save. Kind 5 and any other value re-evaluate renderEnabled.
     */
    public final int kind;
    /**
     * Supplied by the caller. autoUnregister compares references by identity, so cleanup happens
     * only when this is the same reference object stored in GlobalConfig.contextRef.
     */
    public final WeakReference contextRef;

    public ConfigChangeObserver(Handler handler, WeakReference ctxRef, int kind) {
        super(handler);
        this.kind = kind;
        this.contextRef = ctxRef;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (kind) {
            case 0: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                // A cleared reference means there is no context to read from, so cleanup is
                // requested and this change is ignored.
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                    return;
                }
                try {
                    int defaultValue = 0;
                    String settingKey = "vivo_nightmode_used";
                    boolean useSecureSettings = false;
                    int vivoNightmodeUsed = GlobalConfig.readSetting(defaultValue, ctx, settingKey, useSecureSettings);
                    // Only an exact 1 turns night mode on; the default 0 or any other value, such
                    // as 2, leaves it off.
                    boolean nightMode = vivoNightmodeUsed == 1;
                    // The field is written before listeners are told, so engines refreshed inside
                    // notifyNightMode already see the new value if they read GlobalConfig.
                    GlobalConfig.nightMode = nightMode;
                    GlobalConfig.notifyNightMode(nightMode);
                } catch (Exception e) {
                }
                return;
            }
            case 1: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                    return;
                }
                try {
                    int defaultValue = 2;
                    String settingKey = "vivo_textures_effects_state";
                    boolean useSecureSettings = true;
                    int materialLevel = GlobalConfig.readSetting(defaultValue, ctx, settingKey, useSecureSettings);
                    GlobalConfig.materialLevel = materialLevel;
                    GlobalConfig.refreshRenderers();
                } catch (Exception e) {
                    // On failure the level falls back to 2, the same default the read uses, and
                    // renderers are still refreshed so they pick up the fallback.
                    GlobalConfig.materialLevel = 2;
                    GlobalConfig.refreshRenderers();
                }
                return;
            }
            case 2: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                    return;
                }
                try {
                    int defaultValue = 1;
                    String settingKey = "vivo_touch_light_debug";
                    boolean useSecureSettings = false;
                    // Any nonzero value enables logging, so with the default 1 a missing setting
                    // leaves logging on.
                    boolean debugEnabled = GlobalConfig.readSetting(defaultValue, ctx, settingKey, useSecureSettings) != 0;
                    TwsUtils.logEnabled = debugEnabled;
                } catch (Exception e) {
                }
                return;
            }
            case 3: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                    return;
                }
                try {
                    int defaultValue = 0;
                    String settingKey = "vivo_touch_light_log_flags";
                    boolean useSecureSettings = false;
                    int logFlags = GlobalConfig.readSetting(defaultValue, ctx, settingKey, useSecureSettings);
                    GlobalConfig.applyLogFlags(logFlags);
                } catch (Exception e) {
                    // Unlike the night-mode and power-save branches, a failed read here switches
                    // every log category off by applying 0.
                    GlobalConfig.applyLogFlags(0);
                }
                return;
            }
            case 4: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                    return;
                }
                try {
                    int defaultValue = 1;
                    String settingKey = "power_save_type";
                    boolean useSecureSettings = true;
                    int powerSaveType = GlobalConfig.readSetting(defaultValue, ctx, settingKey, useSecureSettings);
                    // Only the value 2 counts as power-save mode; the default 1 or any other value
                    // means off.
                    boolean powerSaveMode = powerSaveType == 2;
                    GlobalConfig.powerSaveMode = powerSaveMode;
                    GlobalConfig.notifyPowerSaveMode(powerSaveMode);
                } catch (Exception e) {
                }
                return;
            }
            case 5: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                } else {
                    // Rendering depends on two settings, so this branch rereads both instead of
                    // only the one that changed.
                    GlobalConfig.updateRenderEnabled(ctx);
                }
                return;
            }
            default: {
                android.content.Context ctx = (android.content.Context) contextRef.get();
                if (ctx == null) {
                    GlobalConfig.autoUnregister(contextRef);
                } else {
                    GlobalConfig.updateRenderEnabled(ctx);
                }
                return;
            }
        }
    }
}
