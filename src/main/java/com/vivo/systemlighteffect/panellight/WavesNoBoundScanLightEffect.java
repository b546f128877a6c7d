/*
 * Plays a wave scan across the content: a WaveShader glow whose vertical offset climbs by 88% of
 * the height while its middle control points flatten, plus a brightness fade and a blur pulse.
 * Three ProgressAnimators registered under id 3001 drive the fade, the wave shape and the blur.
 * The blur animator swaps the shape node for a blur node that wraps it and swaps back at its end.
 * Both nodes' size callbacks derive scanWidth and scanHeight from the node size minus padding and
 * rebuild the wave arrays.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import shader.WaveShader;

import render.RenderNodes;

import animation.ProgressAnimator;

import interpolator.SpringInterpolator;

import util.Logger;
import util.PaintUtils;

/**
 * @Description 无边界波浪扫描光效组件
 */
public class WavesNoBoundScanLightEffect extends BaseSurfaceLightEffect {
    private final float scanDuration = 1300f;
    private boolean scanning = false;
    private Paint paint;
    private WaveShader waveShader;
    private RenderNodes.ShapeNode scanNode;
    private int scanWidth;
    private int scanHeight;
    private final float[] waveAlphas = new float[]{0.88f, 0.78f};
    private final float[] waveScales = new float[]{0.6f, 0.36f};
    private final float[] waveOffsets = new float[]{0f, 4f};
    private float[][] waveParams;
    private float maxBlurScale = 15f;
    private float blurRadius = 4f;
    private float maxPaintAlpha = 1.2f;
    private float waveHeightRatio = 0.88f;
    private float maxWaveAlpha = 0.6f;
    private float minBlurScale = 0f;
    /**
     * Duration and bounce for the fade spring; the interpolator takes the duration divided by
     * 1000, so 2000 becomes 2.
     */
    private final float[] scanParams = new float[]{2000f, 0.05f};
    private final float[] blurParams = new float[]{1500f, 0.15f};
    private SpringInterpolator scanInterpolator = new SpringInterpolator(0f, 1f, scanParams[0] / 1000f, scanParams[1], 1);
    private final ProgressAnimator alphaAnimator;
    private boolean visible = true;
    private boolean blurPending = false;

    public WavesNoBoundScanLightEffect(Context context) {
        super(context);
        // Assigned before initScanEffect, because that method registers this animator and
        // setScanAnimationParams reconfigures it.
        alphaAnimator = new ProgressAnimator(0 + 250, (int) scanParams[0],
                scanInterpolator, this::onAlphaProgress, this::onAlphaEnd);
        initScanEffect();
    }

    private void initScanEffect() {
        Logger.debug("WavesNoBoundScanLightEffect", "[WavesNoBoundScanLightEffect]");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        waveShader = new WaveShader(context);
        waveShader.setGlowAlpha(0.4f);
        // Runs while the sizes are still 0, so all x positions and widths stay 0 until a size
        // callback calls it again.
        updateWaveParams();
        paint.setShader(waveShader);
        scanNode = new RenderNodes.ShapeNode(paint);
        scanNode.setStyle(nodeStyle);
        // Only the shape node is added here; the blur node is attached only while the blur
        // animator runs.
        addNode(scanNode);

        blurLayerNode = new RenderNodes.BlurNode(blurRadius, 1f);
        blurLayerNode.setContent(scanNode);

        scanNode.setOnSizeChangedListener(this::onScanNodeSizeChanged);
        blurLayerNode.setOnSizeChangedListener(this::onBlurNodeSizeChanged);

        addAnimator(3001, alphaAnimator);

        // Reapplies the same duration and bounce to both the interpolator and the alpha animator.
        setScanAnimationParams(scanParams[0], scanParams[1]);

        SpringInterpolator waveInterpolator = new SpringInterpolator(0f, 1f, 1.2f, 0.1f, 1);

        addAnimator(3001, new ProgressAnimator(0, 1200, waveInterpolator,
                this::onScanStart, this::onScanProgress, this::onScanEnd));
        // Blur animator: its start swaps in the blur node, its progress raises the blur scale, and
        // its end swaps scanNode back.
        addAnimator(3001, new ProgressAnimator(0 + 250, 0 + 750, new LinearInterpolator(),
                this::onBlurStart, this::onBlurProgress, this::onBlurEnd));
    }

    private void updateWaveParams() {
        if (waveShader != null) {
            waveShader.setBrightness(0f);
            waveShader.setOffsetY(scanHeight * 1.0f);
            waveShader.setResolution(scanWidth, scanHeight);
            waveShader.setFalloff(1.0f);
        }

        waveParams = new float[3][];
        waveParams[0] = new float[]{
                scanWidth * 0.05f,   // 左边缘
                scanWidth * 0.3f,    // 左中
                scanWidth * 0.53f,    // 中间
                scanWidth * 0.82f,    // 右中
                scanWidth * 1.0f     // 右边缘
        };
        // These y offsets are fixed values, not scaled with the height; updateWaveShape animates
        // indices 1 and 2 from -65.
        waveParams[1] = new float[]{
                52,
                -65,
                -65,
                26,
                -13
        };
        waveParams[2] = new float[]{
                scanWidth * 0.27f,
                scanWidth * 0.38f,
                scanWidth * 0.23f,
                scanWidth * 0.0f,
                scanWidth * 0.0f
        };
    }

    private void onScanNodeSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.debug("WavesNoBoundScanLightEffect", "[setOnSizeChangedListener] mScanNode w:" + w + ", h:" + h);
        // Content size is the node size minus padding; a node 300 wide with 10 on each side gives
        // 280.
        scanWidth = w - paddingLeft - paddingRight;
        scanHeight = h - paddingTop - paddingBottom;
        if (scanNode != null) {
            scanNode.setSize(scanWidth, scanHeight);
            scanNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurLayerNode != null) {
            blurLayerNode.setPosition(getContentLeft(), getContentTop());
            blurLayerNode.setSize(scanWidth, scanHeight);
        }
        // Rebuilds all three arrays on every size change, which also resets the animated y offsets
        // to their base values.
        updateWaveParams();
    }

    private void onBlurNodeSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.debug("WavesNoBoundScanLightEffect", "[setOnSizeChangedListener] mBlurNode w:" + w + ", h:" + h);
        scanWidth = w - paddingLeft - paddingRight;
        scanHeight = h - paddingTop - paddingBottom;
        if (scanNode != null) {
            scanNode.setSize(scanWidth, scanHeight);
            scanNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurLayerNode != null) {
            blurLayerNode.setPosition(getContentLeft(), getContentTop());
            blurLayerNode.setSize(scanWidth, scanHeight);
        }
        updateWaveParams();
    }

    private void onScanStart() {
        scanning = true;
    }

    private void onScanProgress(float progress) {
        updateWaveShape(progress);
        if (!blurPending) {
            // Paint brightness goes from 1.2 + 1 = 2.2 at progress 0 to 1.0 at progress 1; the end
            // callback turns it off.
            setPaintAlpha(true, maxPaintAlpha * (1.0f - progress) + 1.0f);
        }
    }

    private void onScanEnd() {
        scanning = false;
        if (!blurPending) {
            setPaintAlpha(false, 1.0f);
        }
    }

    private void onBlurStart() {
        // While the blur runs, scanNode is drawn only through blurLayerNode, which wraps it.
        removeNode(scanNode);
        addNode(blurLayerNode);
    }

    private void onBlurProgress(float progress) {
        updateBlurScale(progress);
    }

    private void onBlurEnd() {
        // Scale 1 is restored before the blur node is detached and scanNode is added back.
        updateBlurScale(0f);
        removeNode(blurLayerNode);
        addNode(scanNode);
    }

    private void onAlphaProgress(float progress) {
        updateWaveAlpha(progress);
    }

    private void onAlphaEnd() {
        updateWaveAlpha(1.0f);
        // Zeroes the brightness and returns the wave to its resting shape: offset at the full
        // height, middle y offsets at -65 and falloff 1.
        updateWaveShape(0f);
    }

    private void setScanAnimationParams(float duration, float bounce) {
        Logger.debug("WavesNoBoundScanLightEffect", "[setScanAnimationAlphaParams], duration:" + duration + ", bounce:" + bounce);
        if (scanInterpolator != null) {
            scanInterpolator.setDurationAndBounce(duration / 1000f, bounce);
        }
        if (alphaAnimator != null) {
            alphaAnimator.setDuration((int) duration);
            alphaAnimator.setInterpolator(scanInterpolator);
        }
    }

    private void setPaintAlpha(boolean enable, float alpha) {
        if (paint != null) {
            PaintUtils.applyBrightness(paint, enable, alpha);
        }
    }

    private void updateWaveAlpha(float progress) {
        if (progress > 1.0f) progress = 1.0f;
        if (waveShader != null) {
            // Brightness goes from 0.6 at progress 0 to 0 at progress 1.
            waveShader.setBrightness(maxWaveAlpha * (1.0f - progress));
        }
    }

    private void updateBlurScale(float progress) {
        if (progress > 1.0f) progress = 1.0f;
        if (blurLayerNode != null) {
            // With minBlurScale 0 and maxBlurScale 15, the scale is 1 at progress 0 and 16 at
            // progress 1.
            float scale = minBlurScale + ((maxBlurScale - minBlurScale) * progress + 1.0f);
            blurLayerNode.setBlurScale(scale);
        }
    }

    private void updateWaveShape(float progress) {
        if (progress > 1.0f) progress = 1.0f;
        if (waveShader != null) {
            // For scanHeight 200, the offset goes from 200 down to 200 * 0.12 = 24, while the
            // middle points rise from -65 to -45.5.
            waveShader.setOffsetY(scanHeight * (1.0f - waveHeightRatio * progress));
            waveParams[1][1] = -65 * (1.0f - 0.3f * progress);
            waveParams[1][2] = -65 * (1.0f - 0.3f * progress);
            waveShader.setControlPoints(waveParams[0], waveParams[1]);
            waveShader.setWidths(waveParams[2]);
            // Past 0.8 the falloff drops linearly from 1 to 0.4; progress 0.9 gives 0.1 * 3 + 0.4
            // = 0.7, and the line meets 1.0 at the 0.8 boundary.
            if (progress > 0.8f) {
                waveShader.setFalloff((1.0f - progress) * 0.6f / 0.19999999f + 0.4f);
            } else {
                waveShader.setFalloff(1.0f);
            }
        }
    }
}
