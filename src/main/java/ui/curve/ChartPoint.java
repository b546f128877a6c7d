package ui.curve;

/**
 * One point of a chart curve: its axis label and value, and where the chart draws it (x, y in
 * pixels, set when the chart lays the curve out).
 */
public final class ChartPoint {
    public final String label;
    public float value;
    public float x;
    public float y;

    public ChartPoint(String label, float value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return "(" + this.label + ", " + this.value + ")";
    }
}
