package chartstyle;

import android.graphics.Paint;

import app.chart.LabelPosition;

import java.text.Format;

/**
 * Layout settings of one chart axis: where its end labels go, the space around the ticks and how
 * the tick values are written.
 */
public final class ChartStyle {
    /** Position of the first and last label relative to the axis. */
    public LabelPosition startPosition = LabelPosition.NONE;
    public LabelPosition endPosition = LabelPosition.NONE;
    /** Whether the first or last label is shifted by half of offsetSize. */
    public boolean startOffset;
    public boolean endOffset;
    public int offsetSize;
    /** Space between a label and the axis, and extra padding around the labels. */
    public int labelGap;
    public float labelPadding;
    /** Space kept before the first tick and after the last one; inset trims the far end only. */
    public int margin;
    public float inset;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Writes the tick values as label text. */
    public Format formatter;
}
