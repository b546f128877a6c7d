package toolbar;

/**
 * Width of a view laid on the grid: the columns it spans plus the gutters between them.
 */
public final class EditButtonView {

    /**
     * base is the columns' own width (span × column width); a view over span columns has
     * span - edges gutters between them, e.g. 3 columns of 80 with a 16 px gutter give 240 + 32.
     */
    public static float computeWidth(float span, int edges, int gutter, float base) {
        return base + Math.max(0.0f, span - edges) * gutter;
    }
}
