package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.chart.LabelPosition;
import chartview.ChartStyle;
import ui.curve.ChartPoint;
import ui.curve.PointCurve;

/**
 * Base of the line charts: lays the curve points out in the inner chart area (the view less its
 * padding and the space of labels drawn outside), draws the axes and labels the style asks for, and
 * leaves the curves themselves to drawChart.
 */
public abstract class ChartView extends View {

    public final ChartStyle style = new ChartStyle();
    public final ArrayList<PointCurve> curves = new ArrayList<>();
    public Orientation orientation = Orientation.VERTICAL;
    public Paint axisPaint;
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float innerChartLeft;
    public float innerChartTop;
    public float innerChartRight;
    public float innerChartBottom;
    public float minValue;
    public float maxValue;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(12.0f * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public abstract void drawChart(Canvas canvas, ArrayList curves);

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setAxisPaint(Paint paint) {
        this.axisPaint = paint;
    }

    /** The chart shows this one curve from now on. */
    public void setCurve(PointCurve curve) {
        curves.clear();
        curves.add(curve);
    }

    /** Shows every curve and draws the chart again with the current style and data. */
    public void invalidateChart() {
        for (PointCurve curve : curves) {
            curve.enabled = true;
        }
        invalidate();
    }

    public float getInnerChartLeft() {
        return innerChartLeft;
    }

    public float getInnerChartTop() {
        return innerChartTop;
    }

    public float getInnerChartRight() {
        return innerChartRight;
    }

    public float getInnerChartBottom() {
        return innerChartBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutChart();
        if (style.showXAxis) {
            canvas.drawLine(innerChartLeft, innerChartBottom, innerChartRight, innerChartBottom, axisPaint);
        }
        if (style.showYAxis) {
            canvas.drawLine(innerChartLeft, innerChartTop, innerChartLeft, innerChartBottom, axisPaint);
        }
        drawLabels(canvas);
        drawChart(canvas, curves);
    }

    /** Inner area and point positions from the current size, padding, labels and values. */
    public void layoutChart() {
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        innerChartLeft = getPaddingLeft();
        innerChartTop = getPaddingTop();
        innerChartRight = getWidth() - getPaddingRight();
        innerChartBottom = getHeight() - getPaddingBottom();
        // The value range always holds 0, and an empty or flat range is widened to one unit.
        float min = 0.0f;
        float max = 0.0f;
        for (PointCurve curve : curves) {
            for (Object point : curve.points) {
                float value = ((ChartPoint) point).value;
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        if (min == max) {
            max = min + 1.0f;
        }
        minValue = min;
        maxValue = max;
        // Labels drawn outside the axes take their room from the inner area.
        if (style.yLabelPosition == LabelPosition.SPEAKER) {
            innerChartLeft += Math.max(labelPaint.measureText(formatValue(min)), labelPaint.measureText(formatValue(max)));
        }
        if (style.xLabelPosition == LabelPosition.SPEAKER) {
            innerChartBottom -= textHeight;
        }
        float width = innerChartRight - innerChartLeft;
        float height = innerChartBottom - innerChartTop;
        for (PointCurve curve : curves) {
            int size = curve.points.size();
            for (int i = 0; i < size; i++) {
                ChartPoint point = curve.getPoint(i);
                float step = size > 1 ? (float) i / (size - 1) : 0.5f;
                float share = (point.value - min) / (max - min);
                if (orientation == Orientation.VERTICAL) {
                    point.x = innerChartLeft + step * width;
                    point.y = innerChartBottom - share * height;
                } else {
                    point.x = innerChartLeft + share * width;
                    point.y = innerChartTop + step * height;
                }
            }
        }
    }

    public void drawLabels(Canvas canvas) {
        if (curves.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        if (style.xLabelPosition != LabelPosition.NONE) {
            // Outside labels sit below the x axis, inside labels just above it.
            float baseline = style.xLabelPosition == LabelPosition.SPEAKER
                    ? innerChartBottom - metrics.ascent : innerChartBottom - metrics.descent;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            PointCurve curve = curves.get(0);
            for (int i = 0; i < curve.points.size(); i++) {
                ChartPoint point = curve.getPoint(i);
                canvas.drawText(point.label, orientation == Orientation.VERTICAL ? point.x : innerChartLeft,
                        orientation == Orientation.VERTICAL ? baseline : point.y, labelPaint);
            }
        }
        if (style.yLabelPosition != LabelPosition.NONE) {
            // The range ends are written beside the y axis: outside to its left, inside to its right.
            boolean outside = style.yLabelPosition == LabelPosition.SPEAKER;
            labelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(formatValue(maxValue), innerChartLeft, innerChartTop - metrics.ascent, labelPaint);
            canvas.drawText(formatValue(minValue), innerChartLeft, innerChartBottom - metrics.descent, labelPaint);
        }
    }

    public String formatValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
