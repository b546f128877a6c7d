/*
 * Plays a scan effect on a panel. A wave-shaped glow's vertical offset moves from the content
 * height to zero, particles burst once scan progress reaches a height-dependent point, and a blur
 * pulse runs alongside. Three ProgressAnimators registered under ID_CMD_SCAN drive the arc fade,
 * the wave position and the blur scale, and a fourth under id 10000 advances the particle
 * emitter's clock. The size callbacks of the arc and blur nodes share viewWidth and viewHeight and
 * rebuild the wave arrays. startAnimation refuses a new scan while the animating flag is set.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import shader.WaveShader;
import shader.ParticleShader;

import render.ParticleEmitter;
import render.RenderNodes;

import animation.ProgressAnimator;

import interpolator.SpringInterpolator;

import util.Logger;
import util.PaintUtils;

/**
 * @Description 扫描面板微光 组件
 */
public class PanelSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "PanelSurfaceLightEffect";
    private Paint scanPaint;
    private ParticleEmitter scanNode;
    private static final int ID_CMD_SCAN = 3001;  //扫描面板微光动画
    private static final int ID_CMD_SCAN_VIEW_BIND = 3002;

    private WaveShader arcShader;
    private Paint arcPaint;
    private RenderNodes.ShapeNode arcNode;
    private RenderNodes.BlurNode blurNode;

    /**
     * Particle budget restored on the emitter each time a scan triggers emission; the particle
     * animator's end listener sets the count to 0 between scans.
     */
    private int particleCount = 150;
    private float arcAlpha = 0.4f;
    /**
     * Extra brightness given to the arc paint during a scan: onScanProgress ramps it from 1 + 0.3
     * = 1.3 at progress 0 down to 1.0 at progress 1, and a value of 0 or below turns the ramp off.
     */
    private float scanThreshold = 0.3f;
    private float minArcAlpha = 0.7f;
    private float maxArcAlpha = 1.0f;
    private int viewWidth;
    private int viewHeight;
    private int scanDuration = 2300; //动画时长，ms
    private float blurScale = 50f;
    /**
     * Row 0 holds the x positions of five control points, row 1 their y offsets and row 2 the wave
     * widths; row 1 index 1 is rewritten on every progress update.
     */
    private float[][] waveParams;
    /**
     * Set on each wave-position progress step and cleared when that animator ends; startAnimation
     * ignores a new scan while it is true.
     */
    private boolean animating = false;
    /**
     * Keeps emission to one burst per scan; only the particle animator's end listener clears it.
     */
    private boolean particlesEmitted = false;
    /**
     * Guards initWaveParams so the random wave shape is built once per scan, at a real size.
     */
    private boolean paramsInitialized;
    private ProgressAnimator scanAnimator;


    public PanelSurfaceLightEffect(Context context) {
        super(context, 301, 1f);
        // Created first because initScanNode registers it under id 10000.
        scanAnimator = new ProgressAnimator(0, scanDuration,
                this::updateParticleTime, new ProgressAnimator.EndListener() {
            @Override
            public void onEnd() {
                particlesEmitted = false;
                // Dropping the count to 0 and resetting the emitter clears the burst, and clearing
                // the flag lets the next scan emit again.
                scanNode.setParticleCount(0);
                scanNode.reset();
            }
        });

        // Nodes are added in this order: the particle emitter first, then the blur node that wraps
        // the arc.
        setupSurface();
        setupContent();
        initScanNode();
        initArcScanLight();

    }

    // 扫描粒子发射器
    private void initScanNode() {
        Logger.debug(TAG, "addScanParticleEmitter");
        ParticleShader shader = new ParticleShader(context);
        shader.setIntensity(1.f);
        scanPaint = new Paint();
        PaintUtils.applyBrightness(scanPaint, true, 1.1f);
        scanPaint.setShader(shader);

        scanNode = new ParticleEmitter(scanPaint);
        // One-shot emitter: no looping, up to 150 particles with a lifetime of 2000, fanned over a
        // 60 spread and fading out.
        scanNode.setEmissionRate(0.8f);
        scanNode.setLooping(false);
        scanNode.setParticleCount(particleCount);
        scanNode.setLifetime(2000);
        scanNode.setAngleVariance(ParticleEmitter.ANGLE_VARIANCE_FAN);
        scanNode.setSize(1f);
        scanNode.setSizeVariance(0.5f);
        scanNode.setSpreadAngle(60);
        scanNode.setAxis(ParticleEmitter.AXIS_NORMAL_Z);
        scanNode.setSpeedRange(3f, 1f);
        scanNode.setFadeOut(true);
        scanNode.setScaleRange(0.5f, 1f);
        scanNode.setAlphaRange(0.5f, 1f);
        // Particles go from opaque white to white at alpha 0x33, which colorToFloats turns into
        // 0.2.
        int colorWhite = Color.parseColor("#FFFFFFFF");
        float[] colorStartWhite = colorToFloats(colorWhite);
        int colorTransWhite = Color.parseColor("#33FFFFFF");
        float[] colorEndWhite = colorToFloats(colorTransWhite);

        scanNode.setStartColor(colorStartWhite[0], colorStartWhite[1], colorStartWhite[2], colorStartWhite[3],
                0, 0, 0, 0);
        scanNode.setEndColor(colorEndWhite[0], colorEndWhite[1], colorEndWhite[2], colorEndWhite[3],
                0, 0, 0, 0);
        // This starting direction is replaced on every frame by updateParticleTime.
        scanNode.setDirection(0, 1);

        scanNode.setEnabled(true);

        addNode(scanNode);
        // Registered under id 10000 so that onScanProgress can start it with playAnimation(10000)
        // at the emission point.
        addAnimator(10000, scanAnimator);
    }

    private void initArcScanLight() {
        Logger.debug(TAG, "[initArcScanLight]");
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcShader = new WaveShader(context);
        // Starting glow alpha; updateArcShaderAlpha scales this 0.4 down to 0 as the fade animator
        // progresses.
        arcShader.setGlowAlpha(arcAlpha);
        initWaveParams();
        arcPaint.setShader(arcShader);
        arcNode = new RenderNodes.ShapeNode(arcPaint);
        arcNode.setStyle(nodeStyle);
        // The arc is drawn only through this blur node; arcNode itself is never added directly.
        blurNode = new RenderNodes.BlurNode(4f, 10f);
        blurNode.setContent(arcNode);
        addNode(blurNode);
        // Both listeners run the same layout steps, so whichever node reports a size first updates
        // everything.
        arcNode.setOnSizeChangedListener(this::onScanNodeSizeChanged);
        blurNode.setOnSizeChangedListener(this::onBlurNodeSizeChanged);

        // Arc fade animator: its progress drives updateArcShaderAlpha, and its end zeroes the glow
        // and moves the wave back to the bottom offset.
        SpringInterpolator alphaInterpolator = new SpringInterpolator(0f, 1f, 2f, 0.05f, 1);
        addAnimator(ID_CMD_SCAN,
                new ProgressAnimator(0 + 400, 2000, alphaInterpolator,
                        this::onArcAlphaProgress, this::onAlphaAnimationEnd));

        // Wave-position animator; the spring curve can carry progress past 1, and onScanProgress
        // clamps that before moving the wave.
        SpringInterpolator scanInterpolator = new SpringInterpolator(0f, 1f, 1.2f, 0.1f, 1);
        addAnimator(ID_CMD_SCAN,
                new ProgressAnimator(0 + 150, 1200, scanInterpolator,
                        this::onScanProgress, this::onScanAnimationEnd));

        // Blur pulse: it grows the blur scale linearly from 1 to 51 and resets it to 1 at the end;
        // doNothing fills the start-callback slot.
        addAnimator(ID_CMD_SCAN,
                new ProgressAnimator(0, 0 + 750, new LinearInterpolator(), PanelSurfaceLightEffect::doNothing,
                        this::onBlurScaleProgress, this::resetBlurScale));
    }

    private void initWaveParams() {
        // Builds once per scan. The constructor call runs while viewWidth and viewHeight are still
        // 0, so the flag stays clear and a later size callback rebuilds the arrays with real
        // sizes and fresh random values.
        if (paramsInitialized) return;
        paramsInitialized = viewWidth > 0 && viewHeight > 0;
        if (arcShader != null) {
            arcShader.setBrightness(0f);
            arcShader.setOffsetY(viewHeight * 1.0f);
            arcShader.setResolution(viewWidth, viewHeight);
            arcShader.setFalloff(1.0f);
        }
        waveParams = new float[3][];
        // Each x position is randomized. min(1, random + 0.5) lies in [0.5, 1], so for viewWidth
        // 400 the first point falls between 40 and 80 and the second between 100 and 200. The
        // third lands anywhere in [0, 400), and the last two use a +0.6 floor, giving factors in
        // [0.6, 1].
        waveParams[0] = new float[]{viewWidth * 0.2f * Math.min(1.0f, (float) Math.random() + 0.5f), viewWidth * 0.5f * Math.min(1.0f, (float) Math.random() + 0.5f), viewWidth * (float) Math.random(), viewWidth * 0.9f * Math.min(1.0f, (float) Math.random() + 0.6f), viewWidth * 1.0f * Math.min(1.0f, (float) Math.random() + 0.6f)};
        // Fixed y offsets as fractions of the height: for viewHeight 200 they are -4, -10, -4, 4
        // and 0.
        waveParams[1] = new float[]{-viewHeight * 0.02f, -viewHeight * 0.05f, -viewHeight * 0.02f, viewHeight * 0.02f, -viewHeight * 0.0f};
        // Widths are 30%, 20%, 20%, 5% and 0% of viewWidth.
        waveParams[2] = new float[]{viewWidth * 0.3f, viewWidth * 0.2f, viewWidth * 0.2f, viewWidth * 0.05f, viewWidth * 0.0f};
    }

    private void onScanNodeSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.debug(TAG, "[mScanNode setOnSizeChangedListener] w:" + w + ", h:" + h);
        if (scanNode != null) {
            // The emitter spans the full node width in a strip 10 high, centred horizontally at y
            // 5, along the top edge.
            scanNode.setEmitterSize(w, 10f);
            scanNode.setPosition(w / 2f, 5f);
        }
        // The sizes come from the content area rather than from w and h, and feed both the nodes
        // and initWaveParams.
        viewWidth = (int) getContentWidth();
        viewHeight = (int) getContentHeight();
        if (arcNode != null) {
            arcNode.setSize(viewWidth, viewHeight);
            arcNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurNode != null) {
            blurNode.setPosition(getContentLeft(), getContentTop());
            blurNode.setSize(viewWidth, viewHeight);
        }
        // Rebuilds the wave arrays only when the flag is clear: on the first non-zero size after
        // construction, or after a new scan has been started.
        initWaveParams();
    }

    private void onBlurNodeSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.debug(TAG, "[mBlurNode setOnSizeChangedListener] w:" + w + ", h:" + h);
        viewWidth = (int) getContentWidth();
        viewHeight = (int) getContentHeight();
        if (scanNode != null) {
            scanNode.setEmitterSize(w, 10f);
            scanNode.setPosition(w / 2f, 5f);
        }
        if (arcNode != null) {
            arcNode.setSize(viewWidth, viewHeight);
            arcNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurNode != null) {
            blurNode.setPosition(getContentLeft(), getContentTop());
            blurNode.setSize(viewWidth, viewHeight);
        }
        initWaveParams();
    }


    private void onArcAlphaProgress(float progress) {
        updateArcShaderAlpha(progress);
    }

    private void onAlphaAnimationEnd() {
        Logger.debug(TAG, "alpha animation end.");
        // Forcing progress 1 zeroes both brightness and glow alpha, and progress 0 returns the
        // wave offset to the full height, leaving the arc invisible for the next scan.
        updateArcShaderAlpha(1.0f);
        updateWaveParams(0.0f);
    }

    // 扫描越过底部后开始发射粒子
    private void onScanProgress(float progress) {
        animating = true;
        // Emission test: viewHeight * p * 1.15 - 0.5 * p >= viewHeight. For viewHeight 200 this is
        // p * 229.5 >= 200, so particles start near p = 0.87; a zero height never emits.
        if (!particlesEmitted && viewHeight > 0 && (viewHeight * progress * 1.15f - 0.5f * progress >= viewHeight)) {
            particlesEmitted = true;
            if (scanNode != null) {
                scanNode.setParticleCount(particleCount);
                playAnimation(10000);
            }
        }
        // Spring overshoot above 1 is clamped, so the wave offset does not go below 0.
        updateWaveParams((progress > 1.0f ? 1.0f : progress));

        if (scanThreshold > 0) {
            setScanPaintAlpha(true, scanThreshold * (1 - progress) + 1.0f);
        }
    }

    private void onScanAnimationEnd() {
        animating = false;
        setScanPaintAlpha(false, 1.0f);
        // Chains into the view-bind step, which startAnimation maps to playAnimation(1002).
        startAnimation(ID_CMD_SCAN_VIEW_BIND);
    }

    private static void doNothing() {
    }

    private void onBlurScaleProgress(float progress) {
        updateBlurScale(progress);
    }

    private void resetBlurScale() {
        updateBlurScale(0f);
    }

    private void updateParticleTime(float time) {
        if (scanNode != null) {
            // The emitter clock follows the animator's progress: time 0.5 gives 1150 of the 2300
            // duration.
            scanNode.setTime((long) (scanDuration * time));
            // The direction swings with two sines of scaled time, and the random 0-to-1 value
            // added to y jitters it on every frame.
            float deltaX = (float) Math.sin(0.3141592653589793 * time * scanDuration);
            float deltaY = (float) Math.sin(time * 0.6283185307179586 * scanDuration);
            scanNode.setDirection(deltaX, deltaY + (float) Math.random());
        }
    }

    private void setScanPaintAlpha(boolean enable, float alpha) {
        if (arcPaint != null) {
            PaintUtils.applyBrightness(arcPaint, enable, alpha);
        }
    }

    /**
     * Reorders a packed ARGB int into [r, g, b, a] floats in 0..1; for example, #33FFFFFF gives
     * [1, 1, 1, 0.2].
     */
    private static float[] colorToFloats(int color) {
        float[] floats = new float[4];
        floats[0] = ((color >> 16) & 0xFF) / 255f;
        floats[1] = ((color >> 8) & 0xFF) / 255f;
        floats[2] = (color & 0xFF) / 255f;
        floats[3] = ((color >> 24) & 0xFF) / 255f;
        return floats;
    }

    private void updateArcShaderAlpha(float progress) {
        if (arcShader != null) {
            // Brightness falls from minArcAlpha 0.7 to 0, and glow alpha from 0.4 to 0, as
            // progress goes from 0 to 1.
            arcShader.setBrightness(minArcAlpha * (1.0f - progress));
            arcShader.setGlowAlpha(arcAlpha * (1.0f - progress));
        }
    }

    private void updateBlurScale(float progress) {
        if (blurNode != null) {
            // Progress 0 gives scale 1, and progress 1 gives 51.
            float scale = blurScale * progress + 1.0f;
            blurNode.setBlurScale(scale);
        }
    }

    private void updateWaveParams(float progress) {
        if (arcShader != null) {
            // The offset goes from viewHeight at progress 0 to 0 at progress 1. The second control
            // point's y eases from -5% to -2.5% of the height, e.g. -10 to -5 for height 200;
            // waveParams is changed in place and handed to the shader on each call.
            arcShader.setOffsetY(viewHeight * (1.0f - progress));
            waveParams[1][1] = -viewHeight * 0.05f * (1.0f - progress * 0.5f);
            arcShader.setControlPoints(waveParams[0], waveParams[1]);
            arcShader.setWidths(waveParams[2]);
        }
    }

    @Override
    public void startAnimation(int animationId) {
        Logger.debug(TAG, "[startAnimation] animationId =" + animationId);
        switch (animationId) {
            case ID_CMD_SCAN:
                // A running scan is not restarted; the flag clears only when the wave-position
                // animator ends.
                if (animating) {
                    Logger.warn(TAG, "[startAnimation] 当前正在动画中");
                    return;
                }
                // Clearing the flag lets the next size callback rebuild the wave with fresh random
                // positions; until then the current arrays stay in use.
                paramsInitialized = false;
                scanNode.reset();
                playAnimation(ID_CMD_SCAN);
                applyConfig(effectConfig);
                if (scanPaint != null) {
                    // The particle paint alpha returns to 255 * 1.0 = 255 at every scan start.
                    scanPaint.setAlpha((int) (255 * maxArcAlpha));
                }
                break;
            case ID_CMD_SCAN_VIEW_BIND:
                playAnimation(1002);
                break;
            default:
                // Any other id is handled by the base class.
                super.startAnimation(animationId);
        }
    }
}
