package reflect;

import java.lang.reflect.Field;

/**
 * Reflection state for the scroll view's left edge glow: the field once looked up, and whether the
 * lookup has failed (then it is never tried again).
 */
public final class EdgeGlowReflection {
    public static Field sEdgeGlowLeftField;
    public static Boolean sFailed;
}
