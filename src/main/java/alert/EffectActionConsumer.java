/*
 * Bundles two captured objects with a mode and, on accept, casts them and the argument to the
 * types that mode expects. Modes 0 to 2 drive view effects for a ViewEffectHolder: vibrancy for an
 * ambient light, one-time creation of a mesh gradient, and sharing one animation dispatcher and
 * level across that holder's effects. Modes 3 and 4 fold a per-item test into an AtomicBoolean,
 * modes 5 and 6 notify a ConnectionListener, and any other mode notifies a
 * TransportInformationListener. A mismatch between mode and object types fails with
 * ClassCastException.
 */
package alert;

import android.content.Context;
import android.view.View;

import app.animation6.AnimationDispatcher;
import app.bluetooth.listener.ConnectionListener;
import app.bluetooth.listener.TransportInformationListener;
import app.database.AnimationHost;
import app.json.CommonUtils;
import app.protocol2.ErrorCode2;
import app.protocol3.V1V2Packet;
import app.registry.BaseCanvasEffect;
import app.registry.EffectAttacher;
import earphone.log.EarphoneLogTask;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientV2Effect;
import app.bluetooth5.ConnectError;
import app.connection.ConnectionLink;
import app.bluetooth5.ConnectionState;
import listener.EarbudResponseListener;
import editlayout.MultiDelegate;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class EffectActionConsumer implements Consumer {

    // Two captured values; mode selects how they are used.
    public final Object owner;
    public final Object argument;

    /**
     * Values 0 to 6 select their own branch; any other value falls to the transport-information
     * branch.
     */
    public final int mode;

    public EffectActionConsumer(Object owner, int mode, Object argument) {
        this.owner = owner;
        this.argument = argument;
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0: {
                MultiDelegate multiDelegate = (MultiDelegate) owner;
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) argument;
                View view = (View) obj;
                // getClass is used only as a null check on the owner.
                multiDelegate.getClass();
                AnimationHost v1 = ambientLightEffect.effectRegistry;
                // Vibrancy is set only when the effect supports hardware, using its index and the
                // holder's colorCount mapped through mapSoundCode.
                if (ambientLightEffect.supportsHardware) {
                    // These getClass calls on the registry have no effect other than throwing when
                    // it is null.
                    v1.getClass();
                    v1.getClass();
                    int i2 = ambientLightEffect.index;
                    ClientUtils.setVibrancyEffect(view, i2, ClientUtils.mapSoundCode(((ViewEffectHolder) multiDelegate.delegate).colorCount), 1, 0);
                    v1.getClass();
                    v1.getClass();
                    v1.getClass();
                    v1.getClass();
                }
                break;
            }
            case 1: {
                TaggedHolder taggedHolder = (TaggedHolder) owner;
                Context context = (Context) argument;
                View view = (View) obj;
                ViewEffectHolder viewEffectHolder = (ViewEffectHolder) taggedHolder.target;
                // The test is on the reference, not its target, so a gradient is built at most
                // once per holder even after the old one is collected.
                if (viewEffectHolder.meshGradientRef == null) {
                    MeshGradientV2Effect meshGradientV2Effect = new MeshGradientV2Effect(context);
                    // The holder's colorIndex, not colorCount, is passed to attach here.
                    EffectAttacher.attach(view, meshGradientV2Effect, viewEffectHolder.colorIndex);
                    CommonUtils.invokeMethodSafely(view, "setClipToBounds", new Class[]{Boolean.TYPE}, new Object[]{false});
                    meshGradientV2Effect.setName(viewEffectHolder.tag + "#TrailInnerStrokeEffect");
                    // Stored weakly, so the holder does not keep the gradient alive.
                    viewEffectHolder.meshGradientRef = new WeakReference(meshGradientV2Effect);
                    // Queues mode 2 for the new gradient so it takes the holder's shared
                    // dispatcher and level.
                    viewEffectHolder.withView(new EffectActionConsumer(viewEffectHolder, 2, meshGradientV2Effect));
                }
                break;
            }
            case 2: {
                ViewEffectHolder viewEffectHolder = (ViewEffectHolder) owner;
                BaseCanvasEffect baseCanvasEffect = (BaseCanvasEffect) argument;
                View view = (View) obj;
                Reference listenerRef = viewEffectHolder.listenerRef;
                AnimationDispatcher animationDispatcher;
                // First use stores the effect's current dispatcher; later uses restore the stored one.
                if (listenerRef == null) {
                    animationDispatcher = (AnimationDispatcher) baseCanvasEffect.dispatcher.animDispatcher;
                    // The frame rate is set from level only on this first capture; later effects
                    // reuse the dispatcher without setting it again.
                    animationDispatcher.setFrameRate(viewEffectHolder.level);
                    viewEffectHolder.listenerRef = new WeakReference(animationDispatcher);
                } else {
                    animationDispatcher = (AnimationDispatcher) listenerRef.get();
                }
                // If the stored dispatcher has been collected, get returns null and the effect
                // keeps its own dispatcher, but setLevel below still runs.
                if (animationDispatcher != null) {
                    baseCanvasEffect.dispatcher.animDispatcher = animationDispatcher;
                }
                baseCanvasEffect.setLevel(viewEffectHolder.level);
                break;
            }
            case 3: {
                V1V2Packet v1V2Packet = (V1V2Packet) owner;
                AtomicBoolean atomicBoolean = (AtomicBoolean) argument;
                // The flag is only ever set to true here, so over many listeners it ends true if
                // any one of them handled the packet.
                if (((EarbudResponseListener) obj).handleEarbudResponse(v1V2Packet)) {
                    atomicBoolean.set(true);
                }
                break;
            }
            case 4: {
                EarphoneLogTask logTask = (EarphoneLogTask) owner;
                AtomicBoolean atomicBoolean = (AtomicBoolean) argument;
                String name = (String) obj;
                // The flag is only ever cleared here, so if it starts true it stays true only when
                // every name visited is in attachmentFiles.
                if (!logTask.attachmentFiles.contains(name)) {
                    atomicBoolean.set(false);
                }
                break;
            }
            case 5: {
                ConnectionLink connectionLink = (ConnectionLink) owner;
                ConnectionState connectionState = (ConnectionState) argument;
                ((ConnectionListener) obj).onConnectionStateChanged3(connectionLink, connectionState);
                break;
            }
            case 6: {
                ConnectionLink connectionLink = (ConnectionLink) owner;
                ConnectError connectError = (ConnectError) argument;
                ((ConnectionListener) obj).onConnectionChanged(connectionLink, connectError);
                break;
            }
            default: {
                ErrorCode2 errorCode = (ErrorCode2) argument;
                ((TransportInformationListener) obj).onTransportInformation(owner, errorCode);
                break;
            }
        }
    }
}
