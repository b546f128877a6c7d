/*
 * Keeps a static map of MiroZoConfig presets keyed by ParamKey and looks them up with fallbacks.
 * The static block fills it for levels 0 to 3 with scene 0 and hdr off, adding base and vibrant
 * presets for day and night. lookup asks findExact for the exact key, and findExact retries with
 * hdr cleared when that misses. If scene was not 0, lookup then repeats the search with scene 0. A
 * hit returns the result of copy() on the stored preset. The keys these lookups build always have
 * vibrancy set to false.
 */
package app.gesture;

import app.analytics.DeviceHelper;

import mirozo.MiroZoConfig;

import java.util.HashMap;

public abstract class ParamTable
{
    /**
     * Public shared map; in the shown code, only the static initializer writes to it, and it adds
     * only keys with hdr=false and scene=0.
     */
    public static final HashMap<ParamKey, MiroZoConfig> paramTable;

    static {
        paramTable = new HashMap<>();
        int level = 0;
        // Levels 0 through 3 inclusive each get four entries, one for each night and vibrancy
        // combination, so the table ends with sixteen keys.
        while (level <= 3) {
            MiroZoConfig multiColorCircleConfig = ParamTable.createBaseParams(false);
            ParamTable.paramTable.put(new ParamKey(level, 0, false, false, false), multiColorCircleConfig);
            MiroZoConfig multiColorCircleConfig2 = ParamTable.createBaseParams(true);
            ParamTable.paramTable.put(new ParamKey(level, 0, false, true, false), multiColorCircleConfig2);
            MiroZoConfig vibrantConfig = ParamTable.createVibrantParams(false);
            ParamTable.paramTable.put(new ParamKey(level, 0, false, false, true), vibrantConfig);
            MiroZoConfig vibrantConfig2 = ParamTable.createVibrantParams(true);
            ParamTable.paramTable.put(new ParamKey(level, 0, false, true, true), vibrantConfig2);
            ++level;
        }
    }

    /**
     * Night mode lowers peak and rim alpha from 1.0 to 0.1 and center alpha from 0.9 to 0.5; all
     * other values are the same in both modes.
     */
    public static MiroZoConfig createBaseParams(boolean night) {
        MiroZoConfig multiColorCircleConfig = new MiroZoConfig();
        float alpha = night ? 0.1f : 1.0f;
        multiColorCircleConfig.peakAlpha = alpha;
        multiColorCircleConfig.rimAlpha = alpha;
        float centerAlpha = night ? 0.5f : 0.9f;
        multiColorCircleConfig.setCenterAlpha(centerAlpha);
        multiColorCircleConfig.setPressScale(0.7f);
        multiColorCircleConfig.setReleaseScale(0.1f);
        multiColorCircleConfig.setScaleX(1.0f);
        // The clamps limit spread to [0,1] and the radii to [0,0.5]. The constants already fall
        // inside those ranges, so the stored values are 0.15, 0.35, 0.45 and a startRadius of 60.
        multiColorCircleConfig.spread = Math.max(0.0f, Math.min(1.0f, 0.15f));
        multiColorCircleConfig.innerRadius = Math.max(0.0f, Math.min(0.5f, 0.35f));
        multiColorCircleConfig.outerRadius = Math.max(0.0f, Math.min(0.5f, 0.45f));
        multiColorCircleConfig.startRadius = Math.max(0.0f, 60.0f);
        return multiColorCircleConfig;
    }

    /**
     * Night uses 0.3 for peak and rim alpha and day uses 0.4. Unlike the base preset, this one
     * also sets damping and friction, a white color, ring and stroke settings, and zeroes the
     * frame, phase, angle, texture and flag fields.
     */
    public static MiroZoConfig createVibrantParams(boolean night) {
        MiroZoConfig multiColorCircleConfig = new MiroZoConfig();
        float alpha = night ? 0.3f : 0.4f;
        multiColorCircleConfig.peakAlpha = alpha;
        multiColorCircleConfig.rimAlpha = alpha;
        multiColorCircleConfig.setCenterAlpha(0.9f);
        multiColorCircleConfig.startRadius = Math.max(0.0f, 60.0f);
        multiColorCircleConfig.setPressScale(1.0f);
        multiColorCircleConfig.setReleaseScale(0.2f);
        multiColorCircleConfig.setScaleX(1.0f);
        multiColorCircleConfig.damping = 0.5f;
        multiColorCircleConfig.friction = 100.0f;
        multiColorCircleConfig.colorR = 255;
        multiColorCircleConfig.colorG = 255;
        multiColorCircleConfig.colorB = 255;
        multiColorCircleConfig.colorOffset = 0.1f;
        multiColorCircleConfig.ringCount = 10;
        multiColorCircleConfig.strokeAlpha = 255;
        multiColorCircleConfig.strokeRed = 255;
        multiColorCircleConfig.strokeGreen = 255;
        multiColorCircleConfig.strokeWidth = 0.95f;
        multiColorCircleConfig.segmentCount = 6;
        multiColorCircleConfig.frameIndex = 0;
        multiColorCircleConfig.frameCount = 0;
        multiColorCircleConfig.phase = 0;
        multiColorCircleConfig.angle = 0.0f;
        multiColorCircleConfig.textureMode = 0;
        multiColorCircleConfig.brightness = 1.0f;
        multiColorCircleConfig.flags = 0;
        return multiColorCircleConfig;
    }

    /**
     * Builds the key from level, scene, hdr and night with vibrancy false and returns a copy of
     * the matching preset, or null. paramKey is the caller's original key and is used only in the
     * debug messages.
     */
    public static MiroZoConfig findExact(boolean hdr, boolean night, int level, int scene, ParamKey paramKey) {
        ParamKey paramKey2 = new ParamKey(level, scene, hdr, night, false);
        MiroZoConfig config = ParamTable.paramTable.get(paramKey2);
        if (config != null) {
            String object = "lookup hit: ";
            StringBuilder stringBuilder = new StringBuilder(object).append(paramKey2);
            // Adds the requested key to the log line only when it differs from the key that
            // matched.
            object = paramKey2.equals(paramKey) ? "" : new StringBuilder(" for: ").append((Object)paramKey).toString();
            DeviceHelper.logDebug("TL-ParamTable", stringBuilder.append((String)object).toString());
            return config.copy();
        }
        // fall back to the non-HDR entry
        if (hdr) {
            paramKey2 = new ParamKey(level, scene, false, night, false);
            if ((config = ParamTable.paramTable.get(paramKey2)) != null) {
                MiroZoConfig config2 = config;
                DeviceHelper.logDebug("TL-ParamTable", "lookup hit(hdr\u2192false,scene=" + scene + "): " + paramKey2 + " for: " + paramKey);
                return config2.copy();
            }
        }
        if (hdr) {
            paramKey2 = new ParamKey(level, scene, false, night, false);
            if ((config = ParamTable.paramTable.get(paramKey2)) != null) {
                DeviceHelper.logDebug("TL-ParamTable", "lookup hit(hdr+vibrancy\u2192false,scene=" + scene + "): " + paramKey2 + " for: " + paramKey);
                return config.copy();
            }
        }
        // Null here means neither the given key nor its hdr=false form is in the table.
        return null;
    }

    /**
     * Example: lookup(2, 5, true, false) misses (2,5,hdr) and (2,5,no hdr). Because scene is not 0
     * it retries with scene 0, misses (2,0,hdr), hits (2,0,no hdr) and returns the base day
     * preset.
     */
    public static MiroZoConfig lookup(int level, int scene, boolean hdr, boolean night) {
        ParamKey paramKey = new ParamKey(level, scene, hdr, night, false);
        MiroZoConfig multiColorCircleConfig = ParamTable.findExact(hdr, night, level, scene, paramKey);
        if (multiColorCircleConfig != null) {
            return multiColorCircleConfig;
        }
        // retry with the default scene
        if (scene != 0 && (multiColorCircleConfig = ParamTable.findExact(hdr, night, level, 0, paramKey)) != null) {
            return multiColorCircleConfig;
        }
        // Reached for a level with no entries, such as 4 or any negative level, since only levels
        // 0 to 3 are filled.
        DeviceHelper.logDebug("TL-ParamTable", "lookup miss: " + paramKey);
        return null;
    }
}
