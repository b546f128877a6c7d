/*
 * Watches single system settings through a strongly held context. The kind chosen at construction
 * decides which shared GlobalConfig value onChange re-reads and which engine notification follows.
 * Per setting, the logic matches ConfigChangeObserver, but there is no automatic-unregistration
 * path. The one-argument constructor builds a font-scale watcher that kills the process when the
 * scale changes.
 */
package app.mirozo;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;

import device2.TwsUtils;
import logutil.TwsLogUtils;
import util.CommonUtils;

public final class SettingsObserver extends ContentObserver {
    public final int kind;
    public final android.content.Context appContext;

    /**
     * Kinds: 0 and 1 render enabled, 2 night mode, 3 material level, 4 debug switch, 5 log flags,
     * 6 power save; any other value watches font scale.
     */
    public SettingsObserver(Handler handler, android.content.Context context, int i) {
        super(handler);
        this.kind = i;
        this.appContext = context;
    }

    public SettingsObserver(android.content.Context context) {
        // With a null handler, onChange is not posted to a handler's looper but runs on the thread
        // that delivers the notification.
        super(null);
        this.kind = 7;
        // Keeps the application context so the observer does not hold a short-lived context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void onChange(boolean z2) {
        switch (this.kind) {
            case 0: {
                GlobalConfig.updateRenderEnabled(this.appContext);
                return;
            }
            case 1: {
                GlobalConfig.updateRenderEnabled(this.appContext);
                return;
            }
            case 2: {
                try {
                    int vivoNightmodeUsed = GlobalConfig.readSetting(0, this.appContext, "vivo_nightmode_used", false);
                    boolean nightMode = vivoNightmodeUsed == 1;
                    GlobalConfig.nightMode = nightMode;
                    GlobalConfig.notifyNightMode(nightMode);
                } catch (Exception e) {
                }
                return;
            }
            case 3: {
                try {
                    // The read returns 2 when the setting is absent, and the catch also restores
                    // 2, so engines always refresh with some level.
                    int materialLevel = GlobalConfig.readSetting(2, this.appContext, "vivo_textures_effects_state", true);
                    GlobalConfig.materialLevel = materialLevel;
                    GlobalConfig.refreshRenderers();
                } catch (Exception e) {
                    GlobalConfig.materialLevel = 2;
                    GlobalConfig.refreshRenderers();
                }
                return;
            }
            case 4: {
                try {
                    boolean debugEnabled = GlobalConfig.readSetting(1, this.appContext, "vivo_touch_light_debug", false) != 0;
                    TwsUtils.logEnabled = debugEnabled;
                } catch (Exception e) {
                }
                return;
            }
            case 5: {
                try {
                    int logFlags = GlobalConfig.readSetting(0, this.appContext, "vivo_touch_light_log_flags", false);
                    GlobalConfig.applyLogFlags(logFlags);
                } catch (Exception e) {
                    GlobalConfig.applyLogFlags(0);
                }
                return;
            }
            case 6: {
                try {
                    int powerSaveType = GlobalConfig.readSetting(1, this.appContext, "power_save_type", true);
                    boolean powerSaveMode = powerSaveType == 2;
                    GlobalConfig.powerSaveMode = powerSaveMode;
                    GlobalConfig.notifyPowerSaveMode(powerSaveMode);
                } catch (Exception e) {
                }
                return;
            }
            default: {
                android.content.Context context = this.appContext;
                // A missing font_scale reads as 1.0.
                float fontScale = Settings.System.getFloat(context.getContentResolver(), "font_scale", 1.0f);
                TwsLogUtils.logDebug("UiModuleConfig", "font scale change: " + fontScale);
                // The value is compared exactly with the cached scale. A change such as 1.0 to
                // 1.15 updates the cache and then kills this process by its own pid; an equal
                // value does nothing.
                if (fontScale != CommonUtils.scale) {
                    TwsLogUtils.logDebug("UiModuleConfig", "font changed. kill process.");
                    CommonUtils.scale = fontScale;
                    int pid = Process.myPid();
                    Process.killProcess(pid);
                }
                return;
            }
        }
    }
}
