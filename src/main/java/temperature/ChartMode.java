/*
 * Chart time scales; TemPresenter switches on their ordinals, so the order matters.
 */
package temperature;

public enum ChartMode {
    DAY,
    WEEK,
    MONTH,
    YEAR
}
