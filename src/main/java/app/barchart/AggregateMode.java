/*
 * Names two aggregation choices, AVG and RANGE, with no behavior attached.
 */
package app.barchart;

public enum AggregateMode {
    AVG,
    RANGE
}
