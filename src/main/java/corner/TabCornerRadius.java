package corner;

/**
 * Corner radii of segmented tab buttons: outer corners follow the system corner level, corners
 * between two tabs use innerRadius.
 */
public final class TabCornerRadius {

    public static int outerRadius;
    public static int innerRadius;

    private TabCornerRadius() {
    }
}
