/*
 * Applies one int command, chosen by mode, to an effect object or to a ProfileStateChangeCallback.
 * It sets levels, colors or per-node fields on effects, passes i to the AmbientLightEffect's w
 * method with 300 or 0, and forwards Bluetooth state codes to the callback. The node modes look up
 * the AmbientEffectNode keyed by i in the registry's nodes map and do nothing when no node is
 * registered.
 */
package alert;

import android.bluetooth.BluetoothDevice;
import android.graphics.Paint;

import ambient.AmbientEffectNode;
import app.analytics.DeviceHelper;
import app.database.AnimationHost;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientV2Effect;
import com.vivo.service.connection.profile.ProfileStateChangeCallback;

import java.util.HashMap;
import java.util.function.Consumer;

public final class EffectCommandConsumer implements Consumer {

    // One captured int; mode selects the command applied to the target.
    public final int i;

    /**
     * Values 0 to 12 have their own branch; any other value, including a negative one, calls
     * setColor2 on a BreathInnerLightEffect.
     */
    public final int mode;

    /**
     * Leaves device null, so modes 9 and 11 reached through this constructor hand the callback a
     * null device.
     */
    public EffectCommandConsumer(int i, int mode) {
        this.mode = mode;
        this.i = i;
    }

    // Set only by the BluetoothDevice variant; the profile callbacks of modes 9 and 11 receive it.
    public BluetoothDevice device;

    public EffectCommandConsumer(BluetoothDevice device, int i, int mode) {
        this.mode = mode;
        this.i = i;
        this.device = device;
    }

    @Override
    public final void accept(Object obj) {
        AmbientEffectNode nodeOfType;
        switch (mode) {
            case 0: // setAnimationDuration(id, 300)
                ((AmbientLightEffect) obj).w(this.i, 300);
                break;
            case 1: // disable diffusion on a round-rect node
                AnimationHost registry = ((AmbientLightEffect) obj).effectRegistry;
                // getClass only throws when the registry is null.
                registry.getClass();
                // The log is written before the lookup, so it appears even when no node matches.
                DeviceHelper.logDebug("AmbientLightEffectImpl", "setRoundRectAmbientDiffusion effectId=" + i + " isDiffusion=false");
                HashMap nodesX = (HashMap) registry.nodes;
                nodeOfType = (AmbientEffectNode) nodesX.get(i);
                // Only a node of type 2 is hidden; a missing node, or one of another type under
                // the same id, is left unchanged with no further log.
                if (nodeOfType != null && nodeOfType.type == 2) {
                    nodeOfType.visible = false;
                }
                break;
            case 2: // setColor
                Paint paint = ((BorderHighLightEffect) obj).innerPaint;
                // A null innerPaint makes this command a no-op.
                if (paint != null) {
                    paint.setColor(this.i);
                }
                break;
            case 3: // applyColor(_, 1)
                ((MeshGradientV2Effect) obj).applyColor(this.i, 1);
                break;
            case 4: // setLevel
                ((MeshGradientV2Effect) obj).setLevel(this.i);
                break;
            case 5: // setLevel
                ((BorderHighLightEffect) obj).setLevel(this.i);
                break;
            case 6: // setLevel
                ((MiroZoEffect) obj).setLevel(this.i);
                break;
            case 7: // setLevel
                ((AmbientLightEffect) obj).setLevel(this.i);
                break;
            case 8: // setAnimationDuration(id, 0)
                ((AmbientLightEffect) obj).w(this.i, 0);
                break;
            case 9: // headset profile state
                ((ProfileStateChangeCallback) obj).handleHeadsetStateChanged(this.device, this.i);
                break;
            case 10: // adapter state
                ((ProfileStateChangeCallback) obj).handleAdapterStateChanged(this.i);
                break;
            case 11: // A2DP profile state
                ((ProfileStateChangeCallback) obj).handleA2dpStateChanged(this.device, this.i);
                break;
            case 12: // reset rotation to NaN
                // The same lookup as mode 1 but with no type check, so a node of any type has its
                // shape rotation set to NaN.
                nodeOfType = (AmbientEffectNode) ((HashMap) ((AmbientLightEffect) obj).effectRegistry.nodes).get(this.i);
                if (nodeOfType != null) {
                    nodeOfType.shape.rotation = Float.NaN;
                }
                break;
            default: // setColor2
                ((BreathInnerLightEffect) obj).setColor2(this.i);
                break;
        }
    }
}
