/*
 * Records a scaled-down copy of an offscreen node's children into one reusable RenderNode. The
 * renderer's rectangle divided by its scale sets the node's bounds, and each child DrawNode is
 * drawn in list order onto the recording canvas, inside a trace section named after that child.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;

import device2.TwsUtils;

import app.effect.EffectHolder;

import java.util.ArrayList;

public final class OffscreenRenderer {

    public final RenderNode renderNode;
    public float width;
    public float height;
    public float scale = 1.0f;
    public float left;
    public float top;

    public OffscreenRenderer() {
        // The Paint is created but not kept
        new Paint();
        RenderNode renderNode = new RenderNode("OffscreenRenderNode");
        this.renderNode = renderNode;
        // Replaces the 1.0 field default, so a new renderer shrinks by 24: a region 480 wide and
        // 240 high records into a node 20 by 10.
        this.scale = 24.0f;
    }

    public final RenderNode renderToNode(EffectHolder effectHolder) {
        int bottom = (int) (this.height / this.scale);
        int left = (int) (this.left / this.scale);
        int top = (int) (this.top / this.scale);
        RenderNode node = this.renderNode;
        // The value named bottom is the scaled height; right and bottom are the scaled left and
        // top plus the truncated scaled width and height.
        node.setPosition(left, top, left + ((int) (this.width / this.scale)), top + bottom);
        Canvas canvas = node.beginRecording();
        com.bumptech.glide.FontCallbackAndHelpers.setCanvasNightMode(canvas);
        OffscreenNode offscreenNode = (OffscreenNode) effectHolder.target;
        // Drawing is shrunk again by the target node's own scale, separately from this renderer's
        // scale.
        canvas.scale(1.0f / offscreenNode.scale, 1.0f / offscreenNode.scale);
        ArrayList children = offscreenNode.children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            DrawNode drawNode = (DrawNode) children.get(i);
            TwsUtils.traceBegin(drawNode.getNodeName());
            drawNode.draw(canvas);
            TwsUtils.traceEnd();
        }
        node.endRecording();
        return node;
    }
}
