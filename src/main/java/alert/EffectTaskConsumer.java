/*
 * Runs one of many one-shot tasks on the object passed to accept, using a second object captured
 * at construction. The action code decides how both objects are cast and which task runs. Tasks
 * fall into groups: detaching border, mesh-gradient and MiroZo effects from a view; creating the
 * effect behind an ambient, diffuse, border or breath light drawable when a view first arrives;
 * returning a buffer to a memory pool; posting a subscriber's work to one of two GaiaClient
 * executors; forwarding results to device-information and upgrade listeners; and reacting to a
 * handover start according to the receiving subscriber's kind.
 */
package alert;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.view.View;

import androidx.compose.ui.node.GaiaClient;

import app.ambientlight.BorderHighLightDrawable;
import app.ambientlight.BrariZoDrawable;
import app.analytics.DeviceHelper;
import app.menu.AttachStateHandler;
import callback.EffectHolder;
import protocol.ConnectionMode;
import app.delegate2.DelegatingHandler;
import device2.TwsUtils;
import dispatch.EventDispatcher;
import ambientlight.drawable.AmbientLightDrawable;
import app.dongle2.EarUtils;
import app.events.Subscriber2;
import app.executor.UpgradeManager;
import gaia.EventSubscriber;
import gaia.GaiaManager;
import handover.HandoverInfo;
import app.dalmevik.LightRenderer;
import app.bluetooth.listener.DeviceInformationListener;
import app.bluetooth.listener.UpgradeListener;
import pool.Pair2;
import app.bluetooth.profile.EarbudConnectionManager;
import app.protocol2.ErrorCode2;
import app.reconnect.ReconnectRunnable;
import app.registry.BaseCanvasEffect;
import app.registry.EffectAttacher;
import app.registry.EffectDrawable;
import upgrade.UpgradeErrorInfo;
import upgrade.UpgradeEvent;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;
import com.vivo.videoeditorsdk.base.pool.BaseMemoryPool;
import com.vivo.videoeditorsdk.base.pool.IMemoryPool;
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class EffectTaskConsumer implements Consumer {
    /**
     * The captured object, whose type depends on the action: for example a BlurMaskFilter for 0, a
     * memory pool for 5 and a Consumer for 12.
     */
    public final Object target;
    public final int action;

    public EffectTaskConsumer(int action, Object obj) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int action = this.action;
        Object captured = this.target;
        switch (action) {
            case 0:
                BlurMaskFilter blurMaskFilter = (BlurMaskFilter) captured;
                // If the effect has no inner paint yet, the filter is dropped rather than kept for
                // later.
                Paint paint = ((BorderHighLightEffect) obj).innerPaint;
                if (paint != null) {
                    paint.setMaskFilter(blurMaskFilter);
                    return;
                }
                return;
            case 1:
                BaseCanvasEffect baseCanvasEffect = (BorderHighLightEffect) captured;
                View view = (View) obj;
                // The effect is stopped before it is detached from the view, and its placement
                // tells the attacher which slot to clear.
                baseCanvasEffect.stop();
                EffectAttacher.detach(baseCanvasEffect.placement, view);
                return;
            case 2:
                MeshGradientEffect meshGradientEffect = (MeshGradientEffect) captured;
                View view2 = (View) obj;
                meshGradientEffect.stop();
                // Mesh gradients also unhost their material from the view, between stopping and
                // detaching.
                meshGradientEffect.unhostMaterial(view2);
                EffectAttacher.detach(meshGradientEffect.placement, view2);
                return;
            case 3:
                View view3 = (View) captured;
                MiroZoEffect miroZoEffect = (MiroZoEffect) obj;
                // Returns with no change when the effect is released or not attached, so a
                // repeated detach does nothing.
                if (miroZoEffect.released || !miroZoEffect.attached) {
                    return;
                }
                LightRenderer lightRenderer = miroZoEffect.renderer;
                // Unlike the release path, this path resets the renderer before stopping the frame
                // loop, then interrupts the effect.
                if (lightRenderer != null) {
                    lightRenderer.reset();
                }
                if (miroZoEffect.frameLoopRunning) {
                    miroZoEffect.frameLoopRunning = false;
                    miroZoEffect.stopFrameLoop();
                    TwsUtils.logError("[TL-Renderer] frame loop stopped");
                }
                miroZoEffect.interrupt();
                if (TwsUtils.logEnabled && TwsUtils.infoEnabled) {
                    // The logged id is always -1 on this path.
                    DeviceHelper.logVerbose(String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", Integer.valueOf(-1), "MiroZoEffect.interrupt"));
                }
                miroZoEffect.clearVibrancyMaterial();
                // The listener is removed from the view captured at construction, not from the one
                // in hostViewRef. Afterwards attached is false, but released stays false, so this
                // detach is not a release.
                AttachStateHandler attachStateHandler = miroZoEffect.renderDriver;
                if (attachStateHandler != null) {
                    view3.removeOnAttachStateChangeListener(attachStateHandler);
                    miroZoEffect.renderDriver = null;
                }
                EffectAttacher.detach(miroZoEffect.positionType, view3);
                miroZoEffect.attached = false;
                miroZoEffect.hostViewRef = null;
                TwsUtils.logError("MiroZoEffect detached from view");
                return;
            case 5:
                ((BaseMemoryPool) captured).returnBuffer((IMemoryPool.MemoryObject) obj);
                return;
            case 6:
                AmbientLightDrawable ambientLightDrawable = (AmbientLightDrawable) captured;
                View view4 = (View) obj;
                // Each drawable gets its effect at most once. A non-null effectRef is enough to
                // skip creation, even if the weakly held effect has since been collected.
                if (ambientLightDrawable.effectRef == null) {
                    // Ambient light is created only when CommonUtilsAliases.P accepts the view's
                    // context. Otherwise a debug line is logged and effectRef stays null, so a
                    // later call with a view checks again.
                    if (com.bumptech.glide.CommonUtilsAliases.P(view4.getContext())) {
                        AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view4.getContext());
                        (ambientLightDrawable.contentDrawable = new EffectDrawable()).setEffect(ambientLightEffect);
                        ambientLightDrawable.effectRef = new WeakReference(ambientLightEffect);
                        ambientLightEffect.invalidateCallback = new DispatchRunnable(6, ambientLightDrawable);
                        ambientLightEffect.setListener(new androidx.media3.exoplayer.SwitchingListener(27, ambientLightDrawable));
                        return;
                    }
                    DeviceHelper.logDebug("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
                    return;
                }
                return;
            case 7:
                AmbientLightDrawable ambientLightDrawable2 = (AmbientLightDrawable) captured;
                View view5 = (View) obj;
                if (ambientLightDrawable2.effectRef == null) {
                    // Border highlight effects are created without the support check that the
                    // ambient and diffuse branches use.
                    BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(view5.getContext());
                    (ambientLightDrawable2.contentDrawable = new EffectDrawable()).setEffect(borderHighLightEffect);
                    ambientLightDrawable2.effectRef = new WeakReference(borderHighLightEffect);
                    borderHighLightEffect.invalidateCallback = new DispatchRunnable(7, ambientLightDrawable2);
                    borderHighLightEffect.setListener(new androidx.media3.exoplayer.SwitchingListener(28, ambientLightDrawable2));
                    return;
                }
                return;
            case 8:
                app.ambientlight.AmbientLightDrawable diffuseLightDrawable = (app.ambientlight.AmbientLightDrawable) captured;
                View view6 = (View) obj;
                if (diffuseLightDrawable.effectRef == null) {
                    if (com.bumptech.glide.CommonUtilsAliases.P(view6.getContext())) {
                        AmbientLightEffect ambientLightEffect2 = new AmbientLightEffect(view6.getContext());
                        (diffuseLightDrawable.contentDrawable = new EffectDrawable()).setEffect(ambientLightEffect2);
                        diffuseLightDrawable.effectRef = new WeakReference(ambientLightEffect2);
                        // Same steps as case 6, except for DispatchRunnable code 9 and an
                        // EffectHolder listener with code 4 in place of a SwitchingListener.
                        ambientLightEffect2.invalidateCallback = new DispatchRunnable(9, diffuseLightDrawable);
                        ambientLightEffect2.setListener(new EffectHolder(4, diffuseLightDrawable));
                        return;
                    }
                    DeviceHelper.logDebug("AmbientLightDrawable", "addAmbientLight: 当前环境不支持弥散光");
                    return;
                }
                return;
            case 9:
                BorderHighLightDrawable borderHighLightDrawable = (BorderHighLightDrawable) captured;
                View view7 = (View) obj;
                if (borderHighLightDrawable.effectRef == null) {
                    BorderHighLightEffect borderHighLightEffect2 = new BorderHighLightEffect(view7.getContext());
                    (borderHighLightDrawable.contentDrawable = new EffectDrawable()).setEffect(borderHighLightEffect2);
                    borderHighLightDrawable.effectRef = new WeakReference(borderHighLightEffect2);
                    borderHighLightEffect2.invalidateCallback = new DispatchRunnable(10, borderHighLightDrawable);
                    borderHighLightEffect2.setListener(new EffectHolder(5, borderHighLightDrawable));
                    return;
                }
                return;
            case 10:
                BrariZoDrawable brariZoDrawable = (BrariZoDrawable) captured;
                View view8 = (View) obj;
                if (brariZoDrawable.effectRef == null) {
                    Context context = view8.getContext();
                    BaseCanvasEffect breathInnerLightEffect = new BreathInnerLightEffect(context);
                    (brariZoDrawable.contentDrawable = new EffectDrawable()).setEffect(breathInnerLightEffect);
                    brariZoDrawable.effectRef = new WeakReference(breathInnerLightEffect);
                    // The breath light effect gets a listener but no invalidate callback, unlike
                    // the other drawable branches.
                    breathInnerLightEffect.setListener(new EffectHolder(6, brariZoDrawable));
                    return;
                }
                return;
            case 11:
                DelegatingHandler delegatingHandler = (DelegatingHandler) captured;
                // only null can be passed to this consumer
                if (obj != null) {
                    throw new ClassCastException();
                }
                delegatingHandler.removeTask(null);
                return;
            case 12:
                Consumer consumer = (Consumer) captured;
                Subscriber2 subscriber2 = (Subscriber2) obj;
                // The captured consumer and the subscriber are wrapped in one runnable with code
                // 25 before dispatch.
                com.vivo.conn.device.usb.DispatchRunnable dispatchRunnable = new com.vivo.conn.device.usb.DispatchRunnable(consumer, 25, subscriber2);
                // The subscriber's execution type picks the executor: ordinal 0 goes through C and
                // ordinal 1 through B. Any other ordinal drops the runnable without running it.
                int ordinal = subscriber2.getExecutionType().ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        GaiaClient.f().B(dispatchRunnable);
                        return;
                    }
                    return;
                }
                GaiaClient.f().C(dispatchRunnable);
                return;
            case 13:
                ((DeviceInformationListener) obj).onDeviceInformation(captured);
                return;
            case 14:
                ((DeviceInformationListener) obj).onDeviceInfoUpdated((ErrorCode2) captured);
                return;
            case 15:
                HandoverInfo handoverInfo = (HandoverInfo) captured;
                EventSubscriber eventSubscriber = (EventSubscriber) obj;
                // The subscriber's kind decides what a handover start means. Its payload is cast
                // to a GaiaManager for kind 0, an EarbudConnectionManager for kind 1, and a
                // ReconnectionDelegate for any other kind.
                switch (eventSubscriber.kind) {
                    case 0:
                        android.support.v4.media.DeviceScreenShortcuts.F("GaiaManagerImpl", "Handover->onHandoverStart", new Pair2("info", handoverInfo));
                        ConnectionMode connectionMode = ConnectionMode.STATIC;
                        GaiaManager gaiaManager = (GaiaManager) eventSubscriber.payload;
                        // For the Gaia manager, the vendor handler stops, the protocol version
                        // goes back to 0 and the cache map is emptied.
                        gaiaManager.vendorHandler.stop();
                        gaiaManager.protocolVersion = 0;
                        gaiaManager.connection.getClass();
                        ((java.util.concurrent.ConcurrentHashMap) gaiaManager.cacheQueue.target).clear();
                        return;
                    case 1:
                        EarUtils.logParams("EarbudConnectionManager", "HandoverSubscriber->onStart", new Pair2("state", ((EarbudConnectionManager) eventSubscriber.payload).connectionStateHolder), new Pair2("info", handoverInfo));
                        ConnectionMode connectionMode2 = ConnectionMode.STATIC;
                        ((EarbudConnectionManager) eventSubscriber.payload).mD2D.removeTask(((EarbudConnectionManager) eventSubscriber.payload).mRetry);
                        ((AtomicBoolean) ((EarbudConnectionManager) eventSubscriber.payload).connectionStateHolder.isReconnectingRfcomm).set(true);
                        ((EarbudConnectionManager) eventSubscriber.payload).mD2D.postDelayed(((EarbudConnectionManager) eventSubscriber.payload).mRetry, 2000L);
                        return;
                    default:
                        kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate observer = (kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate) eventSubscriber.payload;
                        UpgradeManager upgradeManager = (UpgradeManager) observer.d;
                        android.support.v4.media.DeviceScreenShortcuts.F("VivoReconnectionObserver", "HandoverSubscriber->onStart", new Pair2("state", upgradeManager), new Pair2("info", handoverInfo));
                        ConnectionMode connectionMode3 = ConnectionMode.STATIC;
                        DelegatingHandler delegatingHandler2 = (DelegatingHandler) observer.a;
                        ReconnectRunnable reconnectRunnable = (ReconnectRunnable) observer.e;
                        // Same remove-then-post pattern as kind 1, with a 2000 ms delay and the
                        // upgrade manager's flag set to true, followed by s() on the delegate.
                        delegatingHandler2.removeTask(reconnectRunnable);
                        ((AtomicBoolean) upgradeManager.connection).set(true);
                        delegatingHandler2.postDelayed(reconnectRunnable, 2000L);
                        EarUtils.logInfo("VivoReconnectionDelegate", "onHandoverStart", "");
                        observer.s();
                        return;
                }
            // Every inner branch returns, so case 15 never falls through into 16.
            case 16:
                ((UpgradeListener) obj).onProgress((UpgradeEvent) captured);
                return;
            // Action 4 and any code not listed (negatives or above 16) end here and report the
            // captured value as upgrade error info.
            default:
                ((UpgradeListener) obj).onError((UpgradeErrorInfo) captured);
                return;
        }
    }

    public EffectTaskConsumer(EventDispatcher eventDispatcher, Consumer consumer) {
        // The dispatcher argument is not stored; only the consumer is captured, for action 12.
        this.action = 12;
        this.target = consumer;
    }
}
