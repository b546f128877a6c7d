/*
 * Draws extra content onto a canvas; DrawNode.draw calls it as overlay, beneath the node's own
 * content.
 */
package app.blur;

import android.graphics.Canvas;

public interface ChildDrawable {
    void draw(Canvas canvas);
}
