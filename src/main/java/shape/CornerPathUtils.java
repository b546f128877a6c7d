package shape;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.torviria.core.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Outlines of the light effects: rectangles with squircle or round corners, and points sampled
 * along a path. Corners are given clockwise from top-left.
 */
public final class CornerPathUtils {
    /** Scratch bounds shared by the effects; only used on the drawing thread. */
    public static final RectF tempRect = new RectF();

    // Superellipse exponent of a squircle corner (2 would be a circular arc).
    private static final float SQUIRCLE_EXPONENT = 4.0f;

    private CornerPathUtils() {
    }

    /** Resets path to the rectangle with a squircle corner of radius at each flagged corner. */
    public static void addSquircle(Path path, float left, float top, float right, float bottom, float radius,
                                   boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        addSquircleCorners(path, left, top, right, bottom, topLeft ? radius : 0.0f, topRight ? radius : 0.0f,
                bottomRight ? radius : 0.0f, bottomLeft ? radius : 0.0f);
    }

    /**
     * Resets path to the rectangle with a squircle corner of its own radius at each corner; a
     * radius of 0 or less leaves that corner square. A radius is capped at half the shorter side.
     */
    public static void addSquircleCorners(Path path, float left, float top, float right, float bottom,
                                          float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float max = Math.min(right - left, bottom - top) / 2.0f;
        float tl = Math.max(0.0f, Math.min(topLeft, max));
        float tr = Math.max(0.0f, Math.min(topRight, max));
        float br = Math.max(0.0f, Math.min(bottomRight, max));
        float bl = Math.max(0.0f, Math.min(bottomLeft, max));
        ArrayList<PointF> points = new ArrayList<>();
        path.reset();
        path.moveTo(left, top + tl);
        if (tl > 0.0f) {
            // From the left edge up to the top edge.
            ByteUtils.addSquircleCorner(path, left + tl, top + tl, -1, -1, tl, SQUIRCLE_EXPONENT, true, points);
        }
        path.lineTo(right - tr, top);
        if (tr > 0.0f) {
            ByteUtils.addSquircleCorner(path, right - tr, top + tr, 1, -1, tr, SQUIRCLE_EXPONENT, false, points);
        }
        path.lineTo(right, bottom - br);
        if (br > 0.0f) {
            ByteUtils.addSquircleCorner(path, right - br, bottom - br, 1, 1, br, SQUIRCLE_EXPONENT, true, points);
        }
        path.lineTo(left + bl, bottom);
        if (bl > 0.0f) {
            ByteUtils.addSquircleCorner(path, left + bl, bottom - bl, -1, 1, bl, SQUIRCLE_EXPONENT, false, points);
        }
        path.close();
    }

    /** Resets path to the rectangle with circular corners of radius at the flagged corners only. */
    public static void buildRoundRect(Path path, float left, float top, float right, float bottom, float radius,
                                      boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0.0f;
        float tr = topRight ? radius : 0.0f;
        float br = bottomRight ? radius : 0.0f;
        float bl = bottomLeft ? radius : 0.0f;
        path.reset();
        path.addRoundRect(left, top, right, bottom, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
    }

    /** Appends an x, y pair every step pixels along each contour of path to out. */
    public static void samplePoints(Path path, ArrayList<Float> out, float step) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] position = new float[2];
        do {
            float length = measure.getLength();
            for (float distance = 0.0f; distance < length; distance += step) {
                if (measure.getPosTan(distance, position, null)) {
                    out.add(position[0]);
                    out.add(position[1]);
                }
            }
        } while (measure.nextContour());
    }
}
