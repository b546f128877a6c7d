/*
 * Draws path with the node's paint when the debug flag allows path drawing; a null path draws
 * nothing. The constructor sets translateEnabled, so path coordinates are relative to the node
 * position.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import app.flags.SystemEffectDebug;

public final class PathNode extends DrawNode {

    public Path path;

    @Override
    public final String getNodeName() {
        return "drawPathNode";
    }

    @Override
    public final void drawNode(Canvas canvas) {
        if(SystemEffectDebug.isDrawPathEnabled()) {
            Path path = this.path;
            if(path != null) {
                Paint paint = this.paint;
                canvas.drawPath(path, paint);
            }
        }
    }

    public PathNode(Paint paint) {
        super(paint);
    }
}
