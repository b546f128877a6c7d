package chartview;

import app.chart.LabelPosition;

/**
 * Look of a line chart: which axes are drawn and where their labels go.
 */
public final class ChartStyle {
    public boolean showXAxis = true;
    public boolean showYAxis = true;
    public LabelPosition xLabelPosition = LabelPosition.SPEAKER;
    public LabelPosition yLabelPosition = LabelPosition.SPEAKER;
}
