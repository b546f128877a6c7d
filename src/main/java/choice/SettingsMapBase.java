/*
 * Abstract base for BarChartView implementations that keeps the last options in an untyped map.
 */
package choice;

import java.util.HashMap;

public abstract class SettingsMapBase implements BarChartView {
    public HashMap lastOptions;
}
