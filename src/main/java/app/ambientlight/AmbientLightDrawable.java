/*
 * Turns a ShapeBuilder into a fixed series of consumers run against a weakly held
 * AmbientLightEffect. applyProperties first picks the shape consumer from the kind reported by
 * SceneTable.kindOf. It then queues gradient arrays, stroke widths, style flags and optional
 * commands, and ends with the show or hide action. Each consumer goes through runOnEffect, which
 * runs it at once on the current effect or drops it when the reference is missing, the device
 * check fails or the effect has been collected.
 */
package app.ambientlight;

import alert.ArrayParamUpdater;
import alert.EffectActionConsumer2;
import alert.EffectCommandConsumer;
import alert.EffectParamSetter;
import alert.EffectTaskConsumer;
import alert.FloatUpdateConsumer;
import alert.OvalAmbientConsumer;
import alert.RangeUpdateConsumer;

import android.view.View;

import app.analytics.DeviceHelper;

import app.flags.DeviceUtils;

import app.shape.ShapeBuilder;

import com.bumptech.glide.CommonUtilsAliases;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import ambientlight.drawable.BaseEffectDrawable;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class AmbientLightDrawable extends BaseEffectDrawable {
    public WeakReference<AmbientLightEffect> effectRef;

    public void applyProperties(ShapeBuilder shapeDrawable) {
        // Kinds 0, 1 and 2 map to the range update, the circle and the oval; any other kind sends
        // no shape consumer, but the later updates still run.
        int type = pendingCall.SceneTable.kindOf(shapeDrawable.shape);
        int key = shapeDrawable.shapeKey;
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    float rotation = shapeDrawable.rotation;
                    float shapeFactor = shapeDrawable.alpha;
                    float alpha = shapeDrawable.elevation;
                    float timeElapsed = shapeDrawable.pivotX;
                    float shader = shapeDrawable.pivotY;
                    this.runOnEffect(new OvalAmbientConsumer(rotation, shapeFactor, alpha, timeElapsed, shader, key, 2));
                }
            } else {
                // ShapeBuilder fields are passed by position: the circle takes translationY as its
                // radius and scaleX and scaleY as its x and y.
                float radius = shapeDrawable.translationY;
                float x = shapeDrawable.scaleX;
                float y = shapeDrawable.scaleY;
                this.runOnEffect(new AddCircleAction(radius, x, y, key));
            }
        } else {
            float scaleX = shapeDrawable.width;
            float width = shapeDrawable.height;
            float height = shapeDrawable.padding;
            float padding = shapeDrawable.marginLeft;
            float marginLeft = shapeDrawable.marginTop;
            float marginTop = shapeDrawable.marginRight;
            float marginRight = shapeDrawable.marginBottom;
            float marginBottom = shapeDrawable.translationX;
            this.runOnEffect(new RangeUpdateConsumer(key, scaleX, width, height, padding, marginLeft, marginTop, marginRight, marginBottom,  2));
        }

        int[] colors = shapeDrawable.colors;
        float[] ratios = shapeDrawable.radii;
        float[] dirs = shapeDrawable.gradientPositions;
        // The gradient is sent only when all three arrays are present; a single null array skips
        // the update.
        if (colors != null && ratios != null && dirs != null) {
            this.runOnEffect(new ArrayParamUpdater(key, colors, ratios, dirs, 2));
        }

        float alpha1 = shapeDrawable.strokeWidth;
        // A negative width, such as -1, skips the update, while 0 is still sent; the dash width
        // below follows the same rule.
        if (alpha1 >= 0f) {
            this.runOnEffect(new FloatUpdateConsumer(alpha1, key, 2));
        }

        float shadowWidth = shapeDrawable.strokeDashWidth;
        if (shadowWidth >= 0f) {
            this.runOnEffect(new FloatUpdateConsumer(shadowWidth, key, 3));
        }

        int flags = shapeDrawable.strokeStyle;
        // The style flags are sent unconditionally, unlike the two widths.
        this.runOnEffect(new EffectParamSetter(key, flags, 4));

        // Float.NaN is never a number, so this branch never runs
        if (!Float.isNaN(Float.NaN)) {
            this.runOnEffect(new EffectCommandConsumer(key, 12));
        }

        if (CommonUtilsAliases.Q()) {
            this.runOnEffect(new EffectActionConsumer2(26));
        }

        // Mode 1 shows the effect, mode 0 hides it
        if (shapeDrawable.useGradient) {
            // Queued last, so the show or hide runs after every parameter update above.
            this.runOnEffect(new AmbientLightAction(this, key, 1));
        } else {
            this.runOnEffect(new AmbientLightAction(this, key, 0));
        }
    }

    public void runOnEffect(Consumer consumer) {
        if (effectRef != null) {
            DeviceUtils.getInstance();
            if (DeviceUtils.isSystemEffectSupported()) {
                AmbientLightEffect effect = effectRef.get();
                if (effect != null) {
                    consumer.accept(effect);
                }
                // Returns without logging even when the referent has been collected, so only a
                // null effectRef or a failed device check reaches the log below.
                return;
            }
        }

        DeviceHelper.logInfo("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
    }

    /**
     * Keeps only a weak reference to the view, then runs task 8 through runIfViewAlive.
     */
    public static AmbientLightDrawable createForView(View view) {
        AmbientLightDrawable drawable = new AmbientLightDrawable();
        WeakReference<View> viewRef = new WeakReference<>(view);
        drawable.viewRef = viewRef;
        drawable.runIfViewAlive(new EffectTaskConsumer(8, drawable));
        return drawable;
    }
}
