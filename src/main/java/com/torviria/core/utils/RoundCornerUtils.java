package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounded-corner drawing, paths and outlines of the widgets. */
public final class RoundCornerUtils {

    private RoundCornerUtils() {
    }

    public static void a(Canvas canvas, float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
    }

    public static void b(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    /** Draws the rounded rectangle with the 8 radii; with no paint, clips the canvas to it. */
    public static void c(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radii, Path.Direction.CW);
        if (paint == null) {
            canvas.clipPath(path);
        } else {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * A rounded rectangle path, into the given path or a new one, rounding only the corners asked
     * for (top-left, top-right, bottom-right, bottom-left).
     */
    public static Path e(Path path, float left, float top, float right, float bottom, float radius,
                         boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        Path out = path == null ? new Path() : path;
        out.reset();
        float r = Math.max(0f, Math.min(radius, Math.min(right - left, bottom - top) / 2f));
        float tl = topLeft ? r : 0f;
        float tr = topRight ? r : 0f;
        float br = bottomRight ? r : 0f;
        float bl = bottomLeft ? r : 0f;
        out.addRoundRect(new RectF(left, top, right, bottom), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return out;
    }

    /** Whether the radius rounds the shorter side fully. */
    public static boolean g(float radius, int width, int height) {
        return radius * 2 >= Math.min(width, height);
    }

    /** Sets the outline to the rounded path; false when the radius gives no rounding. */
    public static boolean h(Outline outline, int width, int height, float radius, View view) {
        if (radius <= 0 || width <= 0 || height <= 0) {
            return false;
        }
        outline.setPath(e(null, 0f, 0f, width, height, radius, true, true, true, true));
        return true;
    }

    /** Clips the view to a rounded rectangle of the radius. */
    public static void i(View view, float radius) {
        ThemeUtils.setCornerRadius(view, radius);
    }

    /** Clips the view to a rectangle rounded only at the corners asked for. */
    public static void j(View view, float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setPath(e(null, 0f, 0f, v.getWidth(), v.getHeight(), radius, topLeft, topRight, bottomRight, bottomLeft));
            }
        });
        view.setClipToOutline(radius > 0);
    }
}
