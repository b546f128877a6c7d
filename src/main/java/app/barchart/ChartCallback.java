package app.barchart;

/**
 * Receives start and stop notifications. The caller decides the type of the untyped payload.
 */
public interface ChartCallback {
    void onStart(Object data);

    void onStop(Object data);
}
