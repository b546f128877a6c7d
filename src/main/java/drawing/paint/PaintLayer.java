/*
 * A final ShadowNode subclass whose constructor just forwards its int and Paint.
 */
package drawing.paint;

import android.graphics.Paint;

import app.draw.ShadowNode;

public final class PaintLayer extends ShadowNode {
    public PaintLayer(int colorA, Paint paint) {
        super(colorA, paint);
    }
}
