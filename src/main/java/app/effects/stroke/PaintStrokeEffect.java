/*
 * A MeshNode subclass that only passes a Paint to the MeshNode constructor.
 */
package app.effects.stroke;

import android.graphics.Paint;

import app.blur.MeshNode;

public final class PaintStrokeEffect extends MeshNode {
    public PaintStrokeEffect(Paint paint) {
        super(paint);
    }
}
