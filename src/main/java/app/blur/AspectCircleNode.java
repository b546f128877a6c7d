/*
 * Draws a circle stretched into an ellipse that fits the node's width and height. drawNode scales
 * the canvas down along the shorter side, then lets CircleNode draw a plain circle of radius in
 * that scaled space.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class AspectCircleNode extends CircleNode {

    public AspectCircleNode(Paint paint) {
        super(paint);
    }

    @Override
    public final void drawNode(Canvas canvas) {
        float w = this.width;
        float h = this.height;
        float scaledX;
        float scaledY;
        float pivotX;
        float pivotY;
        // Only the shorter side is scaled, by its ratio to the longer one. Width 100 and height
        // 200 give scaledX 0.5, so a radius-100 circle ends up 100 wide and 200 tall.
        if(h > w) {
            scaledX = w / h;
            scaledY = 1.0F;
            // The pivot is the circle's centre, so the ellipse stays centred. That centre is the
            // origin once DrawNode.draw has translated.
            pivotX = this.translateEnabled ? 0.0F : this.posX;
            pivotY = this.translateEnabled ? 0.0F : this.posY;
        } else {
            scaledX = 1.0F;
            scaledY = h / w;
            pivotX = this.translateEnabled ? 0.0F : this.posX;
            pivotY = this.translateEnabled ? 0.0F : this.posY;
        }

        canvas.scale(scaledX, scaledY, pivotX, pivotY);
        super.drawNode(canvas);
    }

    @Override
    public final void setRadius(float radius) {
        // Unlike CircleNode.setRadius, width and height are left as they are, so they keep setting
        // the ellipse's proportions.
        this.radius = radius;
    }
}
