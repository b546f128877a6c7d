/*
 * Updates the corner radii of a registered ambient node. It looks the node up by effectId in the
 * effect registry. For shape types 2 and 3 it copies roundX and roundY into the node's scale
 * fields and, when the shape is a RoundRectNode, into its corner radii, then invalidates the
 * owner.
 */
package app.ambientlight;

import app.analytics.DeviceHelper;

import app.blur.DrawNode;
import app.blur.RoundRectNode;

import app.database.AnimationHost;

import ambient.AmbientEffectNode;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.HashMap;
import java.util.function.Consumer;

public final class UpdateSizeAction implements Consumer<AmbientLightEffect> {
    public final int effectId;
    public final float roundX;
    public final float roundY;

    public UpdateSizeAction(float roundX, float roundY, int effectId) {
        this.effectId = effectId;
        this.roundX = roundX;
        this.roundY = roundY;
    }

    @Override
    public void accept(AmbientLightEffect effect) {
        AnimationHost registry = effect.effectRegistry;
        int effectId = this.effectId;
        float roundX = this.roundX;
        float roundY = this.roundY;
        DeviceHelper.logDebug("AmbientLightEffectImpl",
                "updateAmbientLightSizeAndPosition" + effectId + ",roundX=" + roundX + ",roundY=" + roundY);
        final AmbientEffectNode node = (AmbientEffectNode) ((HashMap) registry.nodes).get(effectId);

        // An unknown id, or a node of another type such as a type 1 circle, gets only the debug
        // log and no invalidate.
        if (node != null) {
            int shapeType = node.type;
            // Only shape types 2 and 3 carry corner radii
            if (shapeType == 2 || shapeType == 3) {
                node.scaleX = roundX;
                node.scaleY = roundY;
                DrawNode shape = node.shape;
                // A shape of another class still gets the node fields updated and the owner
                // invalidated.
                if (shape instanceof RoundRectNode) {
                    RoundRectNode roundRect = (RoundRectNode) shape;
                    roundRect.cornerRadiusX = roundX;
                    roundRect.cornerRadiusY = roundY;
                }
                ((AmbientLightEffect) registry.owner).invalidate();
            }
        }
    }
}
