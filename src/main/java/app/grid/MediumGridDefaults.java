package app.grid;

/**
 * Fixed at class initialization; tablets add 2 to both values.
 */
public abstract class MediumGridDefaults {
    public static final int cardMargin = GridSystemFactory.isTablet() ? 26 : 24;
    public static final int margin = GridSystemFactory.isTablet() ? 32 : 30;
}
