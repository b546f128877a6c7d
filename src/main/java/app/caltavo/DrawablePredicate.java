/*
 * Declares a single yes-or-no test applied to a Drawable.
 */
package app.caltavo;

import android.graphics.drawable.Drawable;

public interface DrawablePredicate {
    boolean matches(Drawable drawable);
}
