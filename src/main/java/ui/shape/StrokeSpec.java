/*
 * Stroke width plus four flags for sides whose stroke is hidden. A hidden side maps to an offset
 * of minus the width, the same rule RoundedStrokeDrawable applies to its bounds.
 */
package ui.shape;

public final class StrokeSpec {

    public int strokeWidth;

    public boolean hideLeft;

    public boolean hideTop;

    public boolean hideRight;

    public boolean hideBottom;

    @Override
    public String toString() {
        // Width 4 with only hideTop set prints top=-4 and zero for the other sides.
        return "StrokeRect{" +
                "strokeWidth=" + strokeWidth +
                ", hideLeft=" + hideLeft +
                ", hideTop=" + hideTop +
                ", hideRight=" + hideRight +
                ", hideBottom=" + hideBottom +
                ",\n"
                + " left=" + (hideLeft ? -strokeWidth : 0) +
                ", top=" + (hideTop ? -strokeWidth : 0) +
                ", right=" + (hideRight ? -strokeWidth : 0) +
                ", bottom=" + (hideBottom ? -strokeWidth : 0) +
                '}';
    }
}
