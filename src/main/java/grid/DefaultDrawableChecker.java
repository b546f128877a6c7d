package grid;

import android.graphics.drawable.Drawable;

import app.caltavo.DrawablePredicate;

import java.lang.reflect.Method;

/**
 * Tells a list whether an item's background draws its own highlight. The shared checkers are
 * built once: selectorChecker for selector drawables, defaultChecker for any other background,
 * which asks the drawable's own startHighlight() when it has one.
 */
public final class DefaultDrawableChecker implements DrawablePredicate {
    public static DrawablePredicate selectorChecker;
    public static DrawablePredicate defaultChecker;

    public final int kind;

    public DefaultDrawableChecker(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean matches(Drawable drawable) {
        // A drawable without the method, or one whose call fails, does not highlight itself.
        try {
            Method method = drawable.getClass().getMethod("startHighlight");
            Object result = method.invoke(drawable);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }
}
