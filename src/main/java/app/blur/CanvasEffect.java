/*
 * A hook that alters a canvas before a node draws; DrawNode.draw calls it as preEffect.
 */
package app.blur;

import android.graphics.Canvas;

public interface CanvasEffect {
    void apply(Canvas canvas);
}
