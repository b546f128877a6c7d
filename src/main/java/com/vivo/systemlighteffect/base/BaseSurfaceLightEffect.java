package com.vivo.systemlighteffect.base;

import ball.shader.BallColorShader;

import ball.shader.BallColorShaderHelper;

import ball.shader.BallColorShaderManager;

import ball.shader.ColorFilter2;

import ball.shader.ColorFilterKey;

import graphics.BallShader;

import graphics.GlowUniforms;

import graphics.WaveUniforms;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import app.callbacks.ScanSizeCallbacks;

import app.callbacks.RippleLightLayer;

import app.animation6.EffectCallback;

import app.animation6.AnimationEntry;

import app.earbud4.ResponseHandler;

import app.blur.BlurNode;

import app.blur.DrawNode;

import app.lighteffect.render.SurfaceLightEffectCallback;

import log.LightLog;

import java.util.ArrayList;

import listener.LightListener;

/**
 * Light effect drawn through a colour-plate render and blur node, with enter and colour animation
 * groups registered on the base effect.
 */
public abstract class BaseSurfaceLightEffect extends BaseLightEffect {
    public BlurNode blurNode;
    public RippleLightLayer enterAnimator;
    public AnimationEntry glowNode;
    public final Path clipPath = new Path();
    public final boolean hasShadow = true;
    public float startScale = 1.0f;
    public float mBlurRadius = 1.0f;
    public boolean useLayer = true;
    public final ArrayList<LightListener> mListeners = new ArrayList<>();
    public final AnimationEntry mAnimationColor;
    public final BallColorShaderHelper colorPlateRender;

    public BaseSurfaceLightEffect(Context context) {
        this(context, 201, 1.0f);
    }

    /**
     * Group 1002's entry is kept in glowNode so it stays reachable after registration.
     */
    public final void initNodes() {
        addGroup(1001, new AnimationEntry(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), new SurfaceLightEffectCallback(this, 4)));
        addGroup(1002, this.glowNode = new AnimationEntry(1000, new ScanSizeCallbacks(this), new SurfaceLightEffectCallback(this, 5), new SurfaceLightEffectCallback(this, 6)));
    }

    /**
     * Each call creates a new ripple layer and adds it as another child. Repeated calls therefore
     * stack layers, and enterAnimator refers only to the newest one.
     */
    public void startEnterAnimation(EffectCallback effectCallback) {
        this.enterAnimator = new RippleLightLayer(this.context);
        WaveUniforms.setDiffusionWidthScale(this.enterAnimator.shader, 1.0f);
        WaveUniforms.setDiffusionHeightScale(this.enterAnimator.shader, 1.0f);
        DrawNode drawNode = this.enterAnimator;
        drawNode.preEffect = new SurfaceLightEffectCallback(this, 0);
        addChild(drawNode);
        ResponseHandler responseHandler = new ResponseHandler(this, 2, effectCallback);
        this.enterAnimator.addAnimators(this, responseHandler);
    }

    public final void initBlurNode() {
        BallColorShaderHelper colorPlateRender = this.colorPlateRender;
        // init must run before ballView is read. blurNode stays null until this method runs,
        // and setHdr only logs a warning until then.
        colorPlateRender.init();
        BlurNode blurNode = colorPlateRender.ballView;
        this.blurNode = blurNode;
        blurNode.preEffect = new SurfaceLightEffectCallback(this, 1);
        addChild(blurNode);
        this.listener = new SurfaceLightEffectCallback(this, 2);
        AnimationEntry animationColor = this.mAnimationColor;
        // The repeat settings are applied before the group is registered.
        animationColor.repeatMode = 1;
        animationColor.repeatCount = -1;
        addGroup(2000, animationColor);
    }

    public final void addListener(LightListener listener) {
        this.mListeners.add(listener);
    }

    /**
     * The depth value is stored in mBlurRadius and also used as the plate render's alpha.
     */
    public final void setDepth(float depth) {
        this.mBlurRadius = depth;
        this.colorPlateRender.setAlpha(depth);
    }

    /**
     * The intensity is kept on this effect and also passed to the plate render, as the
     * constructor does.
     */
    public final void setIntensity(float intensity) {
        this.intensity = intensity;
        this.colorPlateRender.setIntensity(intensity);
    }

    /** Fades the light out: the depth (the plate's alpha) goes from its value now to 0. */
    public final void fadeOut(int durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(this.mBlurRadius, 0.0f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> setDepth((Float) a.getAnimatedValue()));
        animator.start();
    }

    public final void setBlurAmount(float amount) {
        this.colorPlateRender.setProgress(amount);
    }

    public final void setBlurStrength(float strength) {
        BallShader shader = this.colorPlateRender.renderer;
        if (shader != null) {
            GlowUniforms.setBallBrightness(shader, strength);
        }
    }

    /**
     * colorMode is updated even when there is no shader yet. In that case the render is left
     * untouched.
     */
    public final void setColorMode(int mode) {
        LightLog.debug("BaseLightEffect", "setColorMode mode:" + mode + " id:" + this.name);
        this.colorMode = mode;
        BallColorShaderHelper colorPlateRender = this.colorPlateRender;
        LightLog.debug("ColorPlateRender", "[setColorMode] mode: " + mode);
        BallShader shader = colorPlateRender.renderer;
        if (shader != null) {
            BallColorShader colorState = shader.simulation;
            if (colorState != null) {
                colorState.changeColorPlate(mode, false);
                // The filter is read back only after changeColorPlate, which is the call that may
                // have changed it. The new plate is drawn from the next frame of the colour group.
                ColorFilter2 params = shader.simulation.colorFilter;
                GlowUniforms.setBallSaturation(shader, params.saturation);
                GlowUniforms.setBallBrightness(shader, params.brightness);
            }
        }
    }

    public void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        LightLog.info("BaseSurfaceLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        BallShader shader = this.colorPlateRender.renderer;
        if (shader != null) {
            BallColorShader colorState = shader.simulation;
            if (colorState != null) {
                colorState.hdrEnabled = enableHdr;
                colorState.requestScene = requestScene;
                // Scene and HDR flag are stored before resolving, and the current plate is kept.
                ColorFilterKey colorEnv = new ColorFilterKey(requestScene, colorState.colorPlateId, enableHdr);
                colorState.colorFilter = BallColorShaderManager.getPlateColorFilter(colorEnv);
                ColorFilter2 params = shader.simulation.colorFilter;
                GlowUniforms.setBallSaturation(shader, params.saturation);
                GlowUniforms.setBallBrightness(shader, params.brightness);
            }
        }
    }

    public final void setHdr(float hdrRatio) {
        BlurNode blurNode = this.blurNode;
        if (blurNode == null) {
            LightLog.warn("BaseSurfaceLightEffect", "setHdr but mBlurNode is null");
        } else {
            blurNode.applyHdr(hdrRatio);
            LightLog.debug("BaseSurfaceLightEffect", "setHdr:" + hdrRatio);
        }
    }

    public final void setSaturation(float saturation) {
        BallShader shader = this.colorPlateRender.renderer;
        if (shader != null) {
            GlowUniforms.setBallSaturation(shader, saturation);
        }
    }

    /**
     * Draws children into an offscreen layer covering the whole canvas, so they are blended as one
     * image. useLayer must not change during super.draw, or save and restore become
     * unbalanced.
     */
    @Override // app.registry.BaseCanvasEffect
    public void draw(Canvas canvas) {
        if (this.useLayer) {
            canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null);
        }
        super.draw(canvas);
        if (this.useLayer) {
            canvas.restore();
        }
    }

    public BaseSurfaceLightEffect(Context context, int colorMode, float intensity) {
        super(context);
        // The colour animation entry is created before the plate render. colorMode and intensity
        // are kept on this effect and also passed to the render.
        this.mAnimationColor = new AnimationEntry(0, 1000000, new SurfaceLightEffectCallback(this, 3));
        this.colorMode = colorMode;
        this.intensity = intensity;
        this.colorPlateRender = new BallColorShaderHelper(context, colorMode, intensity);
    }
}
