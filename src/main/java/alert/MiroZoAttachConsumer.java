/*
 * Attaches a touch-light render effect to a view, after making sure global settings observers
 * exist. For type 0, accept takes a View and, under GlobalConfig.receiverLock, registers seven
 * content observers and a user-switch receiver once, then refreshes settings. Next, if the
 * holder's ViewEffectHolder has no fastRenderRef yet, it creates a MiroZoEventHandlerImpl,
 * attaches its effect to the view and records both in the holder. Any other type forwards the view
 * to the holder's withFastRender. GlobalConfig's static fields are the shared state, and
 * fastRenderRef is what stops a second attach for the same holder.
 */
package alert;

import app.core2.DispatchHolder;
import app.menu.AttachStateHandler;
import app.registry.EffectAttacher;
import app.settings2.SettingsBridge;
import app.mirozo.ConfigChangeObserver;
import app.mirozo.GlobalConfig;
import app.mirozo.SettingsObserver;
import app.dalmevik.LightRenderer;
import app.dalmevik.MiroZoEventHandlerImpl;
import app.json.CommonUtils;
import app.analytics.DeviceHelper;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import device2.TwsUtils;
import contextutil.ResolvedContext;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Both paths cast the argument to View and holder.primary to ViewEffectHolder, so any other
 * argument or holder content fails with ClassCastException.
 */
public final class MiroZoAttachConsumer implements Consumer {
    public final int type;
    /**
     * primary must hold a ViewEffectHolder, and the type-0 path writes the created event handler
     * into secondary.
     */
    public final DispatchHolder holder;

    /**
     * Parameters arrive as (holder, type), the reverse of field order.
     */
    public MiroZoAttachConsumer(DispatchHolder dispatch, int type) {
        this.type = type;
        this.holder = dispatch;
    }

    @Override
    public final void accept(Object arg) {
        switch (this.type) {
            case 0:
                {
                DispatchHolder dispatch = holder;
                View view = (View) arg;
                // Throws NullPointerException here if the holder is null, before any global setup
                // runs.
                dispatch.getClass();
                Context context = view.getContext();
                boolean renderEnabled = GlobalConfig.renderEnabled;
                // Without a context nothing is registered, but the attach step further down still
                // runs.
                if (context == null) {
                    TwsUtils.logInfo("[TL-GlobalConfig] ensureInitialized: context=null, skip");
                } else {
                    ResolvedContext resolved = CommonUtils.resolveSafely(context);
                    if (resolved == null) {
                        TwsUtils.logInfo("[TL-GlobalConfig] ensureInitialized: resolveSafely=null, skip");
                    } else {
                        Context appContext = resolved.context;
                        // The resolved flag picks between two registration styles. This branch
                        // keeps observers built on the resolved context for good. The other keeps
                        // only a WeakReference to the context.
                        if (resolved.resolved) {
                            // Checked outside and again inside receiverLock, so concurrent first
                            // calls register only once. initialized is set last, after every
                            // registration and the receiver call have returned.
                            if (!GlobalConfig.initialized) {
                                synchronized (GlobalConfig.receiverLock) {
                                    if (!GlobalConfig.initialized) {
                                        // Observer callbacks run on the main thread's Looper, and
                                        // each observer gets its own index, 0 through 6.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        SettingsObserver blurObserver = new SettingsObserver(handler, appContext, 0);
                                        SettingsObserver touchObserver = new SettingsObserver(handler, appContext, 1);
                                        SettingsObserver nightObserver = new SettingsObserver(handler, appContext, 2);
                                        SettingsObserver textureObserver = new SettingsObserver(handler, appContext, 3);
                                        SettingsObserver debugObserver = new SettingsObserver(handler, appContext, 4);
                                        SettingsObserver logFlagsObserver = new SettingsObserver(handler, appContext, 5);
                                        SettingsObserver powerSaveObserver = new SettingsObserver(handler, appContext, 6);
                                        TwsUtils.logDebug("[TL-GlobalConfig] registerContentObserver (permanent, no release, USER_ALL)");
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("realtime_blur_state"), blurObserver);
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.Secure.getUriFor("vivo_touch_light_state"), touchObserver);
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("vivo_nightmode_used"), nightObserver);
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.Secure.getUriFor("vivo_textures_effects_state"), textureObserver);
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("vivo_touch_light_debug"), debugObserver);
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("vivo_touch_light_log_flags"), logFlagsObserver);
                                        GlobalConfig.registerObserverAllUsers(appContext, Settings.Secure.getUriFor("power_save_type"), powerSaveObserver);
                                        // Stored in GlobalConfig's static fields in order of
                                        // creation, which keeps the observers strongly reachable.
                                        GlobalConfig.blurStateObserver = blurObserver;
                                        GlobalConfig.nightModeObserver = touchObserver;
                                        GlobalConfig.materialObserver = nightObserver;
                                        GlobalConfig.touchDebugObserver = textureObserver;
                                        GlobalConfig.logFlagsObserver = debugObserver;
                                        GlobalConfig.powerSaveObserver = logFlagsObserver;
                                        GlobalConfig.fontScaleObserver = powerSaveObserver;
                                        GlobalConfig.registerUserSwitchReceiver(appContext);
                                        GlobalConfig.initialized = true;
                                    }
                                }
                            }
                            // Throttles refreshes to one per 5000 ms of uptime. For example, with
                            // lastChangeTime 10000, a call at 12000 skips; a call at 15000
                            // refreshes and stores 15000.
                            long uptimeMillis = SystemClock.uptimeMillis();
                            if (uptimeMillis - GlobalConfig.lastChangeTime >= 5000) {
                                GlobalConfig.lastChangeTime = uptimeMillis;
                                GlobalConfig.refreshSettings(appContext);
                            }
                        } else {
                            l1:{
                                // contextRef doubles as this branch's registration flag. It is set
                                // before registering so that all seven ConfigChangeObservers share
                                // the same reference.
                                if (GlobalConfig.contextRef == null) {
                                    synchronized (GlobalConfig.receiverLock) {
                                        if (GlobalConfig.contextRef == null) {
                                            // Only a weak reference is kept, so GlobalConfig does
                                            // not keep the context alive by itself.
                                            WeakReference contextRef = new WeakReference(appContext);
                                            GlobalConfig.contextRef = contextRef;
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            ConfigChangeObserver blurConfig = new ConfigChangeObserver(handler, contextRef, 5);
                                            ConfigChangeObserver touchConfig = new ConfigChangeObserver(handler, contextRef, 6);
                                            ConfigChangeObserver nightConfig = new ConfigChangeObserver(handler, contextRef, 0);
                                            ConfigChangeObserver textureConfig = new ConfigChangeObserver(handler, contextRef, 1);
                                            ConfigChangeObserver debugConfig = new ConfigChangeObserver(handler, contextRef, 2);
                                            ConfigChangeObserver logFlagsConfig = new ConfigChangeObserver(handler, contextRef, 3);
                                            ConfigChangeObserver powerSaveConfig = new ConfigChangeObserver(handler, contextRef, 4);
                                            TwsUtils.logInfo("[TL-GlobalConfig] registerContentObserver (non-app, auto-unregister on GC, USER_ALL)");
                                            // A failure in any registration is caught. contextRef
                                            // goes back to null so a later call retries, and break
                                            // l1 skips storing the observers and registering the
                                            // user-switch receiver.
                                            try {
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("realtime_blur_state"), blurConfig);
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.Secure.getUriFor("vivo_touch_light_state"), touchConfig);
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("vivo_nightmode_used"), nightConfig);
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.Secure.getUriFor("vivo_textures_effects_state"), textureConfig);
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("vivo_touch_light_debug"), debugConfig);
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.System.getUriFor("vivo_touch_light_log_flags"), logFlagsConfig);
                                                GlobalConfig.registerObserverAllUsers(appContext, Settings.Secure.getUriFor("power_save_type"), powerSaveConfig);
                                            } catch (Exception e) {
                                                TwsUtils.logInfo("[TL-GlobalConfig] non-app registerContentObserver failed: " + e.getMessage());
                                                GlobalConfig.contextRef = null;
                                                break l1;
                                            }
                                            GlobalConfig.blurStateObserver = blurConfig;
                                            GlobalConfig.nightModeObserver = touchConfig;
                                            GlobalConfig.materialObserver = nightConfig;
                                            GlobalConfig.touchDebugObserver = textureConfig;
                                            GlobalConfig.logFlagsObserver = debugConfig;
                                            GlobalConfig.powerSaveObserver = logFlagsConfig;
                                            GlobalConfig.fontScaleObserver = powerSaveConfig;
                                            GlobalConfig.registerUserSwitchReceiver(appContext);
                                        }
                                    }
                                }
                            }
                            // Runs whether or not registration succeeded. The first non-app call
                            // sets autoUnregistered and refreshes once; later non-app calls never
                            // refresh here, unlike the throttled resolved branch.
                            if (!GlobalConfig.autoUnregistered) {
                                synchronized (GlobalConfig.receiverLock) {
                                    if (!GlobalConfig.autoUnregistered) {
                                        GlobalConfig.autoUnregistered = true;
                                        GlobalConfig.refreshSettings(appContext);
                                        TwsUtils.logDebug("[TL-GlobalConfig] ensureInitialized: non-app first refresh done");
                                    }
                                }
                            }
                        }
                    }
                }
                // A null fastRenderRef means this holder has no effect yet. It is set at the end
                // of this block, so later type-0 calls for the same holder skip creation and
                // attach.
                if (((ViewEffectHolder) dispatch.primary).fastRenderRef == null) {
                    MiroZoEventHandlerImpl touchHandler = new MiroZoEventHandlerImpl(context);
                    ViewEffectHolder viewHolder = (ViewEffectHolder) dispatch.primary;
                    MiroZoEffect touchEffect = touchHandler.renderEngine;
                    viewHolder.getClass();
                    // Gives the new effect to the holder through withView and an
                    // EffectActionConsumer with action 2, before the level and the attach are set.
                    viewHolder.withView(new EffectActionConsumer(viewHolder, 2, touchEffect));
                    ((ViewEffectHolder) dispatch.primary).setLevel(30);
                    MiroZoEffect touchEffect1 = touchHandler.renderEngine;
                    // The holder's flags become the draw order passed to EffectAttacher and stored
                    // as positionType.
                    int drawOrder = ((ViewEffectHolder) dispatch.primary).flags;
                    LightRenderer renderer = touchEffect1.renderer;
                    // A released or already attached effect is only logged. fastRenderRef and the
                    // handler fields below are still set in either case.
                    if (touchEffect1.released) {
                        DeviceHelper.logError("MiroZo", "[TL-Error] attachToView called after release");
                    } else if (touchEffect1.attached) {
                        TwsUtils.logError("already attached, skip");
                    } else {
                        EffectAttacher.attach(view, touchEffect1, drawOrder);
                        // Marked right after EffectAttacher.attach, so attaching this effect again
                        // takes the skip branch above.
                        touchEffect1.attached = true;
                        touchEffect1.positionType = drawOrder;
                        touchEffect1.hostViewRef = new WeakReference(view);
                        // The AttachStateHandler is registered as the view's attach-state listener
                        // and also kept on the effect as renderDriver.
                        view.addOnAttachStateChangeListener(touchEffect1.renderDriver = new AttachStateHandler(6, touchEffect1));
                        SettingsBridge settingsBridge = touchEffect1.settingsBridge;
                        // Reapplies settings only when a bridge exists and is not detached.
                        if (settingsBridge != null && !settingsBridge.detached) {
                            DeviceHelper.logDebug("TL-SettingsBridge", "reapply triggered");
                            settingsBridge.applySettings(true);
                        }
                        TwsUtils.logError("MiroZoEffect attached to view: " + view.getClass().getSimpleName() + " drawOrder=" + drawOrder);
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // Syncs size only when the view is already laid out and a renderer exists.
                        // A 1080x400 view gives clipBounds (0, 0, 1080, 400), marks the effect
                        // dirty and calls setContainerSize(1080f, 400f). A zero width or height
                        // skips this step.
                        if (width > 0 && height > 0 && renderer != null) {
                            float rectWidth;
                            float rectHeight;
                            touchEffect1.clipBounds = new RectF(0.0F, 0.0F, rectWidth = (float) width,
                                    rectHeight = (float) height);
                            touchEffect1.dirty = true;
                            renderer.setContainerSize(rectWidth, rectHeight);
                            TwsUtils.logError("[TL-Renderer] attach size sync: " +
                                                      width + "x" + height);
                        }
                    }
                    ((ViewEffectHolder) dispatch.primary).fastRenderRef = new WeakReference(touchHandler.renderEngine);
                    touchHandler.attached = true;
                    touchHandler.anchorView = new WeakReference(view);
                    TwsUtils.logError("MiroZoEventHandlerImpl attached view set: " + view.getClass().getSimpleName());
                    // The handler goes into the holder's secondary slot, next to the effect
                    // reference held by primary.
                    dispatch.secondary = touchHandler;
                    app.util3.CommonUtils.appendAndLog(new StringBuilder("addMiroZo attached id:"), ((ViewEffectHolder) dispatch.primary).tag, "MiroZoEffectDelegate");
                }
                return;
                }
            default:
                {
                DispatchHolder dispatch = holder;
                View view = (View) arg;
                ((ViewEffectHolder) dispatch.primary).withFastRender(new EffectTaskConsumer(3, view));
                return;
                }
        }
    }
}
