/*
 * Only the default mode paints: a rect over the node's width and height with the inherited paint,
 * and only while the debug draw-rect flag is on; modes 0 and 1 report their own names but draw
 * nothing.
 */
package app.draw;

import app.blur.DrawNode;
import app.flags.SystemEffectDebug;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class ShadowNode extends DrawNode {
    // 0: round-rect shadow, 1: bitmap mesh, otherwise a plain rect
    public final int mode;

    private final void drawShadowLayer(Canvas canvas) {
    }

    private final void drawMeshLayer(Canvas canvas) {
    }

    @Override
    public String getNodeName() {
        // Mode 0 joins the prefix with "ROUND_RECT", giving ShadowEffectNode_ROUND_RECT.
        switch (this.mode) {
            case 0:
                return "ShadowEffectNode_".concat("ROUND_RECT");
            case 1:
                return "drawBitmapMeshNode";
            default:
                return "drawRectNode";
        }
    }

    @Override
    public void drawNode(Canvas canvas) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                if (SystemEffectDebug.isDrawRectEnabled()) {
                    canvas.drawRect(0.0f, 0.0f, this.width, this.height, this.paint);
                }
        }
    }

    /**
     * The paint-only constructor fixes mode to 1, so the node reports as a bitmap mesh node and
     * draws nothing.
     */
    public ShadowNode(Paint shadowPaint) {
        super(shadowPaint);
        this.mode = 1;
        new Path();
    }

    public ShadowNode(int i, Paint paint) {
        super(paint);
        this.mode = i;
    }
}
