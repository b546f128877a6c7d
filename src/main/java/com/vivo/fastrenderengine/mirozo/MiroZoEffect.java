/*
 * Draws one animated light through a renderer and keeps a light configuration in step with display
 * state, and sets or clears a vibrancy material on a host view. The constructor registers a frame
 * listener, builds the first config with refresh2, and may attach debug hooks. refresh2 looks up a
 * config by level, scene, HDR and night, applies per-type overrides, then hands it to applyConfig.
 * applyConfig pushes colour, vibrancy, radius strategy and size into the renderer. Debug events in
 * onEvent edit the shared config in place, re-apply it, and set debugSession, after which refresh2
 * stops replacing the config.
 */
package com.vivo.fastrenderengine.mirozo;

import app.menu.AttachStateHandler;

import alert.BluetoothAccountHelper;

import app.mirozo.GlobalConfig;

import render.effect.SettingsObserver;

import mirozo.MiroZoConfig;
import mirozo.MiroZoCurve;

import app.json.CommonUtils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.vivo.systemlighteffect.base.BaseLightEffect;

import app.dalmevik.LightRenderer;
import app.dalmevik.EngineHolder;
import app.dalmevik.MiroZoRender;
import app.dalmevik.LightInterpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.animation6.AnimationDispatcher;
import app.animation6.AnimationEntry;

import app.debug.ParamListener;
import app.debug.DebugParamRegistry;
import app.debug.DebugParamRegistry2;

import app.settings2.SettingsBridge;

import app.flags.SystemEffectDebug;
import app.flags.LayoutHdrUtils;

import device2.TwsUtils;

import app.analytics.DeviceHelper;

import app.gesture.ParamTable;

import pendingCall.SceneTable;

import worker.BackgroundHandler;


import com.vivo.ai.skillkit.client.ClientUtils;

public final class MiroZoEffect
        extends BaseLightEffect implements ParamListener {
    /**
     * Shared config. applyConfig replaces it, and onEvent mutates it in place, so renderer and
     * effect read the same object.
     */
    public MiroZoConfig config;
    public final LightRenderer renderer;
    public AnimationEntry lightNode;
    public Path clipPath;
    /**
     * Held weakly, so every reader checks get() for null before touching the view.
     */
    public WeakReference<View> hostViewRef;
    public AttachStateHandler renderDriver;
    public boolean initialized = false;
    public boolean attached = false;
    /**
     * Raw position code. It is always passed through ClientUtils.mapSoundCode before reaching the
     * view's material calls.
     */
    public int positionType = 1;
    public String effectId;
    /**
     * Guard flag: applyConfig and refresh2 return at once while it is true.
     */
    public boolean released = false;
    /**
     * Set by the first onEvent call that has arguments. From then on refresh2 returns early, so
     * table values no longer overwrite debug edits.
     */
    public boolean debugSession = false;
    public boolean hdrEnabled = false;

    /**
     * Scene tables for day and night. refresh2 reads a scene from one only when it has exactly two
     * entries, so with length 0 the scene stays 3.
     */
    public final int[] dayLevels = new int[0];
    public final int[] nightLevels = new int[0];
    /**
     * Selects the per-type overrides in refresh2. The default 0 matches none of them.
     */
    public int effectType = 0;
    public boolean systemNight = false;
    public boolean forceDark = false;
    /**
     * Non-null only when the process-level debug flag was on during construction.
     */
    public SettingsBridge settingsBridge;

    public MiroZoEffect(Context context, MiroZoConfig config, LightRenderer renderer) {
        super(context);
        this.config = config;
        this.renderer = renderer;
        // Back-reference so the renderer can reach this effect.
        renderer.renderer = this;

        lightNode = new AnimationEntry(32,
                new BluetoothAccountHelper(24, this));
        // Repeat settings are set before the entry joins the dispatcher at index 0.
        lightNode.repeatMode = 1;
        lightNode.repeatCount = -1;
        dispatcher.add(0, lightNode);
        // drawChildren draws nothing until this is true.
        initialized = true;

        // effectType is still 0 here, so the check fails and systemNight copies the global night
        // flag.
        if (!isValidEffectType()) {
            systemNight = GlobalConfig.nightMode;
        }

        // frameObserver already exists because field initialisers run before the constructor body.
        // The scan stops a second weak reference to the same observer from being added. Cleared
        // references return null and never match.
        synchronized (GlobalConfig.listenersLock) {
            boolean found = false;
            for (Object ref : GlobalConfig.listeners) {
                if (((WeakReference<?>) ref).get() == frameObserver) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                GlobalConfig.listeners.add(new WeakReference<>(frameObserver));
            }
        }

        // Builds and applies the first config. Width and height are normally still 0 here, so the
        // container-size step in applyConfig is skipped.
        refresh2();

        if (SystemEffectDebug.debugServerEnabled) {
            // The id is the hex identity hash with an "o#" prefix, so each live instance gets its
            // own key.
            effectId = "o#" + Integer.toHexString(
                    System.identityHashCode(this));
            DebugParamRegistry registry = DebugParamRegistry.getInstance();
            String id = effectId;
            if (id != null && !id.isEmpty()) {
                DebugParamRegistry2 entry = new DebugParamRegistry2(id, this);
                AbstractMap params = entry.params;
                registry.effects.put(id, entry);
                // A LinkedHashMap copy of the params is stored under class key "o", so later edits
                // to entry.params do not change that map.
                registry.paramsByClass.put("o", new LinkedHashMap<>(params));
                DeviceHelper.logDebug("debugParamRegistry",
                        "registered(IEffectParams) effectId=" + id + " params=" + params.size());
                registry.applySticky(entry, this);
                registry.scheduleRefresh();
            }
        }

        SettingsBridge bridge;
        if (context != null) {
            boolean debugEnabled;
            // Process-wide cache: only the first effect reads the system setting, and later ones
            // reuse the Boolean. Any failure caches FALSE, so the read is not retried.
            if (SettingsBridge.debugEnabled != null) {
                debugEnabled = SettingsBridge.debugEnabled;
            } else {
                try {
                    // Prefers the application context and falls back to the given one when it is
                    // null.
                    Context applicationContext = context.getApplicationContext();
                    String value = Settings.System.getString((applicationContext == null ? context : applicationContext)
                            .getContentResolver(), "se_tl_debug_enable");
                    // Only "1" or "true" in any case count as on. A missing setting (null) gives
                    // false because both comparisons return false.
                    SettingsBridge.debugEnabled = "1".equals(value) || "true".equalsIgnoreCase(value);
                } catch (Throwable e) {
                    SettingsBridge.debugEnabled = Boolean.FALSE;
                }
                DeviceHelper.logDebug("TL-SettingsBridge", "isDebugEnabled (process-level): " + SettingsBridge.debugEnabled);
                debugEnabled = SettingsBridge.debugEnabled;
            }
            if (debugEnabled) {
                bridge = new SettingsBridge(context, this, BackgroundHandler.get());
                Context appContext = (Context) bridge.appContext;
                // Without an app context or resolver no observer is registered, but the bridge is
                // still refreshed and kept.
                if (appContext == null) {
                    DeviceHelper.logWarn("TL-SettingsBridge", "registerObserver skipped: mAppCtx null");
                } else {
                    ContentResolver contentResolver = appContext.getContentResolver();
                    if (contentResolver == null) {
                        DeviceHelper.logWarn("TL-SettingsBridge", "registerObserver skipped: ContentResolver null");
                    } else {
                        SettingsObserver observer = new SettingsObserver(bridge, (Handler) bridge.handler, 4);
                        bridge.observer = observer;
                        try {
                            // Registers for all of Settings.System with descendants, so any
                            // system-setting change notifies the observer. A failure is logged and
                            // construction goes on.
                            contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer);
                        } catch (Throwable e) {
                            DeviceHelper.logWarn("TL-SettingsBridge", "register observer failed: " + e.getMessage());
                        }
                    }
                }
                bridge.refresh(true);
                DeviceHelper.logDebug("TL-SettingsBridge", "attached, defCount=" + ((List) bridge.definitions).size());
            } else {
                bridge = null;
            }
        } else {
            bridge = null;
        }
        settingsBridge = bridge;
        TwsUtils.logError("[TL-Renderer] V7 initialized (Strategy/Driver split, event-driven frame loop)");
    }

    /**
     * Whether material is currently set on the host view. Clearing only calls the view when this
     * is true.
     */
    public boolean materialApplied;

    /**
     * Numbers convert directly and strings are parsed, with everything else giving 0. For example
     * "0.5" gives 0.5f, while "abc" and null both give 0f.
     */
    public static float toFloat(Object o) {
        if (o instanceof Number) return ((Number) o).floatValue();
        if (o instanceof String) try { return Float.parseFloat((String) o); } catch (NumberFormatException ignored) { return 0f; }
        return 0f;
    }

    /**
     * Parses with Integer.parseInt, so "3.5" fails and gives 0, while a Double 3.9 truncates to 3.
     */
    public static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof String) try { return Integer.parseInt((String) o); } catch (NumberFormatException ignored) { return 0; }
        return 0;
    }

    /**
     * Writes the flag and content type both into config and into the inherited supportVibrancy and
     * materialType fields. It toggles the paint's vibrancy by reflection, and only pushes material
     * to the view while the renderer has at least one light.
     */
    public final void updateVibrancy(int materialBlurRadius, boolean supportVibrancy) {
        TwsUtils.logError("[TL-Vibrancy] updateVibrancy"
                + " support=" + supportVibrancy
                + " ct=" + materialBlurRadius
                + " activeCount=" + (renderer != null ? renderer.getLightCount() : -1)
                + " materialApplied=" + this.materialApplied);
        config.useShadow = supportVibrancy;
        config.repeatCount = materialBlurRadius;
        this.supportVibrancy = supportVibrancy;
        this.materialType = materialBlurRadius;
        if (renderer != null && renderer.node != null
                && renderer.node.paint != null) {
            // Reflective call with one boolean parameter on the node's paint.
            CommonUtils.invokeMethodSafely(renderer.node.paint,"setVibrancyEffect",
                    new Class<?>[]{boolean.class}, new Object[]{supportVibrancy});
        }
        // With no lights the view material is left as it is; removeLightNode clears it when a
        // light goes away.
        if (renderer != null && renderer.getLightCount() > 0) applyVibrancyMaterial();
    }

    /**
     * Sets or clears the host view's material to match config.useShadow, keeping materialApplied
     * in step.
     */
    public final void applyVibrancyMaterial() {
        View view = hostViewRef != null ? hostViewRef.get() : null;
        if (view == null) {
            TwsUtils.logError("[TL-Vibrancy] applyVibrancyMaterial skip: hostView=null");
            materialApplied = false;
            return;
        }
        // Turning vibrancy off only calls the view when material was applied before, so repeated
        // calls are cheap.
        if (config == null || !config.useShadow) {
            TwsUtils.logError("[TL-Vibrancy] applyVibrancyMaterial: supportVibrancy=false → clear materialApplied=" + materialApplied);
            if (!materialApplied) return;
            int viewLocation = ClientUtils.mapSoundCode(positionType);
            ClientUtils.clearVibrancyEffect(view,viewLocation,5);
            materialApplied = false;
            TwsUtils.logError("[TL-Vibrancy] cleared View material, pos=" + viewLocation);
        } else {
            MiroZoConfig tc = config;
            // A negative content type falls back to 2. For example -1 becomes 2, while 0 stays 0.
            int count = tc.repeatCount >= 0 ? tc.repeatCount : 2;
            // This local shadows the field and holds the mapped value used in every view call
            // below.
            int positionType = ClientUtils.mapSoundCode(this.positionType);
            // results unused
            Color.rgb(255, 255, 255);
            Color.rgb(255, 255, 255);
            Color.rgb(0, 0, 0);
            float blurRadius = tc.damping;
            float saturation = tc.friction;
            // Each mask colour is built from three config ints with Color.rgb, which gives opaque
            // ARGB. mask2 uses strokeAlpha/strokeRed/strokeGreen and mask3 uses
            // frameIndex/frameCount/phase as its channels. For example (255,0,0) logs as ffff0000.
            int mask1Color = Color.rgb(tc.colorR, tc.colorG, tc.colorB);
            float mask1Alpha = tc.colorOffset;
            int mask1Level = tc.ringCount;
            int mask2Color = Color.rgb(tc.strokeAlpha, tc.strokeRed, tc.strokeGreen);
            float mask2Alpha = tc.strokeWidth;
            int mask2Level = tc.segmentCount;
            int mask3Color = Color.rgb(tc.frameIndex, tc.frameCount, tc.phase);
            float mask3Alpha = tc.angle;
            int mask3Level = tc.textureMode;
            float finalAlpha = tc.brightness;
            int finalLevel = tc.flags;
            TwsUtils.logError("[TL-Vibrancy] applyVibrancyMaterial ct=" + count + " pos=" + positionType
                    + " blur=" + blurRadius + " sat=" + saturation
                    + " mask1=(#" + Integer.toHexString(mask1Color) + "," + mask1Alpha + "," + mask1Level
                    + ") mask2=(#" + Integer.toHexString(mask2Color) + "," + mask2Alpha + "," + mask2Level
                    + ") mask3=(#" + Integer.toHexString(mask3Color) + "," + mask3Alpha + "," + mask3Level
                    + ") final=(" + finalAlpha + "," + finalLevel + ") materialApplied=" + materialApplied);
            DeviceHelper.logDebug("VibrancyUtils", "setVibrancyEffectWithCustomMaterial contentType=" + count
                    + " positionType=" + positionType + " blurRadius=" + blurRadius + " saturation=" + saturation
                    + " mask1=(" + mask1Color + "," + mask1Alpha + "," + mask1Level
                    + ") mask2=(" + mask2Color + "," + mask2Alpha + "," + mask2Level
                    + ") mask3=(" + mask3Color + "," + mask3Alpha + "," + mask3Level
                    + ") final=(" + finalAlpha + "," + finalLevel + ")");
            // Three reflective steps run in order. An exception in any one skips the rest and is
            // logged.
            try {
                CommonUtils.invokeMethod(view, "setVibrancyEffect", new Object[]{301, 1, count, positionType});
                DeviceHelper.logDebug("VibrancyUtils", "setVibrancyEffect reflect OK");
                CommonUtils.invokeMethod(view, "setMaterialCustomized", new Object[]{blurRadius, saturation,
                        mask1Color, mask1Alpha, mask1Level, mask2Color, mask2Alpha, mask2Level,
                        mask3Color, mask3Alpha, mask3Level, finalAlpha, finalLevel, positionType});
                DeviceHelper.logDebug("VibrancyUtils", "setMaterialCustomized reflect OK");
                CommonUtils.invokeMethod(view, "setVibrancyEffectOptLevel", new Object[]{4, positionType});
                DeviceHelper.logDebug("VibrancyUtils", "setVibrancyEffectWithCustomMaterial all steps done contentType="
                        + count + " positionType=" + positionType);
            } catch (Exception e) {
                DeviceHelper.logError("VibrancyUtils", "setVibrancyEffectWithCustomMaterial FAILED at step, error=" + e
                        + " contentType=" + count + " positionType=" + positionType);
            }
            // Set even when a step threw, so a later clear still calls the view.
            materialApplied = true;
            // postInvalidate lets this run off the UI thread.
            view.postInvalidate();
        }
    }

    /**
     * Installs a config. Order: colour into the node, vibrancy, the renderer's radius strategy and
     * node config, then the target radius and container size. Returns at once when released or
     * given null.
     */
    public final void applyConfig(MiroZoConfig c) {
        if (released || c == null) return;
        config = c;
        // pointerIndex holds a packed colour. For example 0xFF3366CC splits into r=51, g=102,
        // b=204, and alpha is dropped.
        int packed = c.pointerIndex;
        int r = Color.red(packed);
        int g = Color.green(packed);
        int b = Color.blue(packed);

        if (renderer != null && renderer.node != null) {
            MiroZoRender rn = renderer.node;
            rn.colorR = r;
            rn.colorG = g;
            rn.colorB = b;
        }

        boolean support = c.useShadow;
        int ct = c.repeatCount;
        updateVibrancy(ct, support);

        if (renderer != null) {
            // renderer.config is set before node.applyConfig so the node and interpolator read the
            // new values.
            LightInterpolator interp = renderer.radius;
            renderer.config = c;
            interp.setStrategy(c.lightStyle);

            if (renderer.node != null) {
                renderer.node.applyConfig(c);
                // The target radius is only recomputed when both container sides are positive,
                // since an empty container has no meaningful radius.
                if (renderer.node != null
                        && !(renderer.containerWidth <= 0f) && !(renderer.containerHeight <= 0f)) {
                    float f = interp.computeRadius(renderer.center.centerX, renderer.center.centerY, renderer.container);
                    renderer.node.unitState.setTargetRadius(f);
                }
            }
        }

        // width and height come from the base class and are non-zero only after a layout size is
        // known.
        if (width > 0 && height > 0 && renderer != null) {
            renderer.setContainerSize(width, height);
        }

        TwsUtils.logError("MiroZoEffect config updated");
    }

    /**
     * Strong reference to the listener. GlobalConfig.listeners keeps only a weak one, so this
     * field keeps the listener alive as long as the effect.
     */
    public final EngineHolder frameObserver = new EngineHolder(this);

    /**
     * stopFrameLoop and removeLightNode call stop() only while this is true and clear it first, so
     * stop runs at most once per start.
     */
    public boolean frameLoopRunning = false;

    public final ArrayList<RectF> excludeRects = new ArrayList<>();
    /**
     * Reused on every draw and rewound rather than reallocated.
     */
    public final Path excludePath = new Path();

    /**
     * Clips to the effect's shape, then cuts out the excluded rectangles. A shape clip is used for
     * an override path or squircle. Otherwise it is used when any per-corner radius is positive,
     * or else when the single corner radius is positive.
     */
    public final void applyClip(Canvas canvas) {
        boolean clip;
        if (overridePath != null || squircleEnabled) {
            clip = true;
        } else if (useCornerRadii) {
            clip = false;
            for (float radius : cornerRadii) {
                if (radius > 0f) {
                    clip = true;
                    break;
                }
            }
        } else {
            clip = cornerRadius > 0;
        }
        if (clip) {
            // The previous clipPath is passed in so buildInsetPath can reuse it; an inset of 0
            // keeps the full bounds.
            clipPath = buildInsetPath(clipPath, 0f);
            // An empty path would clip away everything, so it is skipped.
            if (!clipPath.isEmpty()) {
                canvas.clipPath(clipPath);
            }
        }

        ArrayList<RectF> rects = excludeRects;
        if (!rects.isEmpty()) {
            Path ep = excludePath;
            ep.rewind();
            int rsize = rects.size();
            for (int i = 0; i < rsize; i++) {
                ep.addRect(rects.get(i), Path.Direction.CW);
            }
            // Canvas.clipOutPath needs API 26 or later.
            canvas.clipOutPath(ep);
        }
    }

    @Override
    public final void drawChildren(Canvas canvas) {
        // The finally block ends the trace on every exit, including the early returns.
        TwsUtils.traceBegin(
                "[LightEffect]TL#onDraw");
        try {
            if (!initialized) return;
            if (renderer == null
                    || renderer.getLightCount() == 0) {
                return;
            }
            // save/restore keeps the clip from leaking into drawing after the children.
            canvas.save();
            applyClip(canvas);
            super.drawChildren(canvas);
            canvas.restore();
        } finally {
            TwsUtils.traceEnd();
        }
    }

    @Override
    public final void setSize(int w, int h,
                                    int oldw, int oldh) {
        super.setSize(w, h, oldw, oldh);

        // Zero or negative sizes only reach the base class, so clip bounds and renderer keep their
        // last valid size.
        if (w > 0 && h > 0) {
            clipBounds = new RectF(0, 0, w, h);
            dirty = true;

            if (renderer != null) {
                renderer.setContainerSize(w, h);
            }

            TwsUtils.logError("[TL-Renderer] onSizeChanged: " + w + "x" + h);
        }
    }

    /**
     * Resets the node's animation state, takes it out of the tree once, clears the view material,
     * and stops the frame loop when no light is left. The parameter shadows the lightNode field.
     */
    public final void removeLightNode(MiroZoRender lightNode) {
        lightNode.interpStartTime = -1L;
        lightNode.fadingOut = false;
        lightNode.animatingRadius = false;

        // inNodeTree prevents a second removeChild for a node already removed.
        if (lightNode.inNodeTree) {
            removeChild(lightNode.node);
            lightNode.inNodeTree = false;

            if (TwsUtils.dumpEnabled && TwsUtils.logEnabled) {
                DeviceHelper.logDebug("MiroZo", "[TL-Node] REMOVE: single light node removed from tree");
            }

            TwsUtils.logError("[TL-Renderer] onNodeRemoved: CircleNode removed from tree");
        }

        clearVibrancyMaterial();

        if (renderer == null || renderer.getLightCount() == 0) {
            if (frameLoopRunning) {
                frameLoopRunning = false;
                stop();
                TwsUtils.logError("[TL-Renderer] frame loop stopped");
            }
            // Logged whenever no lights remain, even if the loop was already stopped.
            TwsUtils.logError("[TL-Renderer] onNodeRemoved: no active nodes, frame loop stopped");
        }
    }

    public final void clearVibrancyMaterial() {
        View view = hostViewRef != null ? hostViewRef.get() : null;
        // A collected view resets the flag, so the next apply starts from a clean state.
        if (view == null) { materialApplied = false; return; }
        if (!materialApplied) return;
        int viewLocation = ClientUtils.mapSoundCode(positionType);
        ClientUtils.clearVibrancyEffect(view, viewLocation, 5);
        materialApplied = false;
        TwsUtils.logError("[TL-Vibrancy] cleared View material, pos=" + viewLocation);
    }

    /** The level is the frame rate the effect's animations run at. */
    public final void setLevel(int level) {
        ((AnimationDispatcher) dispatcher.animDispatcher).setFrameRate(level);
    }

    /** Stops the frame loop if it is running; a loop stops once per start. */
    public final void stopFrameLoop() {
        if (frameLoopRunning) {
            frameLoopRunning = false;
            stop();
            TwsUtils.logError("[TL-Renderer] frame loop stopped");
        }
    }

    /** Drops the light at once: the renderer loses its node, the loop stops and the state is idle. */
    public final void interrupt() {
        if (renderer != null) {
            renderer.reset();
        }
        stopFrameLoop();
        resetState();
    }

    /** Intensity is clamped to 1..3, as the debug event 25069 does, and the config applied again. */
    public final void setIntensity(float intensity) {
        // For example 5 becomes 3 and 0.2 becomes 1. A null config is ignored.
        if (config == null) return;
        config.intensity = Math.max(1f, Math.min(3f, intensity));
        applyConfig(config);
    }

    public final void setEnabled(boolean enabled) {
        if (config == null) return;
        // Re-applying the whole config also re-runs the vibrancy step.
        config.enabled = enabled;
        applyConfig(config);
    }

    /**
     * Back to the idle touch state after an interrupt: the host view loses the material that the
     * light applied, and the host redraws without the light.
     */
    public final void resetState() {
        clearVibrancyMaterial();
        View view = hostViewRef != null ? hostViewRef.get() : null;
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Only these five codes pass; 10004 to 10007 are handled in refresh2 but return false here.
     */
    public final boolean isValidEffectType() {
        return effectType == 10000 || effectType == 10008
                || effectType == 10001
                || effectType == 10002 || effectType == 10003;
    }

    /**
     * Rebuilds the config from ParamTable. It tries the exact entry, then scene 0 without HDR,
     * then a new default with peak alpha 0.1 at night or 1.0 by day. Per-type overrides and HDR
     * are then set and the result applied. Skipped once released or after any debug event.
     */
    public final void refresh2() {
        if (released) return;
        if (debugSession) {
            TwsUtils.logError("refresh() skipped: debug session active");
            return;
        }

        int level = GlobalConfig.materialLevel;
        boolean vibrancy = false;
        // Night is on if either the forced or the system flag is set.
        boolean night = forceDark || systemNight;
        int[] lvTable = night ? nightLevels : dayLevels;

        // With a two-entry table, level 1 picks the first scene and level 2 the second; any other
        // level keeps 3. For example a table {5,6} at level 2 gives scene 6.
        int scene = 3;
        if (lvTable.length == 2) {
            if (level == 1) scene = lvTable[0];
            else if (level == 2) scene = lvTable[1];
        }

        MiroZoConfig c = ParamTable.lookup(level, scene, hdrEnabled, night);
        if (c == null) {
            DeviceHelper.logDebug("MiroZoEffect", "[TL-refresh] table miss: hdr=" + hdrEnabled
                    + " night=" + night + " vibrancy=false level=" + level
                    + " scene=" + scene + "，fallback to base entry (scene=0)");
            // The fallback ignores HDR and uses scene 0 but keeps the same level and night flag.
            c = ParamTable.lookup(level, 0, false, night);
        }
        if (c == null) {
            DeviceHelper.logDebug("MiroZoEffect", "[TL-refresh] table miss for base entry, using safe default");
            c = new MiroZoConfig();
            float fallbackAlpha = night ? 0.1f : 1.0f;
            c.peakAlpha = fallbackAlpha;
            c.highThreshold = fallbackAlpha;
        }
        {
            // Every path, fallback included, gets HDR visibility from hdrEnabled.
            c.visibleOnTop = hdrEnabled;
            float pa;
            // Peak alpha and high threshold are always set to the same value. For example type
            // 10008 gives 0.05 at night and 0.8 by day. Types 10002 and 10003 turn on useShadow
            // with content type 1, so applyConfig applies the view material.
            switch (effectType) {
                case 10000:
                    pa = night ? 0.05f : 1.0f; c.peakAlpha = pa; c.highThreshold = pa;
                    c.setCenterAlpha(0.65f); c.setPressScale(0.4f); c.setReleaseScale(0.0f); c.setScaleX(1.0f); break;
                case 10001:
                    pa = night ? 0.1f : 1.0f; c.peakAlpha = pa; c.highThreshold = pa;
                    c.setCenterAlpha(0.65f); break;
                case 10002: c.peakAlpha = 0.4f; c.highThreshold = 0.4f;
                    c.setCenterAlpha(0.65f);
                    c.useShadow = true; c.repeatCount = 1;
                    c.setPressScale(1.0f); c.setReleaseScale(0.35f); c.setScaleX(1.0f); break;
                case 10003: c.peakAlpha = 0.3f; c.highThreshold = 0.3f;
                    c.setCenterAlpha(0.65f);
                    c.useShadow = true; c.repeatCount = 1; break;
                case 10004: c.peakAlpha = 0.8f; c.highThreshold = 0.8f;
                    c.setPressScale(1.0f); c.setReleaseScale(0.2f); c.setScaleX(1.0f); break;
                case 10005: c.peakAlpha = 0.2f; c.highThreshold = 0.2f;
                    c.setPressScale((float) 0.6); c.setReleaseScale(0.05f); c.setScaleX(0.75f); break;
                case 10006: pa = night ? 0.3f : 0.4f; c.peakAlpha = pa; c.highThreshold = pa;
                    c.setPressScale(0.7f); c.setReleaseScale(0.15f); c.setScaleX(0.65f); break;
                case 10007: pa = night ? 0.3f : 0.4f; c.peakAlpha = pa; c.highThreshold = pa;
                    c.setPressScale(1.0f); c.setReleaseScale(0.2f); c.setScaleX(1.0f); break;
                case 10008:
                    pa = night ? 0.05f : 0.8f; c.peakAlpha = pa; c.highThreshold = pa;
                    c.setCenterAlpha(0.65f); c.setPressScale(0.4f); c.setReleaseScale(0.0f); c.setScaleX(1.0f); break;
                default: break;
            }
        }

        TwsUtils.logError("refresh scene=" + scene + " level=" + level + " vibrancy=" + vibrancy + " night=" + night + "(sys=" + systemNight + " forceDark=" + forceDark + ") hdr=" + hdrEnabled + " peakAlpha=" + c.peakAlpha);
        DeviceHelper.logDebug("MiroZoEffect", "[TL-refresh] effectiveNight=" + night + " forceDark=" + forceDark + " sysNight=" + systemNight + " peakAlpha=" + c.peakAlpha + " ringAlphaScale=" + c.spread + " gradSplitRatio=" + c.pressScale + " gradHoldAlphaRatio=" + c.releaseScale + " gradientInnerCurve=" + c.scaleX);

        applyConfig(c);
    }

    @Override
    public final String toString() {
        return "MiroZoEffect{initialized=" + initialized
                + ", attached=" + attached
                + ", released=" + released
                + ", frameLoop=" + frameLoopRunning
                + ", hasNode=" + (renderer != null
                && renderer.node != null)
                + ", canvasNodes=" + children.size() + '}';
    }

    @Override
    public final void onEvent(int id, Object... args) {
        // debugSession is set before the switch, so even an unknown id turns off later table
        // refreshes. Each case casts args[0]: a (float) cast needs a Float and throws
        // ClassCastException for an Integer.
        if (config == null || args.length == 0) return;
        debugSession = true;

        switch (id) {
            case 25001:
                // Peak alpha follows the night flag: the low threshold at night, the new high
                // threshold by day.
                float lowThreshold = config.lowThreshold;
                config.highThreshold = (float) args[0];
                config.lowThreshold = lowThreshold;
                config.peakAlpha = (config.isNightMode ? lowThreshold : config.highThreshold);
                break;
            case 25002:
                float highThreshold = config.highThreshold;
                config.highThreshold = highThreshold;
                config.lowThreshold = (float) args[0];
                config.peakAlpha = (config.isNightMode ? config.lowThreshold : highThreshold);
                break;
            case 25003:
                config.setCenterAlpha((float) args[0]);
                break;
            case 25004:
                config.pointerIndex = (int) args[0];
                break;
            case 25005:
                // Switching night mode picks peak alpha from the matching threshold without
                // changing either threshold.
                boolean nightMode = config.isNightMode = ((boolean) args[0]);
                config.peakAlpha = nightMode ? config.lowThreshold : config.highThreshold;
                break;
            case 25020:
                // Durations are floored at 0; for example -50 becomes 0.
                config.fadeInDuration = Math.max(0, (int) args[0]);
                break;
            case 25021:
                config.fadeOutDuration = Math.max(0, (int) args[0]);
                break;
            case 25022:
                config.rippleDuration = Math.max(0, (int) args[0]);
                break;
            case 25023:
                config.holdDuration = Math.max(0, (int) args[0]);
                break;
            case 25030:
                // A null array or one shorter than the spring's 3 or bezier's 4 values leaves the
                // curve unchanged. A cast of null to float[] does not throw.
                float[] params = (float[]) args[0];
                if (params != null && params.length >= 3) {
                    config.radiusCurve = MiroZoCurve.createSpring(params[0], params[1], params[2]);
                }
                break;
            case 25031:
                float[] params2 = (float[]) args[0];
                if (params2 != null && params2.length >= 4) {
                    config.alphaCurve = MiroZoCurve.createBezier(params2[0], params2[1], params2[2], params2[3]);
                }
                break;
            case 25032:
                float[] params3 = (float[]) args[0];
                if (params3 != null && params3.length >= 4) {
                    config.colorCurve = MiroZoCurve.createBezier(params3[0], params3[1], params3[2], params3[3]);
                }
                break;
            case 25033:
                float[] params4 = (float[]) args[0];
                if (params4 != null && params4.length >= 3) {
                    config.scaleCurve = MiroZoCurve.createSpring(params4[0], params4[1], params4[2]);
                }
                break;
            case 25040:
                Object nativeLevel = args[0];
                // Any Number is accepted; the value is only logged.
                int materialLevel = nativeLevel instanceof Integer ?
                        (Integer) nativeLevel : ((Number) nativeLevel).intValue();
                TwsUtils.logError("[TL-Debug] materialLevel=" + materialLevel
                        + " (alpha-scale removed)");
                break;
            case 25069:
                config.intensity = Math.max(1f, Math.min(3f, (float) args[0]));
                break;
            case 25050:
                // For example 5.0 becomes 4.0 and 0 becomes 0.1.
                config.speed = Math.max(0.1f, Math.min(4.0f, (float) args[0]));
                break;
            case 25051:
                // Arrives as a Float, truncated and then clamped to 0..2. For example 2.7f gives 2
                // and -1f gives 0.
                config.blendMode = Math.max(0, Math.min(2, ((Float) args[0]).intValue()));
                break;
            case 25052:
                // the value is only type-checked
                int effectType = (int) args[0];
                break;
            case 25053:
                config.edgeSoftness = Math.max(0f, Math.min(0.9f, (float) args[0]));
                break;
            case 25054:
                config.innerRadius = Math.max(0f, Math.min(0.5f, (float) args[0]));
                break;
            case 25055:
                config.shape = Math.max(0, Math.min(1, ((Float) args[0]).intValue()));
                break;
            case 25056:
                config.glow = Math.max(0.5f, Math.min(3.0f, (float) args[0]));
                break;
            case 25057:
                config.travelDistance = Math.max(0f, (float) args[0]);
                break;
            case 25060:
                config.originY = (float) args[0];
                break;
            case 25061:
                config.density = (float) args[0];
                break;
            case 25062:
                config.lifeTime = Math.max(0, ((Float) args[0]).intValue());
                break;
            case 25065:
                config.originX = Math.max(0.0f, Math.min(3.0f, (float) args[0]));
                break;
            case 25066:
                config.spread = Math.max(0.0f, Math.min(1.0f, (float) args[0]));
                break;
            case 25067:
                config.outerRadius = Math.max(0.0f, Math.min(0.5f, (float) args[0]));
                break;
            case 25080:
                Object m = args[0];
                // A Boolean, or any Number where non-zero means on.
                boolean on = m instanceof Boolean ? (boolean) m : ((Number) m).intValue() != 0;
                config.visibleOnTop = on;
                if (renderer != null && renderer.node != null) {
                    // When on, the paint gets the hover ratio as HDR ratio; when off, 1.0.
                    app.util2.CommonUtils.setPaintHdrInfo(renderer.node.paint, on, on ? config.hoverRadius : 1.0f);
                }
                TwsUtils.logError("[TL-Debug] HDR enable=" + on);
                break;
            case 25081:
                float ratio = (float) args[0];
                // Ratios below 1 are raised to 1, but the log prints the raw value. For example
                // 0.5 is stored as 1.0 and logged as 0.5.
                config.hoverRadius = Math.max(1.0f, ratio);
                if (config.visibleOnTop && renderer != null && renderer.node != null) {
                    app.util2.CommonUtils.setPaintHdrInfo(renderer.node.paint, true, config.hoverRadius);
                }
                TwsUtils.logError("[TL-Debug] HDR ratio=" + ratio);
                break;
            case 25082:
                Object shadowArg = args[0];
                boolean shadowOn = shadowArg instanceof Boolean ? (boolean) shadowArg : ((Number) shadowArg).intValue() != 0;
                // A negative content type is replaced by 2 and written back to the config.
                int ct = config.repeatCount >= 0 ? config.repeatCount : 2;
                config.useShadow = shadowOn;
                config.repeatCount = ct;
                updateVibrancy(ct, shadowOn);
                TwsUtils.logError("[TL-Debug] vibrancy enable=" + shadowOn + " ct=" + ct);
                break;
            case 25083:
                Object ctObj = args[0];
                int newCt = ctObj instanceof Integer ? (int) ctObj : ((Number) ctObj).intValue();
                int oldCt = config.repeatCount;
                boolean changed = (newCt != oldCt);
                TwsUtils.logError("[TL-Vibrancy] CONTENT_TYPE recv ct=" + newCt
                        + " prev=" + oldCt
                        + " supportVibrancy=" + config.useShadow
                        + " materialApplied=" + materialApplied);
                // Clearing the old material first means the view never keeps a material set for
                // the previous content type.
                if (changed) clearVibrancyMaterial();
                config.useShadow = config.useShadow;
                config.repeatCount = newCt;
                updateVibrancy(newCt, config.useShadow);
                TwsUtils.logError("[TL-Vibrancy] CONTENT_TYPE done ct=" + newCt);
                break;
            // Each of these writes one material field through the lenient converters and
            // re-applies the material at once; applyConfig after the switch applies it again.
            case 25084: config.damping = toFloat(args[0]); applyVibrancyMaterial(); break;
            case 25085: config.friction = toFloat(args[0]); applyVibrancyMaterial(); break;
            case 25086: config.colorR = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25087: config.colorG = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25088: config.colorB = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25089: config.colorOffset = toFloat(args[0]); applyVibrancyMaterial(); break;
            case 25090: config.ringCount = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25091: config.strokeAlpha = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25092: config.strokeRed = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25093: config.strokeGreen = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25094: config.strokeWidth = toFloat(args[0]); applyVibrancyMaterial(); break;
            case 25095: config.segmentCount = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25096: config.frameIndex = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25097: config.frameCount = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25098: config.phase = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25099: config.angle = toFloat(args[0]); applyVibrancyMaterial(); break;
            case 25100: config.textureMode = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25101: config.brightness = toFloat(args[0]); applyVibrancyMaterial(); break;
            case 25102: config.flags = toInt(args[0]); applyVibrancyMaterial(); break;
            case 25110:
                Object win = args[0];
                boolean wHdr = win instanceof Boolean ? (boolean) win : ((Number) win).intValue() != 0;
                View view = hostViewRef != null ? hostViewRef.get() : null;
                if (view != null) {
                    Window window = null;
                    Context ctx = view.getContext();
                    // Unwraps context wrappers until an Activity supplies the window; a
                    // non-wrapper context ends the search with no window.
                    while (ctx instanceof ContextWrapper) {
                        if (ctx instanceof Activity) { window = ((Activity) ctx).getWindow(); break; }
                        ctx = ((ContextWrapper) ctx).getBaseContext();
                    }
                    if (window == null) {
                        DeviceHelper.logWarn("HdrUtils", "enableHdr(View): cannot resolve Window from view=" + view + ", context=" + view.getContext());
                    } else {
                        Context context = view.getContext();
                        int dmode = window.getAttributes().getColorMode();
                        // A window already in colour mode 2, 3 or 800 is left unchanged.
                        if (dmode != 2 && dmode != 3 && dmode != 800) {
                            DisplayManager dmgr = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                            try {
                                // Found by reflection; when the method is missing,
                                // NoSuchMethodException is caught and logged, and the window is
                                // not changed.
                                Method method = DisplayManager.class.getDeclaredMethod("isUltraHdrUiSupport");
                                boolean isHdrUiSupport = (boolean) method.invoke(dmgr);
                                if (isHdrUiSupport) {
                                    if (wHdr) {
                                        window.setColorMode(300);
                                        LayoutHdrUtils.setHdrHeadroomHigh(window);
                                    } else {
                                        window.setColorMode(0);
                                        LayoutHdrUtils.resetHdrHeadroom(window);
                                    }
                                }
                            } catch (Exception e) {
                                DeviceHelper.logException("HdrUtils", "applyHdr: Exception:", e);
                            }
                        }
                    }
                } else {
                    TwsUtils.logInfo("[TL-Debug] Window HDR: hostView is null, skipped");
                }
                TwsUtils.logError("[TL-Debug] Window HDR enable=" + wHdr);
                break;
            case 25111:
                float pressScale = (float) args[0];
                config.setPressScale(pressScale);
                break;
            case 25112: config.setReleaseScale((float) args[0]); break;
            case 25113: config.setScaleX((float) args[0]); break;
            case 25114:
                config.startRadius = Math.max(0f, (float) args[0]);
                break;
            case 25115:
                config.enabled = (boolean) args[0];
                break;
            case 25116:
                // The Float index is truncated, and only indexes inside the SceneTable array
                // change the style. The strategy and radius are then updated like in applyConfig,
                // which runs again after the switch.
                int styleIdx = ((Float) args[0]).intValue();
                int[] styles = SceneTable.values(3);
                if (styleIdx >= 0 && styleIdx < styles.length) {
                    config.lightStyle = styles[styleIdx];
                    if (renderer != null) {
                        LightInterpolator interp = renderer.radius;
                        renderer.config = config;
                        interp.setStrategy(config.lightStyle);
                        if (renderer.node != null) {
                            renderer.node.applyConfig(config);
                            if (renderer.node != null
                                    && !(renderer.containerWidth <= 0f) && !(renderer.containerHeight <= 0f)) {
                                float fIn = interp.computeRadius(renderer.center.centerX, renderer.center.centerY, renderer.container);
                                renderer.node.unitState.setTargetRadius(fIn);
                            }
                        }
                    }
                }
                break;
            // The four values are clamped to 0..1, 0..1, 0..1 and 1..3.
            case 25117: config.scaleY = Math.max(0f, Math.min(1.0f, (float) args[0])); break;
            case 25118: config.offsetX = Math.max(0f, Math.min(1.0f, (float) args[0])); break;
            case 25119: config.offsetY = Math.max(0f, Math.min(1.0f, (float) args[0])); break;
            case 25120: config.maxScale = Math.max(1.0f, Math.min(3.0f, (float) args[0])); break;
            default:
                return;
        }
        // Every handled id ends here; the default case returns without re-applying.
        applyConfig(config);
        return;
    }

    @Override
    public final void onParamChanged(String paramId, String value) {
        // Only logs and redraws; the config is not changed here.
        TwsUtils.logError("[TL-Debug] onDebugParamChanged key=" + paramId + " value=" + value);
        View view = hostViewRef != null ? hostViewRef.get() : null;
        if (view != null) view.postInvalidate();
    }
}
