/*
 * Assembles a panel light from three parts: an optional downward particle emitter driven by a scan
 * animation, a rounded-rect node whose fill shader draws a gradient with five humps, and a blur
 * node around that rect. randomizeParticles picks hump positions, heights and sigmas from
 * particleCount, used as the width, and particleSize, used as the height. updateParticles then
 * moves the base level and the second hump's height with a progress value. setEffectEnv switches
 * glow values and HDR on the paints for night or day. The size listeners and animation callbacks
 * are PanelLightCallbacks instances keyed by index.
 */
package com.vivo.fastrenderengine.lighteffect;

import shader.effect.ShaderUniforms;
import shader.effect.ThemedShader;

import app.callbacks.PanelLightCallbacks;
import app.holder.DispatchHelper;
import app.animation6.AnimationEntry;
import app.spring.SpringInterpolator2;
import app.blur.BlurNode;
import app.blur.ParticleEmitterNode;
import app.blur.RoundRectNode;
import app.flags.DeviceUtils;
import app.analytics.DeviceHelper;
import app.util2.CommonUtils;
import graphics.GradientUniforms;
import evaluators.AnimationEvaluator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class PanelLightEffect extends BaseSurfaceLightEffect {
    public final int scanWidth = 150;
    public final float arcRadius = 50.0f;
    public final float minAlpha = 0.4f;
    public float glowStrength = 0.3f;
    public float glowFade = 0.7f;
    public final int scanDuration = 2300; // 2300ms
    public boolean isNightMode = false;
    public Paint arcPaint;
    public final RoundRectNode arcNode;
    public final BlurNode sweepNode;
    public ParticleEmitterNode particleNode;
    /**
     * Three rows of five: hump x positions, hump heights and hump sigmas, as passed to
     * GradientUniforms in updateParticles.
     */
    public float[][] particleParams;
    /**
     * Never assigned in this class, so it starts at 0.
     */
    public int particleCount;
    public int particleSize;

    public final ThemedShader particleShader;
    public boolean paramsInitialized;

    public final Paint fillPaint;


    public PanelLightEffect(Context context) {
        super(context, 301, 1.0F);

        // The scan entry is only added to a group inside the emitter branch below.
        AnimationEntry scanAnimation = new AnimationEntry(0, this.scanDuration, new PanelLightCallbacks(this, 0), new DispatchHelper(2, this));

        this.initBlurNode();
        this.initNodes();

        DeviceUtils.getInstance();
        // With systemEffectType 2 the emitter is skipped and arcPaint stays null, which
        // setEffectEnv checks for.
        if (DeviceUtils.systemEffectType != 2) {
            DeviceHelper.logDebug("PanelSurfaceLightEffect", "addScanParticleEmitter");
            ThemedShader emitterShader = new ThemedShader(this.context, 4);
            ShaderUniforms.setFeather(emitterShader, 1.0F);
            this.arcPaint = new Paint();
            CommonUtils.setPaintHdrInfo(this.arcPaint, true, 1.1F);
            this.arcPaint.setShader(emitterShader);
            particleNode = new ParticleEmitterNode(this.arcPaint);
            particleNode.duration = 0.8F;
            particleNode.loop = false;
            particleNode.emitRate = 150;
            particleNode.maxParticles = 2000;
            particleNode.emitterShape = 1;
            particleNode.minSpeed = 1.0F;
            particleNode.speedVariance = 0.5F;
            particleNode.particleLife = 60.0F;
            particleNode.positionMode = 1;
            particleNode.setScaleRange(3.0F, 1.0F);
            particleNode.linearInterpolation = true;
            particleNode.setRotationRange(1.0F);
            particleNode.setDefaultFade();
            // argbToFloats returns values in RGBA order. #33FFFFFF gives {1, 1, 1, 0.2}, since
            // 0x33 is 51 and 51 / 255 = 0.2, so particles go from opaque white to white at 20%
            // alpha.
            float[] startRgba = argbToFloats(Color.parseColor("#FFFFFFFF"));
            float[] endRgba = argbToFloats(Color.parseColor("#33FFFFFF"));
            particleNode.setStartColorRange(startRgba[0], startRgba[1], startRgba[2], startRgba[3], 0.0F, 0.0F, 0.0F);
            // The end alpha is taken from endRgba[3].
            particleNode.setEndColorRange(endRgba[0], endRgba[1], endRgba[2], endRgba[3], 0.0F, 0.0F, 0.0F);
            // The fixed direction (0, 1) points the particles along +y.
            particleNode.fixedDirX = 0.0F;
            particleNode.fixedDirY = 1.0F;
            particleNode.randomScale = true;
            this.addChild(particleNode);
            addGroup(10000, scanAnimation);
        }

        DeviceHelper.logDebug("PanelSurfaceLightEffect", "[initArcScanLight]");
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        particleShader = new ThemedShader(this.context, 10);
        GradientUniforms.setDownGradientFactor(particleShader, 0.4F);
        // Computed here only once the size is known; until then each size callback retries.
        this.randomizeParticles();
        fillPaint.setShader(particleShader);
        arcNode = new RoundRectNode(fillPaint);
        // Both radii take the cornerRadius inherited from the base class.
        arcNode.cornerRadiusX = arcNode.cornerRadiusY = cornerRadius;
        sweepNode = new BlurNode(4.0F, 10.0F, false);
        sweepNode.addChild(arcNode);
        this.addChild(sweepNode);
        arcNode.sizeListener = new PanelLightCallbacks(this, 1);
        sweepNode.sizeListener = new PanelLightCallbacks(this, 2);

        // 其他动画
        SpringInterpolator2 fadeInSpring = new SpringInterpolator2(2.0F, 0.05F, 0);
        // All three entries share group 3001. The third uses a LinearInterpolator with an
        // AnimationEvaluator instead of a spring.
        addGroup(3001, new AnimationEntry(400, 2000, fadeInSpring, new PanelLightCallbacks(this, 3), new PanelLightCallbacks(this, 4)));
        SpringInterpolator2 sweepSpring = new SpringInterpolator2(1.2F, 0.1F, 0);
        addGroup(3001, new AnimationEntry(150, 1200, sweepSpring, new PanelLightCallbacks(this, 5), new PanelLightCallbacks(this, 6)));
        addGroup(3001, new AnimationEntry(0, 750, new LinearInterpolator(), new AnimationEvaluator(3), new PanelLightCallbacks(this, 7), new PanelLightCallbacks(this, 8), 0));
    }

    /**
     * Splits a packed ARGB int into floats in RGBA order, dividing each channel by 255. For
     * example, 0xFF808080 gives about {0.502, 0.502, 0.502, 1.0}.
     */
    public static float[] argbToFloats(int color) {
        return new float[]{(color >> 16 & 0xff) / 255.0F, (color >> 8 & 0xff) / 255.0F, (color & 0xff) / 255.0F,
                (color >> 24 & 0xff) / 255.0F};
    }

    @Override
    public final void setEffectEnv(int requestScene, boolean isNight, boolean enableHdr) {
        super.setEffectEnv(requestScene, isNight, enableHdr);
        DeviceHelper.logInfo("PanelSurfaceLightEffect", com.bumptech.glide.FontCallbackAndHelpers.d("[setEffectEnv] isNightMode:", isNight, ", enableHdr:", enableHdr, ", requestScene:").append(requestScene).toString());
        Paint particlePaint = this.arcPaint;
        if(isNight) {
            this.glowStrength = 0.000000f;
            this.glowFade = 0.200000f;
            if (this.fillPaint != null) {
                CommonUtils.setPaintHdrInfo(this.fillPaint, false, 1.000000f);
            }
            if(particlePaint != null) {
                CommonUtils.setPaintHdrInfo(particlePaint, false, 1.000000f);
            }
        } else {
            this.glowFade = 0.700000f;
            this.glowStrength = 1.200000f;
            if(particlePaint != null) {
                CommonUtils.setPaintHdrInfo(particlePaint, true, 1.100000f);
            } 
        }
    }

    /**
     * Fills particleParams and sets the initial uniforms on particleShader. The
     * paramsInitialized guard makes later calls a no-op once a non-zero size has been used.
     */
    public final void randomizeParticles() {
        if (this.paramsInitialized) {
            return;
        }
        // Only a positive count and size lock the result in. With the zero defaults during
        // construction, the parameters are computed from zeros and the next call recomputes them.
        this.paramsInitialized = this.particleCount > 0 && this.particleSize > 0;
        ThemedShader shader = this.particleShader;
        if(shader != null) {
            GradientUniforms.setAlpha(shader, 0.0F);
            // The base level starts at the full height, matching updateParticles at progress 0.
            float baseLevel = this.particleSize * 1.0F;
            GradientUniforms.setBaseLevel(shader, baseLevel);
            float width = this.particleCount;
            float height = this.particleSize;
            GradientUniforms.setCanvasSize(shader, width, height);
            GradientUniforms.setGradientFactor(shader, 1.0F);
        }

        // Math.random() lies in [0, 1), so min(1, r + 0.5) lies in [0.5, 1] and min(1, r + 0.6) in
        // [0.6, 1]. With particleCount 1000, the five humps land in [100, 200], [250, 500], [0,
        // 1000), [540, 900] and [600, 1000].
        float range0 = this.particleCount * 0.2F;
        float humpX0 = Math.min(1.0F, (float) Math.random() + 0.5F) * range0;
        float range1 = this.particleCount * 0.5F;
        float humpX1 = Math.min(1.0F, (float) Math.random() + 0.5F) * range1;
        float humpX2 = (float) this.particleCount * (float) Math.random();
        float range3 = this.particleCount * 0.9F;
        float humpX3 = Math.min(1.0F, (float) Math.random() + 0.6F) * range3;
        float range4 = this.particleCount * 1.0F;
        float humpX4 = Math.min(1.0F, (float) Math.random() + 0.6F) * range4;
        float[][] params = new float[3][];
        params[0] = new float[]{humpX0, humpX1, humpX2, humpX3, humpX4};
        int height = this.particleSize;
        // Heights are fractions of particleSize: with 200 they are -4, -10, -4, 4 and 0 (the last
        // is negative zero).
        float negHeight = -height;
        float smallDip = negHeight * 0.02F;
        params[1] = new float[]{smallDip, negHeight * 0.05F, smallDip, height * 0.02F, negHeight * 0.0F};
        float width = this.particleCount;
        // Sigmas are fractions of particleCount: with 1000 they are 300, 200, 200, 50 and 0.
        float sigma = 0.2F * width;
        params[2] = new float[]{0.3F * width, sigma, sigma, 0.05F * width, width * 0.0F};
        this.particleParams = params;
    }

    /**
     * Expects particleParams to be set, which the constructor's randomizeParticles call
     * guarantees. Progress 0 keeps the base level at particleSize, and progress 1 drops it to 0.
     */
    public final void updateParticles(float progress) {
        ThemedShader shader = this.particleShader;
        if(shader != null) {
            GradientUniforms.setBaseLevel(shader, (1.0F - progress) * this.particleSize);
            float[][] params = this.particleParams;
            float[] heights = params[1];
            // Writes into the stored heights row, so the change persists. With particleSize 200,
            // the second height goes from -10 at progress 0 to -5 at progress 1.
            heights[1] = (1.0F - progress * 0.5F) * (-this.particleSize * 0.05F);
            float[] positions = params[0];
            GradientUniforms.setHumpX(this.particleShader, positions);
            GradientUniforms.setHumpHeight(this.particleShader, heights);
            GradientUniforms.setHumpSigma(this.particleShader, this.particleParams[2]);
        }
    }
}
