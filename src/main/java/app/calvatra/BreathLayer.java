/*
 * A ShadowNode whose drawNode draws nothing; it adds public scaleX and scaleY fields that this
 * class itself never reads.
 */
package app.calvatra;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.draw.ShadowNode;

public final class BreathLayer extends ShadowNode {

    public BreathLayer(int maskType, Paint paint) {
        super(maskType, paint);
    }

    public float scaleX;
    public float scaleY;

    @Override
    public final void drawNode(Canvas canvas) {
    }
}
