/*
 * Holds three default white colour stops at position zero and a damping ratio of 0.04; the
 * constructor leaves the pending list null.
 */
package app.colorstyle;

import java.util.ArrayList;

public final class ColorStyle {
    public final ColorStop[] stops;
    public float dampingRatio;
    public ArrayList pendingItems;

    public ColorStyle() {
        this.stops = new ColorStop[]{new ColorStop(0, new int[]{255, 255, 255}, 0.0f), new ColorStop(0, new int[]{255, 255, 255}, 0.0f), new ColorStop(0, new int[]{255, 255, 255}, 0.0f)};
        this.dampingRatio = 0.04f;
    }
}
