/*
 * Display styles; setTemMode maps AVERAGE to AggregateMode.AVG and RANGE to AggregateMode.RANGE.
 */
package temperature;

public enum TemMode {
    AVERAGE,
    RANGE
}
