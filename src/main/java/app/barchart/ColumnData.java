/*
 * Immutable record of one chart column: its label, minimum, maximum and average values, the page
 * it belongs to, a timestamp, and how many readings it covers.
 */
package app.barchart;

public final class ColumnData {
    public final String label;
    public final float minValue;
    public final float maxValue;
    public final float avgValue;
    public final String page;
    public final long timeStamp;
    public final int count;
    /** 1 when the column holds a single reading (count 1), else 0 for an average of readings. */
    public final int valueType;

    public ColumnData(String hV, float minV, float maxV, float avgV, String page, long timeStamp, int count) {
        this.label = hV;
        this.minValue = minV;
        this.maxValue = maxV;
        this.avgValue = avgV;
        this.page = page;
        this.timeStamp = timeStamp;
        this.count = count;
        // Derived only from count: count 1 gives 1, and any other count, including 0 or a negative
        // one, gives 0.
        this.valueType = count == 1 ? 1 : 0;
    }

    @Override
    public final String toString() {
        // The debug text lists every field except valueType and ends with the count and a closing
        // brace.
        return androidx.activity.StringConcatHelpers.r(new StringBuilder("ColumnData{hV='").append(this.label).append("', minV=").append(this.minValue)
                .append(", maxV=").append(this.maxValue).append(", avgV=").append(this.avgValue).append(", page='").append(this.page)
                .append("', timeStamp=").append(this.timeStamp).append(", count="), this.count, '}');
    }
}
