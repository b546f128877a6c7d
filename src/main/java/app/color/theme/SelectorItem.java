/*
 * Abstract base for an animated selector overlay that the drawable queues and paints; draw drops
 * an item once finished is true, and showSelector stamps startTime.
 */
package app.color.theme;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class SelectorItem {
    public boolean finished;
    public VivoListViewSelectorDrawable owner;
    public long startTime;

    public abstract void cancel();

    public abstract void drawItem(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);
}
