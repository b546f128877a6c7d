/*
 * Applies one circle update to an AmbientLightEffect. It looks up the node for effectId in the
 * registry's node map, creates and registers a type 1 node when none exists, and gives up when the
 * id already belongs to a node of another type. It then sets the node's radius and the shape's
 * position and lets the debug branch override radius, durations and blur. Finally it removes the
 * shape from the registry's owner, with a trace section spanning the whole call.
 */
package app.ambientlight;

import android.content.Context;
import android.os.Trace;

import app.analytics.DeviceHelper;

import app.blur.DrawNode;

import app.database.AnimationHost;

import app.flags.ScreenUtils;

import ambient.AmbientEffectNode;

import com.bumptech.glide.FontCallbackAndHelpers;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Creates or updates a circle node (shape type 1); showing the effect adds its shape to the owner.
 */
public final class AddCircleAction implements Consumer<AmbientLightEffect> {
    /**
     * Captured once at construction: effectId is the key into registry.nodes, radius goes to
     * setRadius, and x and y go to the shape's position.
     */
    public final int effectId;
    public final float radius;
    public final float x;
    public final float y;

    public AddCircleAction(float radius, float x, float y, int effectId) {
        this.effectId = effectId;
        this.radius = radius;
        this.x = x;
        this.y = y;
    }

    @Override
    public void accept(AmbientLightEffect effect) {
        AnimationHost registry = effect.effectRegistry;
        AmbientLightEffect owner = (AmbientLightEffect) registry.owner;
        Context context = (Context) registry.context;
        int effectId = this.effectId;
        float radius = this.radius;
        float x = this.x;
        float y = this.y;
        DeviceHelper.logDebug("AmbientLightEffectImpl",
                "addCircleAmbientEffect effectId = " + effectId + ", radius = " + radius + ", x = " + x + ", y = " + y);
        // Every return after this point must call Trace.endSection, as both exits below do, or the
        // section stays open.
        Trace.beginSection("AmbientLightEffectImpl.addCircleAmbientEffect");
        HashMap nodes = (HashMap) registry.nodes;
        AmbientEffectNode node = (AmbientEffectNode) nodes.get(effectId);
        // The first use of an id registers a new circle node, as addRoundRectAmbientEffect does
        // for rects: paint prepared, vibrancy only where the owner supports hardware.
        if (node == null) {
            node = new AmbientEffectNode(context, 1);
            node.id = effectId;
            nodes.put(effectId, node);
            node.updatePaint();
            if (owner.supportsHardware) {
                node.enableVibrancy();
            }
            node.shape.translateEnabled = false;
        } else if (node.type != 1) {
            // A type mismatch leaves the existing node untouched, so an id first registered with
            // another type keeps that type.
            DeviceHelper.logWarn("AmbientLightEffectImpl", "addCircleAmbientEffect effectId is not circle");
            Trace.endSection();
            return;
        }
        DrawNode shape = node.shape;
        // A repeated call for an existing circle id only resizes and moves it; the creation steps
        // above run once per id.
        node.setRadius(radius);
        shape.setPosition(x, y);
        // Debug overrides from settings
        if (FontCallbackAndHelpers.u(context, 0, "ambient_debug_key") == 1) {
            node.setHdrRadio(FontCallbackAndHelpers.t(context, "ambient_debug_hdr_key", 1.0F));
            int duration = FontCallbackAndHelpers.u(context, 200, "ambient_debug_animation_duration_radius_key");
            node.duration = duration;
            node.expandAnimator.duration = duration;
            node.diffuseAnimator.duration = duration;
            node.setAnimationAlpha(duration);
            node.setRadius(radius + ScreenUtils.dpToPx(context, FontCallbackAndHelpers.u(context, 0, "ambient_debug_circle_d_key")));
            node.setBlurRadius(FontCallbackAndHelpers.u(context, 100, "ambient_debug_radius_key"));
        }
        // The shape stays off the effect until it is shown.
        owner.removeChild(shape);
        Trace.endSection();
    }
}
