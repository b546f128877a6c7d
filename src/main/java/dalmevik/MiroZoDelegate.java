/*
 * Attaches a touch-driven light effect to one view and routes that view's touch events to the
 * containers registered with a TouchRouter. The constructor reads the config. Unless the theme or
 * platform check rejects it, it then builds the effect builder, attaches the touch light,
 * registers the router and sets the effect environment. dispatchTouchEvent treats down actions and
 * later actions differently. A down hit-tests every binding and records the containers it reached
 * under the pointer id. Later actions replay to those recorded containers and drop the record on
 * up or cancel. The fields effects and router are the shared state: release and setTouchEnabled
 * tear them down, and each method checks them for null.
 */
package dalmevik;

import alert.DarkWidgetSetter;
import alert.EffectActionConsumer2;
import alert.EffectFloatSetter;
import alert.EffectTaskConsumer;
import alert.MiroZoAttachConsumer;
import alert.ViewEffectConsumer;
import alert.ViewEffectHolder;

import app.mirozo.ContainerBinding;
import app.mirozo.GlobalConfig;
import app.mirozo.PredicateByKind;
import app.mirozo.TouchRouter;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;

import app.core2.DispatchHolder;

import app.dalmevik.MiroZoEventHandlerImpl;

import view.effect.LightEffectBuilder;

import app.shape.AttributesConfig;

import app.flags.DeviceUtils;

import effect.LightStrategy;

import logging.EffectLogger;

import device2.TwsUtils;

import app.analytics.DeviceHelper;

import app.liquid.base.LiquidHelperBase;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * All fields are public, so outside code can read or replace them; the null checks on effects and
 * router in every method are what make a skipped or released delegate do nothing.
 */
public final class MiroZoDelegate implements LiquidHelperBase {
    /**
     * Stays null when the constructor skips setup and is set back to null by release; its
     * vibrancyEffect holds a ViewEffectHolder in primary and a MiroZoEventHandlerImpl in
     * secondary, and the casts below rely on that.
     */
    public LightEffectBuilder effects;
    /**
     * Set to true by initParams and not cleared anywhere in this class; it is passed as the third
     * argument of every setEffectEnv call.
     */
    public boolean initialized = false;
    public boolean autoColor = false;
    /**
     * While false, dispatchTouchEvent returns before reaching the router; change it through
     * setTouchEnabled so the tracked handlers are cancelled.
     */
    public boolean touchEnabled = true;
    /**
     * Holds only the night-mode bits of the configuration, so onConfigurationChanged can ignore
     * changes that leave those bits alone.
     */
    public int uiMode = 0;
    public final View view;

    /**
     * Null until the constructor registers it, null again after release, and replaced with a fresh
     * instance by setTouchEnabled(false).
     */
    public TouchRouter router;
    /**
     * Copied from the config and passed as the first argument of setEffectEnv.
     */
    public int style = 0;

    /**
     * The config must be non-null. When GlobalThemeUtils.f reports true, or ClientUtilsShortcuts.M reports
     * false, no effects or router are created, so every later call becomes a no-op.
     */
    public MiroZoDelegate(View view, AttributesConfig config) {
        this.view = view;
        // 48 is the night-mode mask of Configuration.uiMode, so a uiMode of 33 (night, normal
        // type) is stored as 32.
        this.uiMode = view.getResources().getConfiguration().uiMode & 48;
        // Runs before the theme and platform checks, so initialized and style are set even when no
        // effect is built; it also reads the config, so a null config throws here.
        initParams(config);
        if (GlobalThemeUtils.f(view.getContext())) {
            WidgetLogUtils.h("MiroZoDelegate", "initMiroZoEffect: global theme is applied, skip touch light effect.");
        } else if (!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.M(view.getContext())) {
            WidgetLogUtils.h("MiroZoDelegate", "initMiroZoEffect: OS version is below OS7, skip touch light effect.");
        } else {
            // maxCount becomes the second argument of setEffectDrawOrder, next to the fixed 8.
            int maxCount = config.maxCount;
            LightEffectBuilder effectBuilder = LightEffectBuilder.create(view);
            effectBuilder.setEffectDrawOrder(8, maxCount);
            this.effects = effectBuilder;
            DispatchHolder miroZo = effectBuilder.vibrancyEffect;
            StringBuilder builder = new StringBuilder("addMiroZo id:");
            ViewEffectHolder touchHolder = (ViewEffectHolder) miroZo.primary;
            EffectLogger.logWithId(builder, touchHolder.tag, "MiroZoEffectDelegate");
            // Mode 0 of MiroZoAttachConsumer attaches the touch light through the holder; release
            // uses mode 1 on the same holder to detach it.
            touchHolder.withView(new MiroZoAttachConsumer(miroZo, 0));
            boolean autoStart = config.autoStart;
            LightEffectBuilder current = this.effects;
            if (current != null) {
                ((ViewEffectHolder) current.vibrancyEffect.primary).withFastRender(new DarkWidgetSetter(autoStart));
            }
            // The view is passed both as the container and as the event source, with the handler
            // from vibrancyEffect.secondary; this is the same call setTouchEnabled uses to
            // re-register.
            this.router = TouchRouter.register(view, (MiroZoEventHandlerImpl) this.effects.vibrancyEffect.secondary, view);
            // Night mode here comes from MiscUtils.t, while onConfigurationChanged works it out
            // from the uiMode bits instead.
            boolean isNightMode = com.bumptech.glide.MiscUtils.t(view.getContext());
            int fallbackStyle = 0;
            int effectStyle = this.style;
            if (effectStyle == 0) {
                effectStyle = fallbackStyle;
            }
            // The environment is set once here and again only when onConfigurationChanged sees the
            // night bits change.
            this.effects.setEffectEnv(effectStyle, isNightMode, this.initialized);
        }
    }
    /**
     * Copies style and sets initialized; the getClass call throws NullPointerException on a null
     * config before any field is written.
     */
    private void initParams(AttributesConfig attributesConfig) {
        attributesConfig.getClass();
        this.initialized = true;
        this.autoColor = attributesConfig.autoColor;
        this.style = attributesConfig.style;
    }

    /**
     * Each guard returns without side effects: touch disabled, no router, null event, rendering
     * disabled or power-save mode. Actions 0 (ACTION_DOWN) and 5 (ACTION_POINTER_DOWN) go to the
     * hit-test path at the end. All other actions continue whatever a down for the same pointer
     * recorded.
     */
    public final void dispatchTouchEvent(MotionEvent motionEvent) {
        if (!this.touchEnabled) {
            return;
        }
        TouchRouter coreRouter = this.router;
        if (coreRouter != null) {
            if (motionEvent == null) {
                TwsUtils.logVerbose("[TL-Dispatch] Router.onTouchEvent: event=null, return");
                return;
            } else if (!GlobalConfig.renderEnabled) {
                TwsUtils.logVerbose("[TL-Dispatch] Router.onTouchEvent: configRenderDisabled, return");
                return;
            } else if (GlobalConfig.powerSaveMode) {
                TwsUtils.logVerbose("[TL-Dispatch] Router.onTouchEvent: powerSaveMode, return");
                return;
            } else {
                // For pointer down and up, the action index names the finger that changed; its
                // pointer id keys bindingsByKey, so later events of that finger find the same
                // containers.
                int actionMasked = motionEvent.getActionMasked();
                int actionIndex = motionEvent.getActionIndex();
                int pointerId = motionEvent.getPointerId(actionIndex);
                TwsUtils.logVerbose("[TL-Dispatch] Router.onTouchEvent: action=" + TouchRouter.actionToString(actionMasked) + ", pointerId=" + pointerId + ", bindings=" + coreRouter.bindings.size() + "isRenderEnabled:" + GlobalConfig.renderEnabled);
                if (actionMasked != 0 && actionMasked != 5) {
                    // No entry means the down for this pointer hit nothing or was never seen, so
                    // its moves and up are dropped here.
                    List<ContainerBinding> list = (List<ContainerBinding>) coreRouter.bindingsByKey.get(pointerId);
                    if (list == null) {
                        TwsUtils.logVerbose("[TL-Dispatch] handleContinuation: no tracking for pointerId=" + pointerId + ", action=" + TouchRouter.actionToString(actionMasked) + ", return");
                        return;
                    }
                    TwsUtils.logVerbose("[TL-Dispatch] handleContinuation: pointerId=" + pointerId + ", action=" + TouchRouter.actionToString(actionMasked) + ", trackedContainers=" + list.size());
                    for (ContainerBinding containerBinding : list) {
                        // Containers are held through references; a cleared one is skipped but
                        // stays in the list until the pointer's tracking is removed.
                        View view = (View) containerBinding.containerRef.get();
                        if (view == null) {
                            TwsUtils.logVerbose("[TL-Dispatch] handleContinuation: container GC'd, skip dispatch");
                        } else if (!TouchRouter.isViewEffectivelyVisible(view)) {
                            TwsUtils.logVerbose("[TL-Dispatch] handleContinuation: container became invisible during tracking, interrupt " + view.getClass().getSimpleName());
                            containerBinding.dispatcher.handleCancel();
                        } else {
                            MiroZoEventHandlerImpl themedViewHandler = containerBinding.dispatcher;
                            Reference<View> eventSourceRef = containerBinding.eventSourceRef;
                            // A missing or cleared event source is passed as null to
                            // dispatchToCore.
                            View eventSource = eventSourceRef != null ? eventSourceRef.get() : null;
                            coreRouter.dispatchToCore(view, themedViewHandler, motionEvent, eventSource);
                        }
                    }
                    // Tracking is dropped after dispatch on 1 (ACTION_UP), 6 (ACTION_POINTER_UP)
                    // and 3 (ACTION_CANCEL), so the final event still reaches the containers;
                    // moves and other actions keep it.
                    if (actionMasked != 1 && actionMasked != 6) {
                        if (actionMasked == 3) {
                            coreRouter.bindingsByKey.remove(Integer.valueOf(pointerId));
                            TwsUtils.logVerbose("[TL-Dispatch] handleContinuation: pointerId=" + pointerId + " tracking removed (action=" + TouchRouter.actionToString(actionMasked) + ")");
                            return;
                        }
                        return;
                    }
                    coreRouter.bindingsByKey.remove(Integer.valueOf(pointerId));
                    TwsUtils.logVerbose("[TL-Dispatch] handleContinuation: pointerId=" + pointerId + " tracking removed (action=" + TouchRouter.actionToString(actionMasked) + ")");
                    return;
                }
                // Bindings matching PredicateByKind(0) are pruned before every down, so that pass
                // runs once per new finger.
                coreRouter.bindings.removeIf(new PredicateByKind(0));
                if (coreRouter.pointerExclusions.size() != 0) {
                    SystemClock.uptimeMillis();
                    int lastIndex = coreRouter.pointerExclusions.size() - 1;
                    if (lastIndex >= 0) {
                        coreRouter.pointerExclusions.valueAt(lastIndex).getClass();
                        throw new ClassCastException();
                    }
                }
                // A leftover entry for this pointer id means the previous gesture ended without up
                // or cancel; its handlers are cancelled before the new gesture is recorded in its
                // place.
                List<ContainerBinding> stale = (List<ContainerBinding>) coreRouter.bindingsByKey.remove(Integer.valueOf(pointerId));
                if (stale != null) {
                    TwsUtils.logInfo("[CoreRouter] handleDown: stale tracking for pointerId=" + pointerId + " (previous UP lost?), interrupting " + stale.size() + " handler(s)");
                    for (ContainerBinding staleBinding : stale) {
                        MiroZoEventHandlerImpl dispatcher = staleBinding.dispatcher;
                        if (dispatcher != null) {
                            dispatcher.handleCancel();
                        }
                    }
                }
                if (coreRouter.pointerExclusions.get(pointerId) != null) {
                    throw new ClassCastException();
                }
                // candidates holds every binding hit, in the order of coreRouter.bindings;
                // dispatched holds only those whose container still resolved at dispatch time, and
                // only dispatched is recorded.
                ArrayList<ContainerBinding> dispatched = new ArrayList<>();
                ArrayList<ContainerBinding> candidates = new ArrayList<>();
                for (ContainerBinding binding : (List<ContainerBinding>) coreRouter.bindings) {
                    View view2 = (View) binding.containerRef.get();
                    if (view2 == null) {
                        TwsUtils.logVerbose("[TL-Dispatch] handleDown: container GC'd, skip binding");
                    } else if (!TouchRouter.isViewEffectivelyVisible(view2)) {
                        TwsUtils.logVerbose("[TL-Dispatch] handleDown: container not visible, skip " + view2.getClass().getSimpleName());
                    } else {
                        MiroZoEventHandlerImpl themedViewHandler2 = binding.dispatcher;
                        themedViewHandler2.getClass();
                        // A binding counts as hit when any of its source views contains the touch;
                        // the loop stops at the first source that hits, and cleared sources are
                        // skipped.
                        ArrayList<WeakReference<View>> sourceRefs = binding.sourceRefs;
                        Reference<View> eventSourceRef2 = binding.eventSourceRef;
                        View eventSource2 = eventSourceRef2 != null ? eventSourceRef2.get() : null;
                        int size2 = sourceRefs.size();
                        int hitResult = 0;
                        for (int sourceIndex = 0; sourceIndex < size2; sourceIndex++) {
                            WeakReference<View> weakRef = sourceRefs.get(sourceIndex);
                            View sourceView = weakRef.get();
                            if (sourceView != null) {
                                boolean hit = false;
                                // An invisible source counts as a miss, and no hit-test log is
                                // built for it.
                                if (!TouchRouter.isViewEffectivelyVisible(sourceView)) {
                                    TwsUtils.logVerbose("[TL-Dispatch] isTouchInView: not visible, return false " + sourceView.getClass().getSimpleName());
                                } else {
                                    // Using the action index tests the finger that went down, not
                                    // pointer 0, when a second finger lands.
                                    int pointerIndex = motionEvent.getActionIndex();
                                    float touchX;
                                    float touchY;
                                    float viewLeft;
                                    float viewFinalRight;
                                    float viewTop;
                                    float viewFinalBottom;
                                    String coordSpace;
                                    // Window space: an event source at window (0,100) with the
                                    // touch at (50,20) gives (50,120). A source view at window
                                    // (40,110), sized 30 by 30, spans [40,110,70,140], so that
                                    // touch hits.
                                    if (eventSource2 != null) {
                                        sourceView.getLocationInWindow(coreRouter.containerLocation);
                                        eventSource2.getLocationInWindow(coreRouter.eventSourceLocation);
                                        touchX = motionEvent.getX(pointerIndex) + coreRouter.eventSourceLocation[0];
                                        touchY = motionEvent.getY(pointerIndex) + coreRouter.eventSourceLocation[1];
                                        viewLeft = coreRouter.containerLocation[0];
                                        viewFinalRight = viewLeft + sourceView.getWidth();
                                        viewTop = coreRouter.containerLocation[1];
                                        viewFinalBottom = viewTop + sourceView.getHeight();
                                        coordSpace = "window";
                                    } else {
                                        sourceView.getLocationOnScreen(coreRouter.containerLocation);
                                        // Screen fallback: the offset is raw minus local for
                                        // pointer 0, then added to the acting pointer. A raw
                                        // (300,500) with local (100,50) gives offset (200,450), so
                                        // a pointer at (120,60) maps to (320,510).
                                        float fx = motionEvent.getRawX() - motionEvent.getX();
                                        float fy = motionEvent.getRawY() - motionEvent.getY();
                                        touchX = motionEvent.getX(pointerIndex) + fx;
                                        touchY = motionEvent.getY(pointerIndex) + fy;
                                        viewLeft = coreRouter.containerLocation[0];
                                        viewFinalRight = viewLeft + sourceView.getWidth();
                                        viewTop = coreRouter.containerLocation[1];
                                        viewFinalBottom = viewTop + sourceView.getHeight();
                                        coordSpace = "screen(fallback)";
                                    }
                                    // All four edges are inclusive, so a touch exactly on the
                                    // right or bottom edge of the rect still hits.
                                    hit = touchX >= viewLeft && touchX <= viewFinalRight && touchY >= viewTop && touchY <= viewFinalBottom;
                                    // The log text is built for every visible source tested, but
                                    // it is passed to DeviceHelper.logDebug only when both
                                    // TwsUtils flags are set.
                                    StringBuilder sb = new StringBuilder("[TL-HitTest] isTouchInView[");
                                    sb.append(coordSpace);
                                    sb.append("]: ");
                                    sb.append(sourceView.getClass().getSimpleName());
                                    sb.append(", pointerIndex=");
                                    sb.append(pointerIndex);
                                    sb.append(", touch=[");
                                    sb.append(touchX);
                                    sb.append(",");
                                    sb.append(touchY);
                                    sb.append("], viewRect=[");
                                    sb.append(viewLeft);
                                    sb.append(",");
                                    sb.append(viewTop);
                                    sb.append(",");
                                    sb.append(viewFinalRight);
                                    sb.append(",");
                                    sb.append(viewFinalBottom);
                                    sb.append("], size=");
                                    sb.append(sourceView.getWidth());
                                    sb.append("x");
                                    sb.append(sourceView.getHeight());
                                    sb.append(", eventSource=");
                                    sb.append(eventSource2 != null ? eventSource2.getClass().getSimpleName() : "null");
                                    sb.append(", containerLoc=[");
                                    sb.append(coreRouter.containerLocation[0]);
                                    sb.append(",");
                                    sb.append(coreRouter.containerLocation[1]);
                                    sb.append("]");
                                    sb.append(eventSource2 != null ? ", evSrcLoc=[" + coreRouter.eventSourceLocation[0] + "," + coreRouter.eventSourceLocation[1] + "]" : "");
                                    sb.append(", rawPos=[");
                                    sb.append(motionEvent.getRawX());
                                    sb.append(",");
                                    sb.append(motionEvent.getRawY());
                                    sb.append("], eventPos=[");
                                    sb.append(motionEvent.getX());
                                    sb.append(",");
                                    sb.append(motionEvent.getY());
                                    sb.append("], hit=");
                                    sb.append(hit);
                                    String debugLog = sb.toString();
                                    if (TwsUtils.logEnabled && TwsUtils.fatalEnabled) {
                                        DeviceHelper.logDebug("MiroZo", debugLog);
                                    }
                                }
                                if (hit) {
                                    hitResult = 1;
                                    break;
                                }
                            }
                        }
                        if (hitResult == 0) {
                            TwsUtils.logVerbose("[TL-Dispatch] isTouchInAnySource: no source hit, return false");
                        }
                        if (hitResult != 0) {
                            candidates.add(binding);
                        } else {
                            TwsUtils.logVerbose("[TL-Dispatch] handleDown: hitTest miss, skip " + view2.getClass().getSimpleName());
                        }
                    }
                }
                // With no candidates nothing is stored, so the rest of this gesture is dropped by
                // the continuation lookup.
                if (candidates.isEmpty()) {
                    TwsUtils.logVerbose("[TL-Dispatch] handleDown: no hit candidates, return");
                    return;
                }
                // Mode 1 dispatches only to the first hit container; any other mode broadcasts to all hits
                if (coreRouter.priority == 1) {
                    // The winner is the first hit binding in coreRouter.bindings. If its container
                    // has been cleared, the next candidate is not tried and dispatched stays
                    // empty.
                    ContainerBinding winner = candidates.get(0);
                    View winnerContainer = (View) winner.containerRef.get();
                    if (winnerContainer != null) {
                        MiroZoEventHandlerImpl themedViewHandler3 = winner.dispatcher;
                        Reference<View> eventSourceRef3 = winner.eventSourceRef;
                        coreRouter.dispatchToCore(winnerContainer, themedViewHandler3, motionEvent, eventSourceRef3 != null ? eventSourceRef3.get() : null);
                        dispatched.add(winner);
                        TwsUtils.logError("[CoreRouter] EXCLUSIVE hit: " + winnerContainer.getClass().getSimpleName() + " pointerId=" + pointerId);
                    } else {
                        TwsUtils.logVerbose("[TL-Dispatch] handleDown: EXCLUSIVE winner container GC'd, skip");
                    }
                } else {
                    for (ContainerBinding broadcastBinding : candidates) {
                        View broadcastView = (View) broadcastBinding.containerRef.get();
                        if (broadcastView != null) {
                            MiroZoEventHandlerImpl themedViewHandler4 = broadcastBinding.dispatcher;
                            Reference<View> eventSourceRef4 = broadcastBinding.eventSourceRef;
                            coreRouter.dispatchToCore(broadcastView, themedViewHandler4, motionEvent, eventSourceRef4 != null ? eventSourceRef4.get() : null);
                            dispatched.add(broadcastBinding);
                        }
                    }
                    TwsUtils.logError("[CoreRouter] BROADCAST hit: " + dispatched.size() + " containers, pointerId=" + pointerId);
                }
                // An empty list is never stored, so on continuation a missing entry is the only
                // way a pointer has no containers.
                if (!dispatched.isEmpty()) {
                    coreRouter.bindingsByKey.put(pointerId, dispatched);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Only a change in the night bits gets through; a change from 17 to 33 compares 16 with 32 and
     * continues, with isNightMode true.
     */
    public final void onConfigurationChanged(Configuration config) {
        int currentMode = config.uiMode & 48;
        if (this.uiMode == currentMode) {
            return;
        }
        // Stored even when effects is null, so the next comparison is made against the newest
        // bits.
        this.uiMode = currentMode;
        // 32 is Configuration.UI_MODE_NIGHT_YES. Night mode is derived from the bits here, not
        // from MiscUtils.t as in the constructor.
        boolean isNightMode = currentMode == 32;
        LightEffectBuilder builder = this.effects;
        if (builder != null) {
            int effectStyle = this.style;
            boolean isInitialized = this.initialized;
            builder.setEffectEnv(effectStyle, isNightMode, isInitialized);
        }
    }

    /**
     * Tears down the router first, then the effects in this order: border highlight, mesh
     * gradient, touch light, ambient light. A second call finds both fields null and does nothing.
     * touchEnabled is left as it is, but effects is null afterwards, so setTouchEnabled(true)
     * cannot register a new router.
     */
    public final void release() {
        TouchRouter coreRouter = this.router;
        if (coreRouter != null) {
            // Unlike setTouchEnabled(false), tracked handlers get no handleCancel here; the
            // handler's state is reset further down only when system effects are supported.
            coreRouter.bindings.clear();
            coreRouter.bindingsByKey.clear();
            coreRouter.pointerExclusions.clear();
            TwsUtils.logError("[CoreRouter] released");
            this.router = null;
        }
        LightEffectBuilder builder = this.effects;
        if (builder != null) {
            ViewEffectHolder holder = builder.effect;
            EffectLogger.logWithId(new StringBuilder("removeEffects id:"), holder.tag, "ViewEffect");
            // The border highlight and the mesh gradient are each stopped and detached from the
            // view before the holder's references are cleared.
            StringBuilder borderLog = new StringBuilder("removeBorderHL id:");
            EffectLogger.logWithId(borderLog, holder.tag, "ViewEffect");
            // The reference may be null or already cleared; only a live effect is stopped and
            // detached, but the field is set to null in every case.
            Reference borderRef = holder.borderEffectRef;
            BorderHighLightEffect borderHighlight = borderRef != null ? (BorderHighLightEffect) borderRef.get() : null;
            if (borderHighlight != null) {
                holder.withView(new EffectTaskConsumer(1, borderHighlight));
            }
            holder.borderEffectRef = null;
            Reference meshRef = holder.meshGradientRef;
            MeshGradientEffect meshGradient = meshRef != null ? (MeshGradientEffect) meshRef.get() : null;
            if (meshGradient != null) {
                holder.withView(new EffectTaskConsumer(2, meshGradient));
            }
            holder.meshGradientRef = null;
            DispatchHolder miroZo = builder.vibrancyEffect;
            StringBuilder touchLog = new StringBuilder("removeMiroZo id:");
            ViewEffectHolder touchHolder = (ViewEffectHolder) miroZo.primary;
            EffectLogger.logWithId(touchLog, touchHolder.tag, "MiroZoEffectDelegate");
            // Only the first part, when secondary holds a handler, can reset it; the detach below
            // runs whether or not secondary is null.
            if ((MiroZoEventHandlerImpl) miroZo.secondary != null) {
                DeviceUtils.getInstance().getClass();
                // The handler's render state is reset only when system effects are supported. The
                // touch light is still detached below either way.
                if (DeviceUtils.isSystemEffectSupported()) {
                    MiroZoEventHandlerImpl touchHandler = (MiroZoEventHandlerImpl) miroZo.secondary;
                    if (touchHandler != null) {
                        touchHandler.controller.reset();
                        LightStrategy touchState = touchHandler.strategy;
                        // Returns the touch state to state 1, inactive, with step 0, so a reused
                        // handler does not resume a half-played touch.
                        touchState.state = 1;
                        touchState.lightActive = false;
                        touchState.step = 0;
                    }
                }
            }
            // Mode 1 of MiroZoAttachConsumer detaches the touch light that mode 0 attached in the
            // constructor.
            touchHolder.withView(new MiroZoAttachConsumer(miroZo, 1));
            touchHolder.withFastRender(new EffectActionConsumer2(12));
            touchHolder.fastRenderRef = null;
            // From here vibrancyEffect has no handler, so TouchRouter.register would receive null
            // from it; effects is set to null at the end, so setTouchEnabled never gets that far.
            miroZo.secondary = null;
            StringBuilder ambientLog = new StringBuilder("removeAmbientLight id:");
            EffectLogger.logWithId(ambientLog, holder.tag, "ViewEffect");
            // Same pattern as the border and mesh steps: detach only a live effect, then clear the
            // reference.
            Reference ambientRef = holder.ambientLightRef;
            AmbientLightEffect ambientLight = ambientRef != null ? (AmbientLightEffect) ambientRef.get() : null;
            if (ambientLight != null) {
                holder.withView(new ViewEffectConsumer(ambientLight, 0));
            }
            holder.ambientLightRef = null;
            // With effects null, setIntensity, onConfigurationChanged and the re-registration in
            // setTouchEnabled do nothing.
            this.effects = null;
        }
    }

    /**
     * Passes the value as it is, with no range check here, through EffectFloatSetter with selector
     * 2; without effects it does nothing.
     */
    public final void setIntensity(float intensity) {
        LightEffectBuilder builder = this.effects;
        if (builder != null) {
            ((ViewEffectHolder) builder.vibrancyEffect.primary).withFastRender(new EffectFloatSetter(2, intensity));
        }
    }

    /**
     * Setting the current value returns at once. Disabling cancels every tracked handler, drops
     * the router and registers a fresh one with empty tracking; events are still ignored until
     * touch is enabled again. Enabling only registers a router when none exists and effects is
     * present.
     */
    public final void setTouchEnabled(boolean enabled) {
        if (this.touchEnabled == enabled) {
            return;
        }
        this.touchEnabled = enabled;
        View view = this.view;
        if (!enabled) {
            TouchRouter coreRouter = this.router;
            if (coreRouter != null) {
                // Each value is one pointer's list of bindings, so a handler tracked by two
                // fingers gets handleCancel twice.
                for (Object tracked : coreRouter.bindingsByKey.values()) {
                    for (ContainerBinding trackedBinding : (List<ContainerBinding>) tracked) {
                        if (trackedBinding.dispatcher != null) {
                            trackedBinding.dispatcher.handleCancel();
                        }
                    }
                }
                coreRouter.bindings.clear();
                coreRouter.bindingsByKey.clear();
                coreRouter.pointerExclusions.clear();
                TwsUtils.logError("[CoreRouter] released");
                this.router = null;
                LightEffectBuilder builder = this.effects;
                if (builder != null) {
                    // Built the same way as in the constructor, so enabling touch later finds a
                    // router already in place and keeps it.
                    TouchRouter coreRouter2 = TouchRouter.register(view, (MiroZoEventHandlerImpl) builder.vibrancyEffect.secondary, view);
                    this.router = coreRouter2;
                    return;
                }
                return;
            }
            return;
        }
        if (this.router == null) {
            LightEffectBuilder builder2 = this.effects;
            if (builder2 != null) {
                TouchRouter coreRouter3 = TouchRouter.register(view, (MiroZoEventHandlerImpl) builder2.vibrancyEffect.secondary, view);
                this.router = coreRouter3;
            }
        }
    }
}
