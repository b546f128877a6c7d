/*
 * Drives a wave scan light made of a gradient-shaded rounded-rect node, added both directly and
 * under a new blur node, and a particle emitter node that sprays fading border particles. The
 * shader's shape comes from a table of hump positions, heights and sigmas that initWaveParams
 * builds from waveWidth and waveHeight. As progress rises, updateWaveState lowers the base level,
 * shallows the two middle humps and fades the gradient past 0.8. Animation entries with callbacks
 * holding this instance are registered by group, and setEffectEnv retunes the border paint and
 * scale fields for night or day.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.animation6.AnimationEntry;
import app.callbacks.WavesBoundCallbacks;
import app.analytics.DeviceHelper;
import graphics.GradientUniforms;
import app.handler2.MultiTypeHolder;
import app.blur.BlurNode;
import app.blur.ParticleEmitterNode;
import app.blur.RoundRectNode;
import app.util2.CommonUtils;
import shader.effect.ShaderUniforms;
import shader.effect.ThemedShader;
import app.spring.SpringInterpolator2;

public final class WavesBoundScanLightEffect extends BaseSurfaceLightEffect {
    public int waveHeight;
    /**
     * Three rows of five values: hump x positions, hump heights and hump sigmas, each sent to the
     * shader as its own uniform.
     */
    public float[][] waveParams;
    public int waveWidth;
    public final float maxOffset = 15.0f;
    public float nightScale = 1.2f;
    public float dayScale = 0.6f;
    public boolean waveFlag = false;
    public final int scanDuration = 2300;
    public boolean nightMode = false;
    public final Paint wavePaint = new Paint(1);
    public final ThemedShader waveShader = new ThemedShader(context, 10);
    public final RoundRectNode waveNode = new RoundRectNode(this.wavePaint);
    public final ParticleEmitterNode borderNode;
    public final Paint borderPaint;

    @Override
    public final void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        super.setEffectEnv(requestScene, isNightMode, enableHdr);
        this.nightMode = isNightMode;
        DeviceHelper.logInfo("WavesBoundScanLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        Paint paint = this.borderPaint;
        // Night turns HDR off on the border paint and drops its alpha to 102 of 255, about 40%.
        // Day restores HDR at 1.1 and full alpha 255, matching the constructor.
        if (isNightMode) {
            this.nightScale = 0.0f;
            this.dayScale = 0.2f;
            // borderPaint is assigned late in the constructor, so it is still null for any call
            // made before that point.
            if (paint != null) {
                CommonUtils.setPaintHdrInfo(paint, false, 1.0f);
                paint.setAlpha((int) 102.0f);
                return;
            }
        } else {
            this.dayScale = 0.6f;
            this.nightScale = 1.2f;
            if (paint != null) {
                CommonUtils.setPaintHdrInfo(paint, true, 1.1f);
                paint.setAlpha((int) 255.0f);
            }
        }
    }

    public WavesBoundScanLightEffect(Context context) {
        super(context);
        AnimationEntry mainAnim = new AnimationEntry(0, this.scanDuration, new WavesBoundCallbacks(this, 0), new MultiTypeHolder(2, this));
        this.wavePaint.setStyle(Paint.Style.FILL);
        GradientUniforms.setDownGradientFactor(this.waveShader, 0.4f);
        initWaveParams();
        this.wavePaint.setShader(this.waveShader);
        RoundRectNode roundRectNode = this.waveNode;
        // Reflection follows the base class's squircleEnabled flag rather than a fixed value.
        roundRectNode.preferReflection = this.squircleEnabled;
        addChild(roundRectNode);
        // waveNode ends up both as a direct child of this effect and as a child of this new blur
        // node.
        this.blurNode = new BlurNode(4.0f, 1.0f, false);
        this.blurNode.addChild(this.waveNode);
        this.waveNode.sizeListener = new WavesBoundCallbacks(this, 2);
        this.blurNode.sizeListener = new WavesBoundCallbacks(this, 3);
        addGroup(3001, new AnimationEntry(250, 2000, new SpringInterpolator2(2.0f, 0.05f, 0), new WavesBoundCallbacks(this, 4), new WavesBoundCallbacks(this, 5)));
        addGroup(3001, new AnimationEntry(0, 1200, new SpringInterpolator2(1.2f, 0.1f, 0), new WavesBoundCallbacks(this, 6), new WavesBoundCallbacks(this, 7), new WavesBoundCallbacks(this, 8), 0));
        addGroup(3001, new AnimationEntry(250, 750, new LinearInterpolator(), new WavesBoundCallbacks(this, 9), new WavesBoundCallbacks(this, 10), new WavesBoundCallbacks(this, 1), 0));
        ThemedShader borderShader = new ThemedShader(context, 4);
        ShaderUniforms.setFeather(borderShader, 1.0f);
        this.borderPaint = new Paint();
        CommonUtils.setPaintHdrInfo(this.borderPaint, true, 1.1f);
        this.borderPaint.setShader(borderShader);
        this.borderNode = new ParticleEmitterNode(this.borderPaint);
        ParticleEmitterNode particleEmitterNode = this.borderNode;
        particleEmitterNode.duration = 0.8f;
        particleEmitterNode.loop = false;
        // 150 particles a second, at most 2000 alive at once.
        particleEmitterNode.emitRate = 150;
        particleEmitterNode.maxParticles = 2000;
        particleEmitterNode.emitterShape = 1;
        particleEmitterNode.minSpeed = 1.0f;
        particleEmitterNode.speedVariance = 0.5f;
        particleEmitterNode.particleLife = 60.0f;
        particleEmitterNode.positionMode = 1;
        particleEmitterNode.setScaleRange(3.0f, 1.0f);
        particleEmitterNode.linearInterpolation = true;
        particleEmitterNode.setRotationRange(1.0f);
        particleEmitterNode.setDefaultFade();
        // Colours are passed as 0–1 floats by dividing each 0–255 channel by 255. The start colour
        // is opaque white, and the end colour is white at alpha 0x33, which is 0.2.
        int startColor = Color.parseColor("#FFFFFFFF");
        this.borderNode.setStartColorRange(Color.red(startColor) / 255.0f, Color.green(startColor) / 255.0f, Color.blue(startColor) / 255.0f, Color.alpha(startColor) / 255.0f, 0.0f, 0.0f, 0.0f);
        int endColor = Color.parseColor("#33FFFFFF");
        this.borderNode.setEndColorRange(Color.red(endColor) / 255.0f, Color.green(endColor) / 255.0f, Color.blue(endColor) / 255.0f, Color.alpha(endColor) / 255.0f, 0.0f, 0.0f, 0.0f);
        this.borderNode.fixedDirX = 0.0f;
        this.borderNode.fixedDirY = 1.0f;
        this.borderNode.randomScale = true;
        addChild(this.borderNode);
        // mainAnim is built first but registered last, under its own group.
        addGroup(10000, mainAnim);
    }

    /**
     * Maps progress alpha to shader uniforms, clamping values above 1 but not values below 0. The
     * base level falls from waveHeight toward 0: with waveHeight 400 and alpha 0.5 it is 200.
     */
    public final void updateWaveState(float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        ThemedShader themedShader = this.waveShader;
        if (themedShader != null) {
            GradientUniforms.setBaseLevel(themedShader, this.waveHeight * (1.0f - alpha));
            float[][] params = this.waveParams;
            // The two middle humps start at a depth of 5% of waveHeight, shrunk by up to 30%: with
            // waveHeight 400 and alpha 0.5, -20 × 0.85 = -17.
            float humpBase = (-0.05f) * this.waveHeight;
            float humpScale = 1.0f - (0.3f * alpha);
            float[] humpHeights = params[1];
            float humpHeight = humpBase * humpScale;
            humpHeights[1] = humpHeight;
            params[1][2] = humpHeight;
            float[] humpX = params[0];
            ThemedShader shader = this.waveShader;
            GradientUniforms.setHumpX(shader, humpX);
            ThemedShader heightShader = this.waveShader;
            float[] heights = this.waveParams[1];
            GradientUniforms.setHumpHeight(heightShader, heights);
            float[] sigmas = this.waveParams[2];
            ThemedShader sigmaShader = this.waveShader;
            GradientUniforms.setHumpSigma(sigmaShader, sigmas);
            // The factor runs from about 1.0 just above 0.8 down to 0.4 at 1.0, meeting the 1.0
            // used below: at alpha 0.9 it is 0.1 × 0.6 / 0.2 + 0.4 = 0.7.
            if (alpha > 0.8f) {
                // fade the gradient out over the last fifth of the progress
                float fade = ((1.0f - alpha) * 0.6f) / 0.19999999f;
                ThemedShader fadeShader = this.waveShader;
                GradientUniforms.setGradientFactor(fadeShader, fade + 0.4f);
                return;
            }
            ThemedShader fullShader = this.waveShader;
            GradientUniforms.setGradientFactor(fullShader, 1.0f);
        }
    }

    /**
     * Resets the shader to alpha 0, base level at the full waveHeight and gradient factor 1, then
     * rebuilds the hump table from the current size. That base level equals what updateWaveState
     * gives at progress 0.
     */
    public final void initWaveParams() {
        ThemedShader themedShader = this.waveShader;
        if (themedShader != null) {
            GradientUniforms.setAlpha(themedShader, 0.0f);
            ThemedShader shader = this.waveShader;
            float baseLevel = 1.0f * this.waveHeight;
            GradientUniforms.setBaseLevel(shader, baseLevel);
            ThemedShader sizeShader = this.waveShader;
            float width = this.waveWidth;
            float height = this.waveHeight;
            GradientUniforms.setCanvasSize(sizeShader, width, height);
            ThemedShader gradientShader = this.waveShader;
            GradientUniforms.setGradientFactor(gradientShader, 1.0f);
        }
        // For width 1000 and height 400 the rows are: x 50, 300, 530, 820, 1000; heights 16, -20,
        // -20, 8, -4; sigmas 270, 380, 230, 0, 0.
        float[][] params = new float[3][];
        float width = this.waveWidth;
        params[0] = new float[]{width * 0.05f, width * 0.3f, width * 0.53f, width * 0.82f, width * 1.0f};
        float height = this.waveHeight;
        float negativeHeight = -this.waveHeight;
        float dip = 0.05f * negativeHeight;
        params[1] = new float[]{0.04f * height, dip, dip, height * 0.02f, negativeHeight * 0.01f};
        float zero = width * 0.0f;
        params[2] = new float[]{width * 0.27f, width * 0.38f, width * 0.23f, zero, zero};
        this.waveParams = params;
    }
}
