/*
 * Serves a BaseSurfaceLightEffect through several callback interfaces, with mode choosing how
 * onUpdate changes the blur radius. onFrame pushes the effect's bounds and screen size into its
 * color plate renderer and rebuilds clipPath. It also notifies each LightListener and places the
 * enter animator. apply then clips the canvas to that path when hasShadow is set. onProgress
 * advances the ball shader one frame, and onEnd calls fadeOut with 2000.
 */
package app.lighteffect.render;

import android.graphics.Canvas;

import app.analytics.DeviceHelper;
import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.animation6.FloatListener;
import app.blur.CanvasEffect;
import app.blur.DrawNode;
import app.callbacks.RippleLightLayer;
import listener.LightListener;
import ball.shader.BallColorShaderHelper;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import graphics.BallShader;
import graphics.WaveUniforms;
import shader.effect.ThemedShader;

import java.util.ArrayList;

public final class SurfaceLightEffectCallback implements CanvasEffect, FrameListener, EffectLifecycle, FloatListener, EffectCallback {
    public final BaseSurfaceLightEffect effect;
    public final int mode;

    public SurfaceLightEffectCallback(BaseSurfaceLightEffect effect, int mode) {
        this.mode = mode;
        this.effect = effect;
    }

    @Override
    public final void onProgress(float progress) {
        // The progress value is unused; each call advances the renderer one frame, and does
        // nothing when the render or its renderer is absent.
        BallColorShaderHelper colorPlateRender = this.effect.colorPlateRender;
        if (colorPlateRender != null) {
            BallShader renderer = colorPlateRender.renderer;
            if (renderer != null) {
                renderer.advanceFrame();
            }
        }
    }

    @Override
    public final void apply(Canvas canvas) {
        // Every mode clips the same way; without hasShadow the canvas is left unclipped.
        switch (this.mode) {
            case 0:
                BaseSurfaceLightEffect baseSurfaceLightEffect = this.effect;
                if (baseSurfaceLightEffect.hasShadow) {
                    canvas.clipPath(baseSurfaceLightEffect.clipPath);
                    break;
                }
                break;
            default:
                BaseSurfaceLightEffect baseSurfaceLightEffect2 = this.effect;
                if (baseSurfaceLightEffect2.hasShadow) {
                    canvas.clipPath(baseSurfaceLightEffect2.clipPath);
                    break;
                }
                break;
        }
    }

    @Override
    public final void onFrame() {
        BaseSurfaceLightEffect baseSurfaceLightEffect = this.effect;
        // Unlike onProgress, this uses colorPlateRender directly, so it must be set before any
        // frame.
        baseSurfaceLightEffect.colorPlateRender.updateSize(baseSurfaceLightEffect.getLeft(), baseSurfaceLightEffect.getTop(),
                baseSurfaceLightEffect.getWidth(), baseSurfaceLightEffect.getHeight(),
                baseSurfaceLightEffect.screenWidth, baseSurfaceLightEffect.screenHeight);
        // Refills clipPath, with second argument 0, from the current bounds; apply clips to this
        // path.
        baseSurfaceLightEffect.buildInsetPath(baseSurfaceLightEffect.clipPath, 0.0f);
        ArrayList listeners = baseSurfaceLightEffect.mListeners;
        int size = listeners.size();
        int i = 0;
        // Each listener gets the effect's current left, top, width and height, in list order.
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((LightListener) listener).onBoundsChanged(baseSurfaceLightEffect.getLeft(), baseSurfaceLightEffect.getTop(), baseSurfaceLightEffect.getWidth(), baseSurfaceLightEffect.getHeight());
        }
        RippleLightLayer rippleLightLayer = baseSurfaceLightEffect.enterAnimator;
        if (rippleLightLayer != null) {
            ThemedShader themedShader = rippleLightLayer.shader;
            // The diffusion wave starts at the origin and spans the whole effect. The same
            // enterAnimator, as a DrawNode, is then moved to the effect's left and top at that
            // size.
            WaveUniforms.setDiffusionPos(themedShader, 0.0f, 0.0f);
            RippleLightLayer rippleLightLayer2 = baseSurfaceLightEffect.enterAnimator;
            float width2 = baseSurfaceLightEffect.getWidth();
            float height2 = baseSurfaceLightEffect.getHeight();
            ThemedShader themedShader2 = rippleLightLayer2.shader;
            WaveUniforms.setDiffusionSize(themedShader2, width2, height2);
            DrawNode drawNode = baseSurfaceLightEffect.enterAnimator;
            float left2 = baseSurfaceLightEffect.getLeft();
            float top2 = baseSurfaceLightEffect.getTop();
            drawNode.posX = left2;
            drawNode.posY = top2;
            DrawNode drawNode2 = baseSurfaceLightEffect.enterAnimator;
            float width3 = baseSurfaceLightEffect.getWidth();
            float height3 = baseSurfaceLightEffect.getHeight();
            drawNode2.width = width3;
            drawNode2.height = height3;
        }
    }

    @Override
    public final void onEnd() {
        BaseSurfaceLightEffect baseSurfaceLightEffect = this.effect;
        DeviceHelper.logDebug("BaseSurfaceLightEffect", "alpha exit anim end; id:" + baseSurfaceLightEffect.index);
        baseSurfaceLightEffect.fadeOut(2000);
    }

    @Override
    public final void onUpdate(int i, float f) {
        switch (this.mode) {
            // Mode 4 grows the radius by i/350 of startScale, capped at startScale. Example:
            // startScale 10, radius 4, i 70 gives min(10, 2 + 4) = 6.
            case 4:
                BaseSurfaceLightEffect baseSurfaceLightEffect = this.effect;
                float min = Math.min(baseSurfaceLightEffect.startScale, (i / 350.0f) * baseSurfaceLightEffect.startScale + baseSurfaceLightEffect.mBlurRadius);
                baseSurfaceLightEffect.mBlurRadius = min;
                baseSurfaceLightEffect.setDepth(min);
                return;
            default:
                BaseSurfaceLightEffect baseSurfaceLightEffect2 = this.effect;
                // Other modes shrink blurRadius by i/glowNode.duration of startScale, floored at 0.
                // Example: duration 500, i 50, startScale 10, radius 4 gives 4 − 1 = 3.
                float max = Math.max(0.0f, baseSurfaceLightEffect2.mBlurRadius - (((float) i / baseSurfaceLightEffect2.glowNode.duration) * baseSurfaceLightEffect2.startScale));
                baseSurfaceLightEffect2.mBlurRadius = max;
                // setDepth receives the stored radius, so each update builds on the previous one.
                baseSurfaceLightEffect2.setDepth(max);
                return;
        }
    }
}
