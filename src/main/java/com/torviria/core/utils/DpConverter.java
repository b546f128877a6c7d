/*
 * Converts dp to whole pixels with the system display metrics, not a context's; 10 dp at density
 * 2.75 gives 27.5, which rounds to 28.
 */
package com.torviria.core.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/** dp to pixels. */
public final class DpConverter {

    private DpConverter() {
    }

    public static int a(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
