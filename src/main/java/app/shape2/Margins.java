/*
 * An immutable value that holds four float insets, with equality and hashing based on all four of
 * them.
 */
package app.shape2;

import java.util.Objects;

public final class Margins {
    public final float bottom;
    public final float left;
    public final float right;
    public final float top;

    /**
     * The arguments come in left, top, right, bottom order, which differs from the order in which
     * the fields are declared.
     */
    public Margins(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object object) {

        boolean equal = false;

        // The object must be exactly the Margins class, and each side is compared with
        // Float.compare, so two NaN values count as equal while 0.0f and -0.0f do not.
        if (this != object) {
            if (object != null) {
                Class c1 = object.getClass();
                Class c2 = Margins.class;
                if (c2 == c1) {
                    Margins m = (Margins)object;
                    equal = false;
                    if (Float.compare(m.left, this.left) == 0) {
                        if (Float.compare(m.top, this.top) == 0) {
                            if (Float.compare(m.right, this.right) == 0) {
                                if (Float.compare(m.bottom, this.bottom) == 0) {
                                    equal = true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            equal = true;
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // It hashes the four boxed floats in the same order equals checks them, and Float.hashCode
        // agrees with Float.compare on NaN and signed zero, so equal objects hash alike.
        return Objects.hash(new Object[]{this.left, this.top, this.right, this.bottom});
    }

}
