/*
 * Builds a wave scan light without a particle border, placing a gradient-shaded rounded-rect node
 * under a blur node (or, when noBoundFlag is false, under an offscreen group). It is animated by
 * spring and linear entries registered in group 3001. onSizeChanged sizes the node and its
 * container to the area below top and then rebuilds the hump table, and updateWaveFrame raises the
 * base level with progress while shallowing the two middle humps. setEffectEnv only changes
 * fields, and which ones depends on the request scene.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import anim.SpringForce2;
import app.animation6.AnimationEntry;
import app.callbacks.BoundLightCallbacks;
import app.delegate.EarbudDataHandler;
import app.analytics.DeviceHelper;
import graphics.GradientUniforms;
import app.blur.BlurNode;
import app.blur.OffscreenNode;
import app.blur.RoundRectNode;
import shader.effect.ThemedShader;
import app.spring.SpringInterpolator2;

public final class WavesNoBoundScanLightEffect extends BaseSurfaceLightEffect {

    public float[][] waveParams;
    public int waveWidth;
    public int waveHeight;
    public final Paint wavePaint = new Paint(1);
    public final ThemedShader waveShader = new ThemedShader(context, 10);
    public final RoundRectNode waveNode = new RoundRectNode(this.wavePaint);
    public final float maxOffset = 15.0f;
    public float nightScale = 1.2f;
    /**
     * Sets how far updateWaveFrame raises the base level: at full progress the level sits at 12%
     * of waveHeight.
     */
    public final float dayScale = 0.88f;
    public float boundaryAlpha = 0.6f;
    /**
     * setEffectEnv rewrites index 0 for scene 1000 only.
     */
    public final float[] alphaParams = {0.6f, 0.36f};
    public boolean nightMode = false;
    public boolean noBoundFlag = true;
    public OffscreenNode scanGroup;

    @Override
    public final void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        super.setEffectEnv(requestScene, isNightMode, enableHdr);
        this.nightMode = isNightMode;
        DeviceHelper.logInfo("WavesNoBoundScanLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        // Scene 1000 sets alphaParams[0] and nightScale, scene 3000 sets boundaryAlpha and
        // nightScale, and any other scene stores only nightMode. Night uses alpha 0.2 and scale 0,
        // day uses 0.6 and 1.2.
        if (requestScene != 1000) {
            if (requestScene == 3000) {
                if (isNightMode) {
                    this.nightScale = 0.0f;
                    this.boundaryAlpha = 0.2f;
                    return;
                } else {
                    this.boundaryAlpha = 0.6f;
                    this.nightScale = 1.2f;
                    return;
                }
            }
            return;
        }
        float[] alphas = this.alphaParams;
        if (isNightMode) {
            this.nightScale = 0.0f;
            alphas[0] = 0.2f;
        } else {
            alphas[0] = 0.6f;
            this.nightScale = 1.2f;
        }
    }

    public WavesNoBoundScanLightEffect(Context context) {
        super(context);
        // Index 0 is the duration in ms and index 1 the bounce, as the log below names them. The
        // interpolator takes seconds, so 2000 / 1000 = 2.0.
        float[] scanSpring = {2000.0f, 0.05f};
        SpringInterpolator2 scanInterpolator = new SpringInterpolator2(scanSpring[0] / 1000.0f, scanSpring[1], 0);
        AnimationEntry mainAnim = new AnimationEntry(250, (int) scanSpring[0], scanInterpolator, new BoundLightCallbacks(this, 0), new BoundLightCallbacks(this, 1));
        DeviceHelper.logDebug("WavesNoBoundScanLightEffect", "[WavesNoBoundScanLightEffect]");
        // Set true just before the check, so construction takes the blur branch and scanGroup
        // stays null, which onSizeChanged guards against.
        this.noBoundFlag = true;
        this.wavePaint.setStyle(Paint.Style.FILL);
        GradientUniforms.setDownGradientFactor(this.waveShader, 0.4f);
        initWaveParams();
        this.wavePaint.setShader(this.waveShader);
        this.waveNode.preferReflection = false;
        if (this.noBoundFlag) {
            this.blurNode = new BlurNode(4.0f, 1.0f, false);
            this.blurNode.addChild(this.waveNode);
            addChild(this.blurNode);
        } else {
            this.scanGroup = new OffscreenNode();
            this.scanGroup.children.add(this.waveNode);
            addChild(this.scanGroup);
        }
        addGroup(3001, mainAnim);
        // The values come from the same scanSpring array, so the reconfigured spring keeps 2.0 s
        // and bounce 0.05, and mainAnim.duration stays 2000.
        float duration = scanSpring[0];
        float bounce = scanSpring[1];
        DeviceHelper.logDebug("WavesNoBoundScanLightEffect", "[setScanAnimationAlphaParams], duration:" + duration + ", bounce:" + bounce);
        // reconfigure the scan spring and its animation from duration and bounce
        float durationSeconds = duration / 1000.0f;
        // A spring model is created if the interpolator has none yet, so setDurationAndBounce
        // below is never called on null.
        if (scanInterpolator.springModel == null) {
            scanInterpolator.springModel = new SpringForce2();
        }
        scanInterpolator.springModel.setDurationAndBounce(durationSeconds, bounce);
        // Clearing initialized and lastFraction makes the next run start from 0 with the new duration
        // and bounce.
        scanInterpolator.initialized = false;
        scanInterpolator.lastFraction = 0.0f;
        mainAnim.duration = (int) duration;
        mainAnim.interpolator = scanInterpolator;
        addGroup(3001, new AnimationEntry(0, 1200, new SpringInterpolator2(1.2f, 0.1f, 0), new BoundLightCallbacks(this, 2), new BoundLightCallbacks(this, 3), new BoundLightCallbacks(this, 4), 0));
        addGroup(3001, new AnimationEntry(250, 750, new LinearInterpolator(), new EarbudDataHandler(3), new BoundLightCallbacks(this, 5), new BoundLightCallbacks(this, 6), 0));
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        DeviceHelper.logDebug("WavesNoBoundScanLightEffect", "[setOnSizeChangedListener] mBlurNode w:" + width + ", h:" + height + ", oldw:" + oldWidth + ", oldh:" + oldHeight);
        this.waveWidth = width;
        // Waves fill the area below the base class's top, for example height 800 with top 100
        // gives waveHeight 700.
        this.waveHeight = height - this.top;
        RoundRectNode roundRectNode = this.waveNode;
        if (roundRectNode != null) {
            roundRectNode.width = this.waveWidth;
            roundRectNode.height = this.waveHeight;
            roundRectNode.cornerRadiusX = this.cornerRadius;
            roundRectNode.cornerRadiusY = this.cornerRadius;
        }
        // Only a container that exists is moved to the effect's left and top and given the wave
        // size, which after this constructor is the blur node.
        BlurNode blurNode = this.blurNode;
        if (blurNode != null) {
            blurNode.setPosition(getLeft(), getTop());
            this.blurNode.setSize(this.waveWidth, this.waveHeight);
        }
        OffscreenNode offscreenNode = this.scanGroup;
        if (offscreenNode != null) {
            offscreenNode.setPosition(getLeft(), getTop());
            this.scanGroup.setSize(this.waveWidth, this.waveHeight);
        }
        // Runs last so the canvas-size uniform and hump table use the new waveWidth and
        // waveHeight. It also resets the shader's alpha to 0 and its base level to the full
        // height.
        initWaveParams();
    }

    /**
     * Clamps progress above 1 but not below 0. The base level rises from waveHeight to 12% of it:
     * waveHeight 500 at alpha 1 gives 500 × (1 − 0.88) = 60.
     */
    public final void updateWaveFrame(float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        ThemedShader themedShader = this.waveShader;
        if (themedShader != null) {
            GradientUniforms.setBaseLevel(themedShader, this.waveHeight * (1.0f - (this.dayScale * alpha)));
            // The two middle humps use the same fixed -65 as initWaveParams, shrunk by up to 30%,
            // so at alpha 1 they become -45.5.
            this.waveParams[1][1] = (-65.0f) * (1.0f - (0.3f * alpha));
            this.waveParams[1][2] = (-65.0f) * (1.0f - (0.3f * alpha));
            float[] humpX = this.waveParams[0];
            ThemedShader shader = this.waveShader;
            GradientUniforms.setHumpX(shader, humpX);
            ThemedShader heightShader = this.waveShader;
            float[] heights = this.waveParams[1];
            GradientUniforms.setHumpHeight(heightShader, heights);
            float[] sigmas = this.waveParams[2];
            ThemedShader sigmaShader = this.waveShader;
            GradientUniforms.setHumpSigma(sigmaShader, sigmas);
            // The factor falls from about 1.0 just above 0.8 to 0.4 at 1.0: at alpha 0.9 it is 0.1
            // × 0.6 / 0.2 + 0.4 = 0.7.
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
        float[][] params = new float[3][];
        float width = this.waveWidth;
        params[0] = new float[]{width * 0.05f, width * 0.3f, width * 0.53f, width * 0.82f, width * 1.0f};
        // Heights are fixed values rather than fractions of waveHeight, unlike the positions and
        // sigmas, which scale with waveWidth.
        params[1] = new float[]{52.0f, -65.0f, -65.0f, 26.0f, -13.0f};
        float zero = 0.0f * width;
        params[2] = new float[]{width * 0.27f, width * 0.38f, width * 0.23f, zero, zero};
        this.waveParams = params;
    }
}
