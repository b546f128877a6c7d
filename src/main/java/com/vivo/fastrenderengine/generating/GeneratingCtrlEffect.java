/*
 * Builds and drives a blurred, animated colour-sphere fill. The constructor sets up a FadeShader
 * with a background colour and an edge thickness, binds five ColorSphere entries to it, and places
 * a ShadowNode painted with that shader under a BlurNode, which becomes this effect's child.
 * refreshColorFilter derives spherePaint's colour filter from saturation and colorScale. The start
 * and end listeners and the three animation groups (5001, 5002, 5003) all use
 * GeneratingEffectController instances. draw paints an optional background node, then draws the
 * children inside a clipped offscreen layer, first applying debug-only overrides of brightness and
 * blur radius.
 */
package com.vivo.fastrenderengine.generating;

import debug.DebugFlags;

import graphics.FadeShader;
import graphics.FadeUniforms;

import app.draw.ShadowNode;
import app.flags.ScreenUtils;
import blur.BlurHolder;
import app.blur.BlurNode;
import effects.BlurUniforms;
import sphere.ColorSphere;
import app.effect3.GeneratingEffectController;
import app.animation6.AnimationEntry;
import app.analytics.DeviceHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.base.BaseLightEffectImpl;

public final class GeneratingCtrlEffect extends BaseLightEffectImpl {
    public ShadowNode glareNode = null;
    public BlurNode blurNode = null;
    public final Paint spherePaint = new Paint();
    /**
     * Duration given to the repeating rotate animation entry in the constructor.
     */
    public final float totalDuration;
    /**
     * Edge thickness written into the sphere shader at construction.
     */
    public float edgeSoftness;
    /**
     * Blur radius before width scaling; draw shows how it becomes the radius set on blurNode.
     */
    public int blurRadius;
    public float brightness;
    public FadeShader sphereTexture;
    public final FadeShader overlayTexture;
    public float progress;
    public final ColorSphere[] colorSpheres;
    public final float[][] sphereColors;
    public final float[] startColor;
    public final float[] endColor;
    public float phaseA;
    public float phaseB;
    public final SpringInterpolator expandSpring;
    public final SpringInterpolator fadeSpring;
    public float rotation;
    public float offsetX;
    public final boolean autoRotate;
    public final BlurNode backgroundNode;
    public float animTime;
    public long startTime;
    public float saturation;
    public float colorScale;
    public final float scaleX;
    public final float scaleY;
    public final float alphaScale;
    public final float pivot;

    public GeneratingCtrlEffect(Context context) {
        super(context);
        totalDuration = 10000.0f;
        this.edgeSoftness = 0.47f;
        blurRadius = 7;
        brightness = 1.0f;
        this.sphereTexture = null;
        overlayTexture = null;
        progress = 0.0f;
        float[] bgColor = new float[]{0.1254902f, 0.58431375f, 1.0f, 1.0f};
        // Each sphere gets an index, a four-component colour, five three-component vectors and
        // five scalars; bindShader writes them into sphereTexture below.
        colorSpheres = new ColorSphere[] {
            new ColorSphere(0, new float[]{0.13725491f, 0.7490196f, 1.0f, 1.0f}, new float[][]{{1.0f, 1.0f, 0.0f}, {-0.3f, 0.26f, 0.12f}, {0.52f, 0.14f, 0.26f}, {-0.08f, 0.6f, 1.0f}, {0.22f, -1.0f, -0.02f}}, new float[]{99.0f, 91.0f, 90.0f, 99.0f, 93.0f}),
            new ColorSphere(1, new float[]{1.0f, 0.69803923f, 0.44705883f, 1.0f}, new float[][]{{-0.26f, 0.74f, 0.36f}, {-0.52f, -1.0f, -1.0f}, {1.0f, -0.08f, -0.46f}, {-0.32f, -0.5f, 1.0f}, {-0.9f, 0.16f, -0.68f}}, new float[]{84.0f, 91.0f, 95.0f, 81.0f, 90.0f}),
            new ColorSphere(2, new float[]{0.60784316f, 0.24705882f, 1.0f, 1.0f}, new float[][]{{1.0f, -0.38f, 0.9f}, {-0.52f, -0.32f, 0.26f}, {0.62f, -1.0f, 1.0f}, {0.12f, 1.0f, 0.02f}, {-0.3f, 1.0f, 0.18f}}, new float[]{104.0f, 109.0f, 115.0f, 113.0f, 108.0f}),
            new ColorSphere(3, new float[]{1.0f, 0.44705883f, 0.4392157f, 1.0f}, new float[][]{{-0.08f, 1.0f, 0.8f}, {0.5f, -0.7f, -0.42f}, {-1.0f, 0.8f, 0.6f}, {0.5f, -1.0f, 0.5f}, {-0.3f, 0.2f, 0.8f}}, new float[]{99.0f, 104.0f, 99.0f, 93.0f, 93.0f}),
            new ColorSphere(4, new float[]{1.0f, 1.0f, 1.0f, 0.29803923f}, new float[][]{{0.02f, -0.14f, 1.0f}, {-0.24f, 0.42f, 1.0f}, {-0.4f, -0.18f, 1.0f}, {-0.22f, 0.5f, 1.0f}, {0.54f, -0.76f, 0.5f}}, new float[]{147.0f, 144.0f, 138.0f, 133.0f, 133.0f})
        };
        sphereColors = new float[][] {
            {0.22f, 0.28f, 0.06f, 0.1f},
            {0.04f, 0.17f, 0.16f, 0.18f},
            {0.03f, 0.0f, 0.31f, 0.35f},
            {0.0f, 0.1f, 0.0f, 0.06f},
            {0.16f, 0.08f, 0.22f, 0.26f}
        };
        startColor = new float[4];
        endColor = new float[4];
        phaseA = 0.0f;
        phaseB = 0.0f;
        expandSpring = new SpringInterpolator(0.00f, 1.0f, 0.60f, 0.00f);
        fadeSpring = new SpringInterpolator(0.0f, 1.0f, 0.80f, 0.00f);
        rotation = 0.0f;
        offsetX = 0.0f;
        autoRotate = true;
        backgroundNode = null;
        new Paint();
        animTime = 0.0f;
        startTime = 0L;
        saturation = 1.0f;
        colorScale = 1.0f;
        scaleX = 1.0F;
        scaleY = 1.0F;
        alphaScale = 0.8f;
        ScreenUtils.dpToPx(this.context, 2.0F);
        pivot = 1.0F;
        Context effectContext = this.context;

        // glareNode is still null here, because field initializers run before the rest of the
        // constructor body, so this setup runs on every construction.
        if (glareNode == null) {
              FadeUniforms.setBgColor(this.sphereTexture = new FadeShader(effectContext, 2), bgColor);
              FadeUniforms.setEdgeThickness(this.sphereTexture, this.edgeSoftness);
              // The bound of five matches the length of colorSpheres.
              for (int i = 0; i < 5; ++i) {
                  colorSpheres[i].bindShader(this.sphereTexture, 0.0f, false);
              }
              spherePaint.setShader(this.sphereTexture);
              glareNode = new ShadowNode(2, spherePaint);
              blurNode = new BlurNode(4.0f, blurRadius, false);
              DeviceHelper.logDebug("GeneratingCtrlEffectV2", "[createSphereNode] getLeft:" + getLeft() + " getTop:" + getTop() + ", getWidth:" + getWidth() + ", getHeight:" + getHeight());
              blurNode.drawChildrenDirectly = true;
              blurNode.addChild(glareNode);
              addChild(blurNode);
              colorScale = 1.0f;
              refreshColorFilter();
              saturation = 1.0f;
              refreshColorFilter();
              startListener = new GeneratingEffectController(this, 0);
              endListener = new GeneratingEffectController(this, 1);
              AnimationEntry expandAnim = new AnimationEntry(0, 600, expandSpring, new GeneratingEffectController(this, 4), null);
              // expandSpring shapes this 600-long entry, and fadeSpring does the same for the
              // 800-long entry in group 5003.
              player.addGroup(5001, expandAnim);
              AnimationEntry rotateAnim = new AnimationEntry((int) totalDuration, new GeneratingEffectController(this, 3));
              rotateAnim.repeatMode = 2;
              rotateAnim.repeatCount = -1;
              addGroup(5002, rotateAnim);
              AnimationEntry fadeAnim = new AnimationEntry(0, 800, fadeSpring, new GeneratingEffectController(this, 2), null);
              addGroup(5003, fadeAnim);
          }
    }

    /**
     * Rebuilds spherePaint's colour filter from saturation and colorScale. Call it after changing
     * either field, because the filter is not recomputed automatically when they change.
     */
    public final void refreshColorFilter() {
        Paint paint = this.spherePaint;
        if(paint == null) {
              DeviceHelper.logInfo("GeneratingCtrlEffectV2", "[applyColorFilter] mGeneratingPaint is null");
        } else {
              ColorMatrix colorMatrix = new ColorMatrix();
              colorMatrix.setSaturation(this.saturation); // 0.0f 会变成灰度

              float[] contrastMatrix = new float[] {
                      this.colorScale, 0, 0, 0, 0,
                      0, this.colorScale, 0, 0, 0,
                      0, 0, this.colorScale, 0, 0,
                      0, 0, 0, 1, 0
              }; 
              ColorMatrix contrastColor = new ColorMatrix(contrastMatrix);
              // preConcat makes the result the scale matrix times the saturation matrix.
              // Saturation therefore applies to the colour first, then red, green and blue are
              // multiplied by colorScale, and alpha passes through unchanged. With both values at
              // 1.0 the filter is the identity; colorScale 0.5 halves each colour channel after
              // desaturation.
              contrastColor.preConcat(colorMatrix); 

              ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(contrastColor);
              paint.setColorFilter(colorFilter);
        }
    }

    public final void clearState() {
    }

    @Override
    public final void draw(Canvas canvas) {
        // When present, the background node draws straight onto the canvas, outside the layer and
        // the clip set below.
        if(backgroundNode != null) {
            backgroundNode.draw(canvas);
        }
        // The layer reaches 200 past each edge; the clip set next limits what the children leave
        // in it.
        canvas.saveLayer(getLeft() - 200, getTop() - 200, getRight() + 200, getBottom() + 200, null, 31);
        // overridePath takes precedence. Otherwise buildPath supplies the clip, and a null result
        // leaves the layer unclipped.
        if(overridePath != null) {
            canvas.clipPath(overridePath);
        } else {
            Path clipPath = buildPath();
            if(clipPath != null){
                canvas.clipPath(clipPath);
            }
        }
        if(DebugFlags.isDebug()) {
            // Both debug overrides default to the current values, so unset properties keep them.
            // Brightness is written into the blur renderer's shader before the holder applies it.
            String brightnessStr = SystemProperties.get("persist.debug.systemeffect.generatingctrl.brightness", brightness + "");
            brightness = Float.parseFloat(brightnessStr);
            BlurHolder blurHolder = blurNode.blurHolder;
            BlurUniforms.setBrightness(blurHolder.renderer.shader, brightness);
            blurHolder.apply();
            blurRadius = SystemProperties.getInt("persist.debug.systemeffect.generatingctrl.blurradius", blurRadius);
            // The radius scales with width: a width of 720 and blurRadius 7 give 720 / 72 * 7 =
            // 70.
            float effectiveBlurRadius = (getWidth() / 72.0f) * blurRadius;
            blurNode.setBlurRadius(effectiveBlurRadius);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void setOverridePath(Path path) {
        throw null;
    }
}
