/*
 * Drives a FullFlowOuterGrowVibrancyEffect through one object that acts as the frame,
 * animation-value, animation-end and canvas callback, with the constructor's mode setting how the
 * end and value callbacks behave. Each frame rebuilds the effect's inner and outer paths, gives
 * the outer path to the vibrancy shader and moves any attached ripple layer. apply then clips that
 * inner path out of the canvas. Value updates step the effect's mProgress up or down and set the
 * paint alpha from it. Because mProgress lives on the effect, a fade-in instance and a fade-out
 * instance built on the same effect each continue from where the other stopped.
 */
package app.jalnetor;

import app.animation6.EffectCallback;
import app.animation6.FloatListener;

import app.blur.CanvasEffect;
import app.blur.DrawNode;

import app.callbacks.RippleLightLayer;

import app.lighteffect.render.FrameListener;

import app.registry.BaseCanvasEffect;

import graphics.WaveUniforms;

import android.graphics.Canvas;
import android.graphics.Path;

import com.vivo.systemlighteffect.jalnetor.outergrow.FullFlowOuterGrowVibrancyEffect;

public final class FlowOuterGrowCallback implements FrameListener, FloatListener, EffectCallback, CanvasEffect {
    public final FullFlowOuterGrowVibrancyEffect effect;
    /**
     * Mode 1 makes onUpdate fade in, and any other value makes it fade out. Only mode 3 makes
     * onEnd stop the effect.
     */
    public final int mode;

    public FlowOuterGrowCallback(FullFlowOuterGrowVibrancyEffect fullFlowOuterGrowVibrancyEffect, int mode) {
        this.mode = mode;
        effect = fullFlowOuterGrowVibrancyEffect;
    }

    @Override // app.blur.CanvasEffect
    public final void apply(Canvas canvas) {
        // Relies on the innerPath built in onFrame, so anything drawn after this call lands only
        // outside that inset outline.
        canvas.clipOutPath(effect.innerPath);
    }

    @Override // app.lighteffect.render.FrameListener
    public final void onFrame() {
        FullFlowOuterGrowVibrancyEffect fullFlowOuterGrowVibrancyEffect = effect;
        float f = fullFlowOuterGrowVibrancyEffect.glowExtent;
        float f2 = fullFlowOuterGrowVibrancyEffect.glowOffset;
        // Both paths are rebuilt before the outline path is handed to the shader, so the shader never
        // holds an outline from old bounds.
        fullFlowOuterGrowVibrancyEffect.buildInsetPath(fullFlowOuterGrowVibrancyEffect.innerPath, 1.0f);
        Path path = fullFlowOuterGrowVibrancyEffect.outerPath;
        fullFlowOuterGrowVibrancyEffect.buildOutlinePath(path);
        fullFlowOuterGrowVibrancyEffect.vibrancyShader.path = path;
        RippleLightLayer rippleLightLayer = fullFlowOuterGrowVibrancyEffect.rippleLayer;
        // The ripple layer is optional. When it is absent, only the paths and the shader change.
        if (rippleLightLayer != null) {
            // The diffusion origin sits at (glowOffset, glowOffset) inside the layer, which
            // matches the layer being shifted up and left by glowOffset below.
            WaveUniforms.setDiffusionPos(rippleLightLayer.shader, f2, f2);
            RippleLightLayer rippleLightLayer2 = fullFlowOuterGrowVibrancyEffect.rippleLayer;
            float width = fullFlowOuterGrowVibrancyEffect.getWidth();
            float height = fullFlowOuterGrowVibrancyEffect.getHeight();
            WaveUniforms.setDiffusionSize(rippleLightLayer2.shader, width, height);
            DrawNode drawNode = fullFlowOuterGrowVibrancyEffect.rippleLayer;
            float left = fullFlowOuterGrowVibrancyEffect.getLeft() - f2;
            float top = fullFlowOuterGrowVibrancyEffect.getTop() - f2;
            drawNode.posX = left;
            drawNode.posY = top;
            DrawNode drawNode2 = fullFlowOuterGrowVibrancyEffect.rippleLayer;
            // Example: left 100, width 200, glowOffset 20 and glowExtent 40 give posX 80 and a
            // layer width of 240.
            float width2 = fullFlowOuterGrowVibrancyEffect.getWidth() + f;
            float height2 = fullFlowOuterGrowVibrancyEffect.getHeight() + f;
            drawNode2.width = width2;
            drawNode2.height = height2;
        }
    }

    @Override // app.animation6.EffectCallback
    public final void onEnd() {
        BaseCanvasEffect baseCanvasEffect = effect;
        switch (mode) {
            case 3:
                baseCanvasEffect.stop();
                return;
            default:
                return;
        }
    }

    @Override // app.animation6.FloatListener
    public final void onUpdate(int i, float f) {
        switch (mode) {
            case 1:
                FullFlowOuterGrowVibrancyEffect fullFlowOuterGrowVibrancyEffect = effect;
                // Progress grows by i/350 per call and is capped at 1. From 0.5 with i = 35 it
                // becomes 0.6, and alpha becomes 0.6 times maxAlpha, truncated to an int.
                float min = Math.min(1.0f, (i / 350.0f) + fullFlowOuterGrowVibrancyEffect.mProgress);
                fullFlowOuterGrowVibrancyEffect.mProgress = min;
                fullFlowOuterGrowVibrancyEffect.vibrancyShader.paint.setAlpha((int) (min * fullFlowOuterGrowVibrancyEffect.maxAlpha));
                return;
            default:
                FullFlowOuterGrowVibrancyEffect fullFlowOuterGrowVibrancyEffect2 = effect;
                // Fades out more slowly, by i/1000 per call, and is floored at 0. From 0.6 with i
                // = 100, progress drops to 0.5.
                float max = Math.max(0.0f, fullFlowOuterGrowVibrancyEffect2.mProgress - (i / 1000.0f));
                fullFlowOuterGrowVibrancyEffect2.mProgress = max;
                fullFlowOuterGrowVibrancyEffect2.vibrancyShader.paint.setAlpha((int) (max * fullFlowOuterGrowVibrancyEffect2.maxAlpha));
                return;
        }
    }
}
