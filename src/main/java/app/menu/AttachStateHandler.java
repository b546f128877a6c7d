/*
 * Reacts to a view being attached to or detached from a window, casting the stored target to the
 * owner that kind selects. On attach only kind 0 acts, re-registering the menu's
 * ComponentCallbacks on its context. On detach, kind 0 unregisters those callbacks. Kind 1 tears
 * down a ReflectLightEffect's layout listeners and the screen-capture, blur-state and mesh-cache
 * entries keyed by its root view. Kind 3 cleans up an animated TipsPopup, and kind 6 stops a
 * MiroZoEffect's frame loop. Every other kind does nothing in either callback.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.DeviceHelper;
import app.tips.TipsPopup;
import calmevia.ScreenCaptureHelper;
import com.torviria.core.utils.LogUtils2;
import com.vivo.fastrenderengine.reflectlight.ReflectLightEffect;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import lightlog.LightLogger;
import app.dalmevik.LightRenderer;
import render.effect.BlurStateHelper;
import render.effect.StateMaps;

/**
 * Dispatches attach state by kind to eight owners: 0 MenuPopupWindow, 1 ReflectLightEffect, 2
 * AttachedViewController, 3 TipsPopup, 4 and 5 the types cast below, 6 MiroZoEffect, 7
 * DropDownMenuPopup, and any other kind AnchoredMenuPopup. Only kinds 0 and 4 act on attach.
 */
public final class AttachStateHandler implements View.OnAttachStateChangeListener {

    public final int kind;
    public final Object target;

    public AttachStateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreReflectLightAttach(View v) {
    }

    private final void ignoreControllerAttach(View v) {
    }

    private final void ignoreTipsAttach(View v) {
    }

    private final void ignoreJobAttach(View v) {
    }

    private final void ignoreMiroZoAttach(View v) {
    }

    private final void ignoreDropDownAttach(View v) {
    }

    private final void ignoreAnchoredAttach(View v) {
    }

    /**
     * Only kind 0 does any work here; every other kind returns at once.
     */
    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (kind) {
            case 0: {
                MenuPopupWindow self = (MenuPopupWindow) target;
                Context ctx = self.context;
                ConfigChangeListener cb = self.stateListener;
                // Unregistering first keeps a single registration of stateListener when attach
                // fires again for the same menu.
                ctx.unregisterComponentCallbacks(cb);
                ctx.registerComponentCallbacks(cb);
                return;
            }
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0: {
                MenuPopupWindow self = (MenuPopupWindow) target;
                Context ctx = self.context;
                // This pairs with the registration on attach, so the context stops calling the
                // listener after detach.
                ctx.unregisterComponentCallbacks(self.stateListener);
                return;
            }
            case 1: {
                ReflectLightEffect effect = (ReflectLightEffect) target;
                // Each layout listener is removed from the view it belongs to: the root view and
                // the effect view.
                effect.rootView.removeOnLayoutChangeListener(effect.rootLayoutListener);
                effect = (ReflectLightEffect) target;
                effect.effectView.removeOnLayoutChangeListener(effect.effectLayoutListener);
                ArrayList pendingNodes = ((ReflectLightEffect) target).pendingNodes;
                if (pendingNodes.size() > 0) {
                    pendingNodes.get(0).getClass();
                    throw new ClassCastException();
                }

                // Capture helpers are cached per root view, and the entry is torn down only if
                // present. Its callback is cleared, pending handler messages are dropped, the
                // capture thread is asked to quit after queued work, and the helper leaves the
                // cache.
                View captureView = ((ReflectLightEffect) target).rootView;
                ConcurrentHashMap concurrentHashMap = ScreenCaptureHelper.cache;
                ScreenCaptureHelper screenCaptureHelper = (ScreenCaptureHelper) concurrentHashMap.get(captureView);
                if (screenCaptureHelper != null) {
                    screenCaptureHelper.callback = null;
                    screenCaptureHelper.captureHandler.removeCallbacksAndMessages(null);
                    screenCaptureHelper.captureHandler = null;
                    screenCaptureHelper.captureThread.quitSafely();
                    screenCaptureHelper.captureThread = null;

                    ViewTreeObserver viewTreeObserver = screenCaptureHelper.view.getViewTreeObserver();
                    // ViewTreeObserver methods throw IllegalStateException on an observer that is
                    // no longer alive, so listener removal is skipped in that case.
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnWindowVisibilityChangeListener(screenCaptureHelper.visibilityListener);
                        viewTreeObserver.removeOnPreDrawListener(screenCaptureHelper.binding);
                    }
                    screenCaptureHelper.blurStateListener = null;
                    concurrentHashMap.remove(captureView);
                }
                // If the helper holds no view, the synchronized block does nothing. Otherwise it
                // unregisters the content observer, drops the helper from viewHelpers and clears
                // its view, so a second detach changes nothing.
                BlurStateHelper blurState = BlurStateHelper.getOrCreate(((ReflectLightEffect) target).rootView);
                synchronized (blurState) {
                    View stateView = blurState.view;
                    if (stateView != null) {
                        if (blurState.observer != null) {
                            stateView.getContext().getContentResolver().unregisterContentObserver(blurState.observer);
                        }
                        BlurStateHelper.viewHelpers.remove(blurState.view);
                        blurState.view = null;
                    }
                }

                View meshView = ((ReflectLightEffect) target).rootView;
                ConcurrentHashMap stateCache = StateMaps.cache;
                StateMaps stateMaps;
                // This is a double-checked lookup. The unlocked check avoids taking the lock when
                // an entry exists, and the second check under the lock stops two threads from both
                // creating one. A missing entry is created here only to be cleared and removed
                // right after.
                if (stateCache.containsKey(meshView)) {
                    stateMaps = (StateMaps) stateCache.get(meshView);
                } else {
                    synchronized (stateCache) {
                        if (stateCache.containsKey(meshView)) {
                            stateMaps = (StateMaps) stateCache.get(meshView);
                        } else {
                            stateMaps = new StateMaps();
                            stateCache.put(meshView, stateMaps);
                        }
                    }
                }
                // Sizes are read before clearing, so the debug line reports how many entries were
                // dropped, for example meshSize=5 pathSize=2.
                int meshSize = stateMaps.primary.size();
                int pathSize = stateMaps.secondary.size();
                stateMaps.primary.clear();
                stateMaps.secondary.clear();

                DeviceHelper.logDebug("ReflectMeshCache", "clear: meshSize=" + meshSize + " pathSize=" + pathSize);
                // After this, the root view has no entry in StateMaps.cache.
                stateCache.remove(((ReflectLightEffect) target).rootView);
                return;
            }
            case 3: {
                // The listener removes itself, so this cleanup runs once per registration, and
                // only animated tips call cleanupState.
                view.removeOnAttachStateChangeListener(this);
                TipsPopup tips = (TipsPopup) target;
                if (tips.animated) {
                    tips.cleanupState();
                }
                return;
            }
            case 6: {
                LightLogger.info("[TL-Renderer] onViewDetachedFromWindow: auto interrupt to stop frame loop");
                MiroZoEffect touchEffect = (MiroZoEffect) target;
                // The renderer is reset if present. When the frame loop was running, its flag is
                // cleared before stop() is called, and state is reset in every case.
                LightRenderer renderer = touchEffect.renderer;
                if (renderer != null) {
                    renderer.reset();
                }
                if (touchEffect.frameLoopRunning) {
                    touchEffect.frameLoopRunning = false;
                    touchEffect.stop();
                    LightLogger.info("[TL-Renderer] frame loop stopped");
                }
                touchEffect.resetState();
                // The interrupted-state line is written only when both logging flags are on, and
                // it always carries id -1.
                if (LightLogger.enabled && LightLogger.stateLogEnabled) {
                    DeviceHelper.logInfo("LightLogger", String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", Integer.valueOf(-1),
                            "MiroZoEffect.interrupt"));
                }
                return;
            }
            default:
                // The AnchoredMenuPopup branch moved to AttachStateHandlerUnused.
                return;
        }
    }
}
