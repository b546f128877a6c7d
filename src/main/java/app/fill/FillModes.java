package app.fill;

/**
 * Fill modes of a mesh stroke effect: 1 thin glow, 2 wide soft shadow, 3 hairline.
 */
public abstract class FillModes {

    /** Mode 2, the 4 dp wide fill, is drawn as a shadow under the outline. */
    public static boolean isShadow(int fillMode) {
        return fillMode == 2;
    }
}
