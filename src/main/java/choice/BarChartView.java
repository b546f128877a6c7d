package choice;

/**
 * Type shared by the holders of a settings value map (see SettingsMapBase); it asks nothing of
 * them.
 */
public interface BarChartView {
}
