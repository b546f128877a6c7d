/*
 * Draws an outer glow as a blurred stroke around the effect's bounds, together with a ripple light
 * layer child, inside an off-screen layer enlarged so the blur is not clipped. The constructor
 * builds the stroke paint into a path node. It attaches FlowOuterGrowCallback instances, told
 * apart by their integer, as the node's pre-effect, the listener, the actions of two animation
 * groups and a progress action handed to the ripple layer's animators. When the system-effect
 * debug flag is on, draw() re-reads the stroke width and blur radius from system properties before
 * super.draw runs.
 */
package com.vivo.systemlighteffect.jalnetor.outergrow;

import app.animation6.AnimationEntry;
import app.blur.DrawNode;
import app.blur.PathNode;
import app.callbacks.RippleLightLayer;
import app.jalnetor.FlowOuterGrowCallback;
import app.flags.SystemEffectDebug;
import reflect.ReflectUtils;
import app.util2.CommonUtils;

import graphics.WaveUniforms;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.base.RadiusLightEffect;

public class FullFlowOuterGrowVibrancyEffect extends RadiusLightEffect {
    public final Path innerPath = new Path();
    public final float maxAlpha = 255.0f;
    public float mProgress = 0.0f;
    public final Path outerPath = new Path();
    public PathNode vibrancyShader = null;
    /** The ripple layer starts this far above and left of the bounds (draw() leaves 100 px for the glow). */
    public final float glowOffset = 100.0f;
    /** The ripple layer is this much wider and taller than the bounds: the glow room on both sides. */
    public final float glowExtent = 200.0f;

    public FullFlowOuterGrowVibrancyEffect(Context context) {
        super(context);
        // 21.2 is twice the 10.6 default in draw(), which doubles the property value, so both
        // paths give the same width.
        float strokeWidth = 21.2f;
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha 0 overrides the opaque black from setColor, so the stroke starts out invisible.
        paint.setColor(Color.argb(1.0f, 0.0f, 0.0f, 0.0f));
        paint.setAlpha(0);
        // 22.8 matches the default blur radius that draw() reads in debug mode.
        paint.setMaskFilter(new BlurMaskFilter(22.8f, BlurMaskFilter.Blur.NORMAL));
        CommonUtils.setPaintHdrInfo(paint, true, 1.02f);
        // setVibrancyEffect is looked up by reflection with one boolean parameter, and is invoked
        // only when vibrancy is reported as supported.
        if (com.bumptech.glide.CommonUtils.isVibrancySupported()) {
            ReflectUtils.invokeMethodSafely(paint, "setVibrancyEffect", new Class[]{Boolean.TYPE}, new Object[]{true});
        }
        PathNode newVibrancyShader = new PathNode(paint);
        newVibrancyShader.preEffect = new FlowOuterGrowCallback(this, 5);
        addChild(newVibrancyShader);
        vibrancyShader = newVibrancyShader;
        listener = new FlowOuterGrowCallback(this, 0);
        // Group 1001 pairs a cubic-bezier easing (0.33, 0, 0.67, 1) with callback 1. Group 1002
        // takes callbacks 2 and 3.
        addGroup(1001, new AnimationEntry(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), new FlowOuterGrowCallback(this, 1)));
        addGroup(1002, new AnimationEntry(new FlowOuterGrowCallback(this, 2), new FlowOuterGrowCallback(this, 3)));
        FlowOuterGrowCallback setProgressAction = new FlowOuterGrowCallback(this, 4);
        rippleLayer = new RippleLightLayer(context);
        float diffusionWidthScale = 1.0f;
        rippleLayer.shader.getClass();
        // Width and height diffusion get the same factor of 1.0.
        WaveUniforms.setDiffusionWidthScale(rippleLayer.shader, diffusionWidthScale);
        float diffusionHeightScale = 1.0f;
        rippleLayer.shader.getClass();
        WaveUniforms.setDiffusionHeightScale(rippleLayer.shader, diffusionHeightScale);
        addChild(rippleLayer);
        rippleLayer.addAnimators(this, setProgressAction);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Leave room around the bounds for the blurred glow
        float left = getLeft() - 100.0f;
        float top = getTop() - 100.0f;
        float right = getRight() + 100.0f;
        // 31 is Canvas.ALL_SAVE_FLAG. The restore() after super.draw must stay paired with this
        // saveLayer so the layer is composited back.
        canvas.saveLayer(left, top, right, getBottom() + 100.0f, null, 31);
        if (SystemEffectDebug.systemEffectEnabled) {
            // These properties are parsed again on every frame while the flag is on, so edits take
            // effect without rebuilding the effect.
            float strokeWidth = Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.outergrow.strokewidth", "10.6"));
            float blurRadius = Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.outergrow.blurradius", "22.8"));
            DrawNode pathNode = this.vibrancyShader;
            // The property holds half the stroke width, so the default 10.6 gives 21.2.
            pathNode.paint.setStrokeWidth(2.0f * strokeWidth);
            BlurMaskFilter filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            pathNode.paint.setMaskFilter(filter);
        }
        super.draw(canvas);
        canvas.restore();
    }
}
