/*
 * Draws a circle of radius with the node's paint at the node position, which DrawNode.draw also
 * uses as the rotation pivot. setRadius keeps width and height equal to the diameter.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleNode extends DrawNode {

    public float radius;

    @Override
    public final String getNodeName() {
        return "drawCircleNode";
    }

    @Override
    public void drawNode(Canvas canvas) {
        Paint paint = this.paint;

        // After DrawNode.draw has translated to posX, posY, the centre is the origin; without that
        // translation the centre is passed in explicitly.
        if (this.translateEnabled) {
            canvas.drawCircle(0.0F, 0.0F, this.radius, paint);
        } else {
            float x = this.posX;
            float y = this.posY;
            canvas.drawCircle(x, y, this.radius, paint);
        }
    }

    public CircleNode() {
    }

    public CircleNode(Paint paint) {
        super(paint);
    }

    /**
     * A radius of 10 gives a width and height of 20.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        this.width = radius * 2;
        this.height = radius * 2;
    }
}
