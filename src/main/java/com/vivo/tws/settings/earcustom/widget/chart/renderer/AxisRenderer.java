/*
 * Works out the value range, tick labels and on-screen tick positions for one chart axis;
 * subclasses supply the base value, the offset, padding resolution and label measurement. An
 * interval of -1 means "not set". In auto-range mode, prepare derives min and max from the data
 * when neither was given, fills in a three-part interval if needed, builds the tick values and
 * formats them. Otherwise it takes the labels from the first series. prepare also stores the chart
 * style, which layoutPositions, adjustInset and updateOffset read, so those must run after it.
 */
package com.vivo.tws.settings.earcustom.widget.chart.renderer;

import chartdata.DataPoint;
import chartdata.SkillClient;
import chart.ChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AxisRenderer {
    /**
     * Formatted tick values in auto-range mode, or the first series' labels otherwise.
     */
    ArrayList labelTexts;
    /**
     * Numeric tick values; only rebuilt by prepare in auto-range mode.
     */
    ArrayList values;
    /**
     * Screen coordinate of each label, filled by layoutPositions.
     */
    ArrayList positions;
    float offset;
    float spacing;
    float origin;
    /**
     * An inset of exactly 1.0 is a marker that adjustInset replaces with a computed half slot
     * width.
     */
    float inset;

    float paddingLeft;
    float paddingTop;
    float paddingRight;
    float paddingBottom;
    boolean autoRange;
    ChartView.Style chartConfig;

    /**
     * -1 means no interval has been set; see hasInterval.
     */
    private float interval;
    float min;
    private float max;

    AxisRenderer() {
        reset();
    }

    /**
     * Padding, labels, positions and the chart style are not cleared here.
     */
    public void reset() {
        inset = 0;
        interval = -1;
        offset = 0;
        origin = 0;
        min = 0;
        max = 0;
        autoRange = false;
    }

    public void setRange(float min, float max) {
        if (!hasInterval()) {
            // Splits the span into thirds, e.g. 0..9 gives 3. The interval is then set, so later
            // setRange calls keep it instead of recomputing it.
            interval = (max - min) / 3f;
        }

        setRangeAndInterval(min, max, interval);
    }

    public void setRangeAndInterval(float min, float max, float interval) {
        // Equal bounds are rejected as well as a reversed range.
        if (min >= max) {
            throw new IllegalArgumentException("Minimum border value must be greater than maximum values");
        }
        this.interval = interval;
        this.max = max;
        this.min = min;
    }

    public void setAutoRange(boolean autoRange) {
        this.autoRange = autoRange;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    ArrayList createValueList(float start, float end, float step) {
        ArrayList values = new ArrayList();
        float value = start;
        // Step must be positive and start no greater than end, or the loop never ends or the list
        // stays empty and the get below fails. For 0..9 step 3 this gives 0,3,6,9; for 0..10 step
        // 3 it adds 12 after 9, so the last tick covers end.
        for (; value <= end; value += step) {
            values.add(value);
        }
        float lastValue = (float) values.get(values.size() - 1);
        if (lastValue < end) {
            values.add(value);
        }
        return values;
    }

    ArrayList formatLabels(ArrayList labels, DecimalFormat labelFormat) {
        int count = labels.size();
        ArrayList formatted = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            // One label per value, in the same order.
            formatted.add(labelFormat.format(labels.get(i)));
        }
        return formatted;
    }

    void layoutPositions(float minBorder, float maxBorder) {
        int count = labelTexts.size();
        float borderRange = maxBorder - minBorder;
        // Room is kept for the end spacing plus border spacing on both sides.
        float paddingTotal = chartConfig.getEndSpacing() + 2 * chartConfig.getBorderSpacing();
        float insetTotal = 2 * inset;
        // Needs at least two labels for a finite spacing. For borders 0..400, end spacing 20,
        // border spacing 10, inset 0 and 5 labels, spacing is 360/4 = 90, giving positions 10,
        // 100, 190, 280, 370.
        spacing = (borderRange - paddingTotal - insetTotal) / (count - 1);
        positions = new ArrayList(count);
        float position = minBorder + chartConfig.getBorderSpacing() + inset;
        for (int i = 0; i < count; i++) {
            positions.add(position);
            position += spacing;
        }
    }

    void adjustInset(float minBorder, float maxBorder) {
        // For width 400, border spacing 10 and 4 labels, inset becomes (400 - 20) / 4 / 2 = 47.5;
        // any other inset is kept as is.
        if (inset == 1.0f) {
            float availableWidth = maxBorder - minBorder;
            float texts = labelTexts.size();
            float paddingTotal = 2 * chartConfig.getBorderSpacing();
            inset = (availableWidth - paddingTotal) / texts / 2;
        }
    }

    public abstract float measureLabel(int i, double value);

    abstract protected float getBaseValue();

    abstract protected float computeOffset(float baseValue, int insetStrategy);

    protected abstract float resolveLeftPadding(int paddingLeft);

    protected abstract float resolveTopPadding(int paddingTop);

    protected abstract float resolveRightPadding(int paddingRight);

    protected abstract float resolveBottomPadding(int paddingBottom);

    /**
     * Reads chartConfig, so prepare must have run first.
     */
    void updateOffset() {
        origin = getBaseValue();
        offset = computeOffset(origin, chartConfig.getInsetStrategy());
    }


    public enum LabelPosition {
        NONE, SPEAKER, INSIDE;

    }

    ArrayList extractValues(ArrayList data) {
        // Only the first series supplies labels; an empty list throws IndexOutOfBoundsException.
        int labelCount = ((SkillClient) data.get(0)).size();
        ArrayList values = new ArrayList(labelCount);
        for (int i = 0; i < labelCount; i++) {
            values.add(((SkillClient) data.get(0)).getLabel(i));
        }
        return values;
    }

    float[] computeBounds(ArrayList data) {
        // The range always includes zero, and a flat range gets a span of 1. Values 2, 5, 8 give
        // 0..8; all -3 gives -3..0; no points at all give 0..1.
        float min = Integer.MAX_VALUE;
        float max = -Integer.MAX_VALUE;
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            SkillClient series = (SkillClient) iterator.next();
            for (DataPoint point : (ArrayList<DataPoint>) series.getPoints()) {
                float value = point.getValue();
                if (value >= max) {
                    max = value;
                }
                if (value <= min) {
                    min = value;
                }
            }
        }
        if (max < 0) max = 0;
        if (min > 0) min = 0;
        if (min == max) max += 1;
        return new float[]{min, max};
    }

    float[] computeBoundsWithInterval(ArrayList data, float interval) {
        float[] bounds = computeBounds(data);
        // Raises max until the span is a multiple of interval, so 0..8 with interval 3 ends as
        // 0..9.
        bounds[1] = bounds[0] + (float) Math.ceil((bounds[1] - bounds[0]) / interval) * interval;
        return bounds;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float[] getPadding() {
        // A new array on each call, in the order left, top, right, bottom.
        final float[] padding = new float[4];
        padding[0] = paddingLeft;
        padding[1] = paddingTop;
        padding[2] = paddingRight;
        padding[3] = paddingBottom;
        return padding;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getInterval() {
        return interval;
    }

    boolean hasInterval() {
        // An interval set explicitly to -1 cannot be told apart from an unset one.
        return interval != -1;
    }

    public void prepare(ArrayList data, ChartView.Style chartConfig) {
        if (autoRange) {
            // Auto adjust min & max only if they are not specified manually
            if (min == 0 && max == 0) {
                float[] bounds;
                if (hasInterval()) {
                    // Make range multiple by interval
                    bounds = computeBoundsWithInterval(data, interval);
                } else {
                    bounds = computeBounds(data);
                }
                min = bounds[0];
                max = bounds[1];
            }
            if (!hasInterval())
                setRange(min, max);

            values = createValueList(min, max, interval);
            labelTexts = formatLabels(values, chartConfig.getLabelFormat());
        } else {
            // values is not updated on this path.
            labelTexts = extractValues(data);
        }
        // Stored last; the labels above use the style passed in, not this field.
        this.chartConfig = chartConfig;
    }

    public void setPaddingRes(int left, int top, int right, int bottom) {
        // Each resource id is turned into a size by the subclass resolver, and the result replaces
        // any padding given through setPadding.
        this.paddingLeft = resolveLeftPadding(left);
        this.paddingTop = resolveTopPadding(top);
        this.paddingRight = resolveRightPadding(right);
        this.paddingBottom = resolveBottomPadding(bottom);
    }
}
