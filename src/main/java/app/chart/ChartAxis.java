/*
 * Lays out one chart axis by turning the data curves into label strings (and, for numeric axes,
 * evenly stepped tick values), spacing ticks across a pixel span and mapping data values to
 * coordinates. setData must run first, because it fills labels and config, which layout,
 * adjustPadding and the label methods read. layout then fills tickSpacing and tickPositions, and
 * getTickPosition combines these with anchor or axisPosition, which are assigned from outside.
 * Orientation 0 reads the start-side settings of the style; any other orientation reads the
 * end-side ones.
 */
package app.chart;

import device2.TwsUtils;
import chartstyle.ChartStyle;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import ui.curve.ChartPoint;
import ui.curve.PointCurve;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ChartAxis {

    /**
     * When true, labels are numeric tick values computed from the data range; when false, they are
     * copied from the point labels of the first curve.
     */
    public boolean autoRange;
    /**
     * Holds String entries, because labelWidth and tickStart cast each one to String before
     * measuring it.
     */
    public ArrayList labels;
    /**
     * Coordinate of the minimum value in the orientation-0 mapping of getTickPosition; other
     * orientations use it in getLabelStart.
     */
    public float anchor;
    /**
     * Coordinate of the minimum value for orientations other than 0, where larger values map to
     * smaller coordinates.
     */
    public float axisPosition;
    /**
     * Pixel distance between neighbouring ticks, written by layoutTicks.
     */
    public float tickSpacing;
    public float axisOffset;
    public float minValue;
    public float maxValue;
    public float labelSize;
    /**
     * Extra inset at both ends of the tick span; the value 1 acts as a marker that adjustPadding
     * replaces with half a label slot.
     */
    public float padding;
    /**
     * Value step between numeric ticks; -1 means unset, and setRange then derives it as a third of
     * the range.
     */
    public float labelSpacing;
    public float labelOffset;
    public float labelMargin;
    public ChartStyle config;
    /**
     * Pixel coordinates of the ticks in label order, reversed for orientation 1.
     */
    public ArrayList tickPositions;
    /**
     * Numeric tick values in ascending order, used by getTickPosition to get the value-per-tick
     * ratio from its first two entries.
     */
    public ArrayList tickValues;
    /**
     * 0 selects the start-side style fields and non-reversed positions; other values select the
     * end-side fields.
     */
    public final int orientation;

    public ChartAxis(int orientation) {
        this.orientation = orientation;
        this.padding = 0;
        this.labelSpacing = -1;
        this.labelSize = 0;
        this.labelMargin = 0;
        this.minValue = 0;
        this.maxValue = 0;
        this.autoRange = false;
    }

    /**
     * Scans every point of every curve for the extreme values, then stretches the range to include
     * zero. For example, values 3 and 7 give [0, 7] and values -5 and -2 give [-5, 0]. With no
     * points, the large sentinels are clamped to 0, so the result is [0, 1].
     */
    public static float[] computeRange(ArrayList chartSets) {
        Iterator iterator = chartSets.iterator();
        float max = -2.1474836E09F;
        float min = 2.1474836E09F;
        while (iterator.hasNext()) {
            for (ChartPoint point : (ArrayList<ChartPoint>) ((PointCurve) iterator.next()).points) {
                float value = point.value;
                if (value >= max) {
                    max = value;
                }
                if (value <= min) {
                    min = value;
                }
            }
        }

        if (max < 0.0F) {
            max = 0.0F;
        }

        if (min > 0.0F) {
            min = 0.0F;
        }

        // An empty range (min equal to max, e.g. all values zero) is widened by one unit so that
        // later divisions by the range never see zero.
        return new float[]{min, min == max ? max + 1.0F : max};
    }

    /**
     * Orientation 0 starts at axisPosition and other orientations start at anchor; with the offset
     * flag on, the start moves half of offsetSize inward (forward for 0, backward otherwise).
     */
    public final float getLabelStart() {
        switch (this.orientation) {
            case 0:
                float start = this.axisPosition;
                return this.config.startOffset ? this.axisPosition + (float) this.config.offsetSize / 2.0F : start;
            default:
                start = this.anchor;
                return this.config.endOffset ? this.anchor - (float) this.config.offsetSize / 2.0F : start;
        }
    }

    /**
     * Only orientation 1 reverses the positions, so its first label gets the highest coordinate;
     * every other orientation keeps them ascending.
     */
    public void layout(float p, float q) {
        switch (this.orientation) {
            case 1:
                this.layoutTicks(p, q);
                Collections.reverse(this.tickPositions);
                return;
            default:
                this.layoutTicks(p, q);
                return;
        }
    }

    /**
     * Needs labels from setData. For example, with p=0, q=100, inset 0, margin 10, padding 0 and 5
     * labels, spacing is (100-20)/4 = 20 and the positions are 10, 30, 50, 70, 90. The inset
     * shrinks only the far end because the start adds just margin and padding.
     */
    public final void layoutTicks(float p, float q) {
        int size = this.labels.size();
        this.tickSpacing = (q - p - this.config.inset - this.config.margin * 2 - this.padding * 2.0F) / (size - 1);

        // tick positions are equally spaced inside the drawing area
        this.tickPositions = new ArrayList(size);

        float position = p + (float) this.config.margin + this.padding;

        for (int index = 0; index < size; ++index) {
            this.tickPositions.add(Float.valueOf(position));
            position += this.tickSpacing;
        }
    }

    /**
     * Acts only when padding holds the marker 1; it then becomes half of one label's share of the
     * span. For example, f=0, f2=100, margin 10 and 4 labels give (100-20)/4/2 = 10.
     */
    public final void adjustPadding(float f, float f2) {
        if (this.padding == 1.0f) {
            this.padding = (((f2 - f) - ((float) (this.config.margin * 2))) / ((float) this.labels.size())) / 2.0f;
        }
    }

    /**
     * Moves a label coordinate away from the axis line by i. For orientation 0, INSIDE moves it
     * back (also by the text descent) and SPEAKER moves it forward (also by labelGap minus
     * descent). For other orientations, INSIDE adds i and SPEAKER subtracts it. When the matching
     * offset flag is set, half of offsetSize is added in the same direction. NONE returns f
     * unchanged.
     */
    public final float offsetLabel(int i, float f) {
        switch (this.orientation) {
            case 0:
                f = this.config.startPosition == LabelPosition.INSIDE ? (f - ((float) i)) - this.config.textPaint.descent() : this.config.startPosition == LabelPosition.SPEAKER ? (f + ((float) i)) + (((float) this.config.labelGap) - this.config.textPaint.descent()) : f;
                if (!this.config.startOffset) {
                    return f;
                }
                if (this.config.startPosition == LabelPosition.INSIDE) {
                    return f - (((float) this.config.offsetSize) / 2.0f);
                }
                return this.config.startPosition == LabelPosition.SPEAKER ? f + (((float) this.config.offsetSize) / 2.0f) : f;
            default:
                if (this.config.endPosition == LabelPosition.INSIDE) {
                    f += (float) i;
                    if (!this.config.endOffset) {
                        return f;
                    }
                    return f + (((float) this.config.offsetSize) / 2.0f);
                } else if (this.config.endPosition != LabelPosition.SPEAKER) {
                    return f;
                } else {
                    f -= (float) i;
                    if (!this.config.endOffset) {
                        return f;
                    }
                    return f - (((float) this.config.offsetSize) / 2.0f);
                }
        }
    }

    /**
     * Define chart config and data set for this axis
     *
     * @param chartSets the data sets
     * @param config    the chart config
     */
    public final void setData(ArrayList chartSets, ChartStyle config) {

        // compute tick values
        if (this.autoRange) {
            // The range is derived only while both bounds are still zero, so a range given earlier
            // through setRange, or one derived by an earlier call, is kept.
            if (this.minValue == 0.0f && this.maxValue == 0.0f) {
                float spacing = this.labelSpacing;
                float[] range;
                if (spacing != -1.0f) {
                    range = computeRange(chartSets);
                    // widen the range until it is a multiple of the label spacing
                    range[1] = range[0] + (float) Math.ceil((range[1] - range[0]) / spacing) * spacing;
                } else {
                    range = computeRange(chartSets);
                }

                this.minValue = range[0];
                this.maxValue = range[1];
            }

            // With no spacing set, setRange uses a third of the range, so [0, 9] yields ticks 0,
            // 3, 6, 9.
            if (this.labelSpacing == -1.0f) {
                this.setRange(this.minValue, this.maxValue);
            }

            float value = this.minValue;
            float max = this.maxValue;
            float spacing = this.labelSpacing;
            ArrayList values = new ArrayList<>();
            // Steps up from minValue by repeated float addition, so value ends just past max.
            for (; value <= max; value += spacing) {
                values.add(Float.valueOf(value));
            }

            // When the tick picked by StringUtils2.getFromEnd lies below max, the already stepped
            // value is appended so the ticks reach past max. For example, with min 0, max 10 and
            // spacing 3, the ticks 0, 3, 6, 9 get 12 appended.
            if ((Float) StringUtils2.getFromEnd(1, values) < max) {
                values.add(Float.valueOf(value));
            }

            this.tickValues = values;
            // The style's formatter receives each tick as a Float object.
            Format formatter = config.formatter;
            int size = values.size();
            ArrayList formatted = new ArrayList<>(size);

            for (int index = 0; index < size; index++) {
                formatted.add(formatter.format(values.get(index)));
            }

            this.labels = formatted;
        } else {
            // Labels come only from the first curve; any further curves do not affect them.
            int size = ((PointCurve) chartSets.get(0)).points.size();
            ArrayList names = new ArrayList<>(size);

            for (int index = 0; index < size; index++) {
                ArrayList points = ((PointCurve) chartSets.get(0)).points;
                TwsUtils.checkIndex(index, points.size());
                names.add(((ChartPoint) points.get(index)).label);
            }

            this.labels = names;
        }

        // config is stored only after the labels are built, and every layout and label method
        // reads it afterwards.
        this.config = config;
    }

    /**
     * Return the label offset X
     *
     * @param i label size
     * @return label offset X
     */
    public final float labelOffsetX(int i) {
        // For orientation 0, i shrinks by offsetSize when startOffset is on, and by labelGap plus
        // labelPadding for SPEAKER labels. For other orientations, i shrinks by half of labelGap
        // (integer division) only when labels are shown and margin is below that half.
        switch (this.orientation) {
            case 0:
                float f = (float) i;
                if (this.config.startOffset) {
                    f -= (float) this.config.offsetSize;
                }
                return this.config.startPosition == LabelPosition.SPEAKER ? f - (((float) this.config.labelGap) + this.config.labelPadding) : f;
            default:
                int i2 = (this.config.endPosition == LabelPosition.NONE || this.config.margin >= this.config.labelGap / 2) ? i : i - (this.config.labelGap / 2);
                return (float) i2;
        }
    }

    /**
     * Return the label width
     *
     * @param i the labels already measured
     * @return label width
     */
    public final float labelWidth(int i) {
        // For orientation 0 with labels shown, the result is half the width of the first label,
        // and i is ignored. Other orientations add offsetSize when endOffset is on, and for
        // SPEAKER labels they also add the widest label plus labelPadding.
        switch (this.orientation) {
            case 0:
                return this.config.startPosition == LabelPosition.NONE ? (float) i : this.config.textPaint.measureText((String) this.labels.get(0)) / 2.0f;
            default:
                float f = (float) i;
                if (this.config.endOffset) {
                    f += (float) this.config.offsetSize;
                }
                if (this.config.endPosition == LabelPosition.SPEAKER) {
                    float f2 = 0.0f;
                    Iterator it = this.labels.iterator();
                    while (it.hasNext()) {
                        float measureText = this.config.textPaint.measureText((String) it.next());
                        if (measureText > f2) {
                            f2 = measureText;
                        }
                    }
                    f += f2 + this.config.labelPadding;
                }
                return f;
        }
    }

    /**
     * Return the tick start value (if labels margin)
     *
     * @param i the initial tick X or Y
     * @return tick start value
     */
    public final float tickStart(int i) {
        // Only orientation 0 can shift the start. For example, a last label 40 px wide gives a
        // half of 20; with margin 5 and padding 5 the available room is 10, so the start moves
        // back by 10.
        switch (this.orientation) {
            case 0:
                int size = this.labels.size();
                float shift = 0.0f;
                // shift the tick start when the label is wider than margin and padding
                float lastLabelSize = size > 0 ? this.config.textPaint.measureText((String) StringUtils2.getFromEnd(1, this.labels)) : 0.0f;
                if (this.config.startPosition != LabelPosition.NONE) {
                    int margin = this.config.margin;
                    float padding = this.padding;
                    float half = lastLabelSize / 2.0f;
                    if (margin + padding < half) {
                        shift = half - (margin + padding);
                    }
                }
                return i - shift;
            default:
                return (float) i;
        }
    }

    /**
     * Both orientations return the input unchanged as a float.
     */
    public final float identity(int fe) {
        switch (this.orientation) {
            case 0:
                return (float) fe;
            default:
                return (float) fe;
        }
    }

    /**
     * In auto-range mode, the value is mapped linearly with tickSpacing pixels per (tickValues[1]
     * - minValue) units, which needs at least two tick values. For example, with min 0, ticks 0,
     * 3, … spacing 20 and anchor 10, the value 6 lands at 6*20/3 + 10 = 50. Otherwise value is
     * ignored and the laid-out position at index is returned.
     */
    public final float getTickPosition(int index, double value) {
        switch (this.orientation) {
            case 0:
                float tickPosition;
                if (this.autoRange) {
                    double anchor = this.anchor;
                    tickPosition = (float) ((value - this.minValue) * this.tickSpacing / ((Float) this.tickValues.get(1) - this.minValue) + anchor);
                } else {
                    tickPosition = (Float) this.tickPositions.get(index);
                }
                return tickPosition;
            default:
                // Subtracting from axisPosition makes larger values map to smaller coordinates.
                return this.autoRange ? (float) (this.axisPosition - (value - this.minValue) * this.tickSpacing / (((Float) this.tickValues.get(1)).floatValue() - this.minValue)) : ((Float) this.tickPositions.get(index)).floatValue();
        }
    }

    /**
     * Derives the spacing as a third of the range when it is unset, and this happens before the
     * bound check, so labelSpacing is already changed even when the call then throws because min
     * is not below max.
     */
    public final void setRange(float minValue, float maxValue) {

        if (this.labelSpacing == -1.0f) {
            this.labelSpacing = (maxValue - minValue) / 3.0f;
        }

        float spacing = this.labelSpacing;
        if (minValue >= maxValue) {
            throw new IllegalArgumentException("Minimum border value must be greater than maximum values");
        } else {
            this.labelSpacing = spacing;
            this.maxValue = maxValue;
            this.minValue = minValue;
        }
    }
}
