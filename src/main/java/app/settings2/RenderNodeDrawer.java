/*
 * Connects a LayeredLightEffect to animation, canvas and frame callbacks. Each progress callback
 * advances the ball shader renderer by one frame and ignores the fraction. apply clips drawing to
 * clipPath. onFrame pushes the current bounds into the shader helper, rebuilds clipPath with zero
 * inset and reports the bounds to every registered listener. apply therefore clips to whatever
 * path the latest onFrame built.
 */
package app.settings2;

import android.graphics.Canvas;

import java.util.ArrayList;

import app.animation6.EffectLifecycle;
import app.blur.CanvasEffect;
import app.lighteffect.render.FrameListener;
import ball.shader.BallColorShaderHelper;
import com.vivo.fastrenderengine.base.LayeredLightEffect;
import graphics.BallShader;
import light.LightListener;

public final class RenderNodeDrawer implements EffectLifecycle, CanvasEffect, FrameListener {
    public final LayeredLightEffect renderNode;

    public RenderNodeDrawer(LayeredLightEffect lightEffect) {
        this.renderNode = lightEffect;
    }

    @Override
    public void onProgress(float fraction) {
        // A missing helper or renderer makes this a no-op.
        BallColorShaderHelper nodeHelper = renderNode.nodeHelper;
        if (nodeHelper != null) {
            BallShader renderer = nodeHelper.renderer;
            if(renderer != null) {
                renderer.advanceFrame();
            }
        }
    }

    @Override
    public void apply(Canvas canvas) {
        canvas.clipPath(renderNode.clipPath);
    }

    @Override
    public void onFrame() {
        float x = renderNode.getLeft();
        float y = renderNode.getTop();
        float width = renderNode.getWidth();
        float height = renderNode.getHeight();
        // The pixel size arguments truncate, so a width of 100.7 is passed as 100.
        renderNode.nodeHelper.updateSize(x, y, width, height, (int) width, (int) height);
        renderNode.buildInsetPath(renderNode.clipPath, 0.0f);
        // notify every listener of the current bounds
        ArrayList listeners = renderNode.listeners;
        // Every element must be a LightListener, or the cast throws.
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((LightListener) listener).onBoundsChanged(renderNode.getLeft(), renderNode.getTop(), renderNode.getWidth(), renderNode.getHeight());
        }
    }
}
