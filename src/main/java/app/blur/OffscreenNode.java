/*
 * Draws its content through an OffscreenRenderer that renders into a RenderNode, scaled up by a
 * fixed factor of 24. setPosition and setSize hand their values to the renderer rather than
 * relying on DrawNode's translation.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.RenderNode;
import app.effect.EffectHolder;

import java.util.ArrayList;

public final class OffscreenNode extends DrawNode {

    public final ArrayList children = new ArrayList();
    public final OffscreenRenderer renderNode;

    public OffscreenNode() {
        super(null);
        this.scale = 24.0F;
        this.renderNode = new OffscreenRenderer();
    }

    public final float scale;

    @Override
    public final String getNodeName() {
        return "drawOffscreenNode";
    }

    @Override
    public final void drawNode(Canvas canvas) {
        // RenderNodes can only be drawn on hardware-accelerated canvases, so a software canvas
        // draws nothing here.
        if(!canvas.isHardwareAccelerated()) {
            return;
        }

        float scale = this.scale;
        // The restore in DrawNode.draw undoes this scale.
        canvas.scale(scale, scale);
        EffectHolder holder = new EffectHolder(13, this);
        RenderNode node = this.renderNode.renderToNode(holder);
        canvas.drawRenderNode(node);
    }

    /**
     * posX and posY stay unchanged, so DrawNode.draw does not translate by this offset; the
     * renderer receives it as left and top instead.
     */
    @Override
    public final void setPosition(float x, float y) {
        OffscreenRenderer renderer = this.renderNode;
        renderer.left = x;
        renderer.top = y;
    }

    @Override
    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        OffscreenRenderer renderer = this.renderNode;
        renderer.width = width;
        renderer.height = height;
    }
}
