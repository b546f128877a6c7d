/*
 * Base class for the drawable nodes. draw saves the canvas, then applies preEffect, rotation, the
 * position translation and overlay in that order. It then calls the subclass's drawNode and
 * restores the canvas, so any transform a subclass makes stays inside this node.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class DrawNode {
    public ChildDrawable overlay;
    public CanvasEffect preEffect;
    public Paint paint;
    public SizeListener sizeListener;
    public float rotation;
    public float posX;
    public float posY;
    public float width;
    public float height;
    /**
     * The Paint constructor sets this and the no-argument one leaves it false. When it is false,
     * subclasses place their shapes at posX, posY themselves.
     */
    public boolean translateEnabled;

    public abstract String getNodeName();

    public abstract void drawNode(Canvas canvas);

    public DrawNode() {
    }

    public DrawNode(Paint paint) {
        this.translateEnabled = true;
        this.paint = paint;
    }

    public void draw(Canvas canvas) {
        canvas.save();

        if (preEffect != null) {
            preEffect.apply(canvas);
        }

        // Rotation comes before the translation, so the pivot is given in the parent's
        // coordinates.
        if (rotation != 0.0F) {
            float cx;
            float cy;
            // circles rotate around their center point, other nodes around the middle of their bounds
            if (this instanceof CircleNode) {
                cx = posX;
                cy = posY;
            } else {
                cx = posX + (width / 2.0F);
                cy = posY + (height / 2.0F);
            }
            canvas.rotate(rotation, cx, cy);
        }

        // Skipped at the origin, where translating would change nothing.
        if (translateEnabled && (posX != 0.0F || posY != 0.0F)) {
            canvas.translate(posX, posY);
        }

        // The overlay is drawn first, beneath the node's own content, in the translated space.
        if (overlay != null) {
            overlay.draw(canvas);
        }

        drawNode(canvas);

        canvas.restore();

    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
