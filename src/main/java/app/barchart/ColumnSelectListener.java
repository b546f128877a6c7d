package app.barchart;

/**
 * Marks the screen that follows a bar chart's selected column. The chart writes the selection
 * straight into that screen's views.
 */
public interface ColumnSelectListener {
}
