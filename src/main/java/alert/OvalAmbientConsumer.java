/*
 * Adds or updates an oval ambient node for effectId with a size, radius and position. Variants 0
 * and 1 pass all values to the effect's B method. Any other variant does the work inline on the
 * effect's registry: it logs the arguments, opens a trace section, creates and registers a type 4
 * node for a new id, rejects an id held by a node of another type, and otherwise applies radius,
 * size and position and adds the node's shape to the registry's owner. Both exits of that path
 * close the trace section they opened.
 */
package alert;

import android.content.Context;
import android.os.Trace;

import ambient.AmbientEffectNode;
import app.analytics.DeviceHelper;
import app.blur.DrawNode;
import app.database.AnimationHost;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.HashMap;
import java.util.function.Consumer;

public final class OvalAmbientConsumer implements Consumer {

    public final float width;

    public final float height;
    public final float radius;

    public final int effectId;
    /**
     * 0 and 1 give the same B call; any other value takes the inline path.
     */
    public final int variant;
    public final float x;

    public final float y;

    public OvalAmbientConsumer(float width, float height, float radius, float x, float y, int effectId, int variant) {
        this.variant = variant;
        this.effectId = effectId;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void accept(Object obj) {
        switch (variant) {
            case 0: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.B(this.effectId, this.width, this.height, this.radius, this.x, this.y);
                break;
            }
            case 1: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.B(this.effectId, this.width, this.height, this.radius, this.x, this.y);
                break;
            }
            default: { // AmbientLightEffectImpl.addOvalAmbientEffect
                AnimationHost registry = ((AmbientLightEffect) obj).effectRegistry;
                // The hardware check and addChild use the registry's owner, cast to
                // AmbientLightEffect, not the effect passed to accept.
                AmbientLightEffect impl = (AmbientLightEffect) registry.owner;
                StringBuilder sb = new StringBuilder("addOvalAmbientEffect effectId = ");
                int effectId = this.effectId;
                sb.append(effectId);
                sb.append(", effectWidth = ");
                float width = this.width;
                sb.append(width);
                sb.append(", effectHeight = ");
                float height = this.height;
                float radius = this.radius;
                WidgetUtils.d(height, radius, ", radius = ", ", x = ", sb);
                float x = this.x;
                StringBuilder tail = sb.append(x).append(", y = ");
                float y = this.y;
                DeviceHelper.logDebug("AmbientLightEffectImpl", tail.append(y).toString());
                // Every path after this line reaches Trace.endSection before break, keeping begin
                // and end paired.
                Trace.beginSection("AmbientLightEffectImpl.addOvalAmbientEffect");
                HashMap nodes = (HashMap) registry.nodes;
                AmbientEffectNode nodeOfType = (AmbientEffectNode) nodes.get(effectId);
                if (nodeOfType == null) {
                    // A new node is created with type 4, given effectId and put in the map before
                    // its shape is configured.
                    nodeOfType = new AmbientEffectNode((Context) registry.context, 4);
                    nodeOfType.id = effectId;
                    nodes.put(effectId, nodeOfType);
                    DrawNode drawNode = nodeOfType.shape;
                    drawNode.translateEnabled = false;
                    nodeOfType.setRadius(radius);
                    nodeOfType.setSize(width, height);
                    drawNode.setPosition(x, y);
                    nodeOfType.updatePaint();
                    // Vibrancy is enabled only when the node is first created and the owner
                    // supports hardware.
                    if (impl.supportsHardware) {
                        nodeOfType.enableVibrancy();
                    }
                } else if (nodeOfType.type != 4) {
                    DeviceHelper.logError("AmbientLightEffectImpl", "addOvalAmbientEffect effectId is not oval");
                    Trace.endSection();
                    break;
                }
                // Runs for both new and existing oval nodes, so a repeat call with the same id
                // reuses the node and overwrites its radius, size and position.
                DrawNode drawNode = nodeOfType.shape;
                nodeOfType.setRadius(radius);
                nodeOfType.setSize(width, height);
                drawNode.setPosition(x, y);
                impl.addChild(drawNode);
                Trace.endSection();
                break;
            }
        }
    }
}
