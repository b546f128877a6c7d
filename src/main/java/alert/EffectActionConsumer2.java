/*
 * Performs one fixed operation on the object passed to accept, chosen by the action code set at
 * construction. The argument is cast to the type that action expects, so passing a different type
 * raises ClassCastException. Most actions are single setter or flag writes on border-highlight,
 * mesh-gradient, ambient-light or MiroZo effects, or notifications to codec listeners. Action 12
 * tears down a MiroZoEffect across several shared registries. Action 25 uses the Bluetooth device
 * stored by its own constructor.
 */
package alert;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import app.analytics.DeviceHelper;
import app.animation6.AnimationEntry;
import app.animation6.AnimationGroup;
import app.blur.DrawNode;
import app.blur.RoundRectNode;
import com.vivo.service.connection.profile.ProfileStateChangeCallback;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;
import com.vivo.tws.settings.home.widget.HomeWidget;
import com.vivo.videoeditorsdk.codec.encoder.audio.VoiceAudioEncoder;
import com.vivo.videoeditorsdk.codec.encoder.video.VideoCodecEncoder;
import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.VMEncoderStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.VideoStateListener;
import app.debug.DebugParamRegistry2;
import app.debug.DebugParamRegistry;
import device2.TwsUtils;
import app.dalmevik.EngineHolder;
import app.mirozo.GlobalConfig;
import app.dalmevik.LightRenderer;
import app.registry.BaseCanvasEffect;
import app.settings2.SettingsBridge;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Consumer;

public final class EffectActionConsumer2 implements Consumer {
    /**
     * Selects the branch in accept. It is final, so every call on one instance repeats the same
     * operation and the consumer can be handed to any API that applies it to many effects.
     */
    public final int action;
    // Set only by the BluetoothDevice constructor, for action 25.
    public BluetoothDevice device;

    public EffectActionConsumer2(int action) {
        this.action = action;
    }

    @Override
    public final void accept(Object obj) {
        // Several codes share a body: 3, 24 and every code without a case (10, negatives, anything
        // above 28) set needsRefresh; 1 and 23 deactivate and 7 and 21 activate a
        // BorderHighLightEffect; 19 and 26, and 20 and 27, are identical pairs. Editing one branch
        // leaves its twin unchanged.
        switch (this.action) {
            case 0:
                ((BorderHighLightEffect) obj).setInnerAlpha(240);
                return;
            case 1:
                ((BorderHighLightEffect) obj).setActive(false);
                return;
            case 2:
                ((MeshGradientEffect) obj).setActive(false);
                return;
            case 3:
                ((BorderHighLightEffect) obj).needsRefresh = true;
                return;
            case 4:
                ((BorderHighLightEffect) obj).animEnabled = true;
                return;
            case 5:
                ((MeshGradientEffect) obj).setAlphaByte(1, 240);
                return;
            case 6:
                ((MeshGradientEffect) obj).mMaterialGroupId = -1;
                return;
            case 7:
                ((BorderHighLightEffect) obj).setActive(true);
                return;
            case 8:
                ((MeshGradientEffect) obj).setActive(true);
                return;
            case 9:
                BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) obj;
                // Each layer is checked on its own. A null layer, or one of another DrawNode type,
                // fails instanceof and is left alone, so the inner layer is still updated when the
                // edge layer is not a RoundRectNode.
                DrawNode drawNode = borderHighLightEffect.edgeLayer;
                if (drawNode instanceof RoundRectNode) {
                    ((RoundRectNode) drawNode).preferReflection = true;
                }
                DrawNode drawNode2 = borderHighLightEffect.innerLayer;
                if (drawNode2 instanceof RoundRectNode) {
                    ((RoundRectNode) drawNode2).preferReflection = true;
                    return;
                }
                return;
            case 11:
                ((AmbientLightEffect) obj).getClass();
                return;
            case 12:
                MiroZoEffect miroZoEffect = (MiroZoEffect) obj;
                // The released flag limits this teardown to one run per effect. A second accept
                // returns here without logging or touching the shared listener list or the debug
                // registry.
                if (miroZoEffect.released) {
                    return;
                }
                miroZoEffect.released = true;
                // The running flag is cleared before stopFrameLoop is called. The loop is stopped
                // before the material is cleared and the renderer is reset.
                if (miroZoEffect.frameLoopRunning) {
                    miroZoEffect.frameLoopRunning = false;
                    miroZoEffect.stopFrameLoop();
                    TwsUtils.logError("[TL-Renderer] frame loop stopped");
                }
                miroZoEffect.clearVibrancyMaterial();
                LightRenderer lightRenderer = miroZoEffect.renderer;
                if (lightRenderer != null) {
                    lightRenderer.reset();
                }
                // The node loses its frame listener and is marked not started before it is removed
                // from the group stored under key 0 in the dispatcher's map. If no group exists
                // there, only the lightNode reference is dropped.
                AnimationEntry animationEntry = miroZoEffect.lightNode;
                if (animationEntry != null) {
                    animationEntry.frameListener = null;
                    animationEntry.started = false;
                    AnimationGroup animationGroup = (AnimationGroup) ((HashMap) miroZoEffect.dispatcher.groups).get(0);
                    if (animationGroup != null) {
                        animationGroup.animations.remove(animationEntry);
                    }
                    miroZoEffect.lightNode = null;
                }
                EngineHolder frameObserver = miroZoEffect.frameObserver;
                // drop this effect's observer together with any already collected ones
                synchronized (GlobalConfig.listenersLock) {
                    Iterator iterator = GlobalConfig.listeners.iterator();
                    while (iterator.hasNext()) {
                        EngineHolder observer = (EngineHolder) ((WeakReference) iterator.next()).get();
                        if (observer != null && observer != frameObserver) {
                            continue;
                        }
                        iterator.remove();
                    }
                }
                if (miroZoEffect.effectId != null) {
                    DebugParamRegistry debugParamRegistry = DebugParamRegistry.getInstance();
                    String effectId = miroZoEffect.effectId;
                    if (effectId == null) {
                        debugParamRegistry.getClass();
                    } else {
                        // scheduleRefresh runs only if an entry was actually registered under this
                        // id. The unregister line is logged either way.
                        DebugParamRegistry2 debugParam = debugParamRegistry.effects.remove(effectId);
                        DeviceHelper.logDebug("debugParamRegistry", "unregistered effectId=".concat(effectId));
                        if (debugParam != null) {
                            debugParamRegistry.scheduleRefresh();
                        }
                    }
                    miroZoEffect.effectId = null;
                }
                SettingsBridge settingsBridge = miroZoEffect.settingsBridge;
                // The bridge is detached and the field cleared only when one is present; a null
                // bridge is skipped.
                if (settingsBridge != null) {
                    settingsBridge.detach();
                    miroZoEffect.settingsBridge = null;
                }
                if (miroZoEffect.renderDriver != null) {
                    // The attach-state listener can be removed only while the weak host-view
                    // reference still yields a view. renderDriver is cleared either way, and
                    // hostViewRef is cleared below even when no driver was set.
                    Reference hostViewRef = miroZoEffect.hostViewRef;
                    View view2 = hostViewRef != null ? (View) hostViewRef.get() : null;
                    if (view2 != null) {
                        view2.removeOnAttachStateChangeListener(miroZoEffect.renderDriver);
                    }
                    miroZoEffect.renderDriver = null;
                }
                miroZoEffect.hostViewRef = null;
                TwsUtils.logError("MiroZoEffect released");
                return;
            case 13:
                ((MiroZoEffect) obj).setEnabled(true);
                return;
            case 14:
                throw androidx.activity.StringConcatHelpers.j(obj);
            case 15:
                throw androidx.activity.StringConcatHelpers.j(obj);
            case 16:
                ((VMEncoderStateListener) obj).started();
                return;
            case 17:
                ((AudioStateListener) obj).finished();
                return;
            case 18:
                VideoCodecEncoder.notifyFinished((VideoStateListener) obj);
                return;
            case 19:
                BaseCanvasEffect baseCanvasEffect = (AmbientLightEffect) obj;
                // The fields are written through BaseCanvasEffect, so they are members that
                // AmbientLightEffect inherits from that type.
                baseCanvasEffect.supportsHardware = false;
                baseCanvasEffect.activeGroupId = 1;
                return;
            case 20:
                ClientUtils.clearVibrancyEffect((View) obj, 2, 1);
                return;
            case 21:
                ((BorderHighLightEffect) obj).setActive(true);
                return;
            case 22:
                ((BorderHighLightEffect) obj).setShapeType(1, 0);
                return;
            case 23:
                ((BorderHighLightEffect) obj).setActive(false);
                return;
            case 24:
                ((BorderHighLightEffect) obj).needsRefresh = true;
                return;
            case 25:
                ((ProfileStateChangeCallback) obj).handleAclConnected(this.device);
                return;
            case 26:
                BaseCanvasEffect baseCanvasEffect2 = (AmbientLightEffect) obj;
                baseCanvasEffect2.supportsHardware = false;
                baseCanvasEffect2.activeGroupId = 1;
                return;
            case 27:
                ClientUtils.clearVibrancyEffect((View) obj, 2, 1);
                return;
            case 28:
                ((BorderHighLightEffect) obj).getClass();
                return;
            default:
                ((BorderHighLightEffect) obj).needsRefresh = true;
                return;
        }
    }

    /**
     * The widget and the list are not stored. The instance only records action 15, whose branch in
     * accept throws the result of StringConcatHelpers.j for the accepted object.
     */
    public EffectActionConsumer2(HomeWidget homeWidget, ArrayList arrayList) {
        this.action = 15;
    }

    /**
     * Action 25 passes the device to handleAclConnected of the profile callback given to accept.
     */
    public EffectActionConsumer2(BluetoothDevice bluetoothDevice) {
        this.action = 25;
        this.device = bluetoothDevice;
    }
}
