/*
 * Base RelativeLayout for chart tooltips, built only from a Context; Alignment lists nine
 * placement choices that code using a tooltip applies.
 */
package com.vivo.tws.settings.earcustom.widget.chart.tooltip;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Simple abstract class for tooltip drawing
 */
public abstract class Tooltip extends RelativeLayout {

    protected Tooltip(Context context) {
        super(context);
    }

    public enum Alignment {
        BOTTOM_TOP,
        TOP_BOTTOM,
        TOP_TOP,
        CENTER,
        BOTTOM_BOTTOM,
        LEFT_LEFT,
        RIGHT_LEFT,
        RIGHT_RIGHT,
        LEFT_RIGHT
    }
}
