package curve;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One line of a chart: its points in drawing coordinates and how it is drawn.
 */
public final class Curve {
    public final ArrayList<PointF> points = new ArrayList<>();
    public boolean enabled = true;
    /** Draws a smooth Bezier line through the points instead of straight segments. */
    public boolean smooth;
    public int color = Color.BLACK;
    public float strokeWidth;
    /** Opacity of the line from 0 to 1. */
    public float baseScale = 1.0f;
    /** Shadow colour as alpha, red, green and blue. */
    public int[] shadow = new int[4];
    /** Fills the area under the line with a vertical gradient of these colours. */
    public boolean hasGradient;
    public int[] gradientColors;
    public float[] gradientPositions;

    public PointF getPoint(int index) {
        return points.get(index);
    }
}
