package app.barchart;

/**
 * Receives start and stop notifications. The caller decides the type of the untyped payload; the
 * bar chart calls onStart to page in the data before its first item and onStop for the data after
 * its last.
 */
public interface ChartCallback {
    void onStart(Object data);

    void onStop(Object data);
}
