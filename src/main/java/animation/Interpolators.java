package animation;

/**
 * Shared interpolators of the tab widgets.
 */
public final class Interpolators {
    public static final StandardInterpolator DEFAULT = new StandardInterpolator();

    private Interpolators() {
    }
}
