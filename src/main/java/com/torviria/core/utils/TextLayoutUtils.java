package com.torviria.core.utils;

import android.graphics.Paint;
import android.text.Layout;

/** Where the ellipsis of an ellipsized line is drawn. */
public final class TextLayoutUtils {

    private static final String ELLIPSIS = "\u2026";

    private TextLayoutUtils() {
    }

    /** The x at which the line's ellipsis starts. */
    public static float getEllipsisLeft(Layout layout, int line, Paint paint) {
        int start = layout.getLineStart(line) + layout.getEllipsisStart(line);
        return layout.getPrimaryHorizontal(start);
    }

    /** The width of the ellipsis in the paint. */
    public static float getEllipsisWidth(Layout layout, int line, Paint paint) {
        return paint.measureText(ELLIPSIS);
    }
}
