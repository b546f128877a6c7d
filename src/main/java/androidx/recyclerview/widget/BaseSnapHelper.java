package androidx.recyclerview.widget;

/**
 * The snap helper a NestedScrollLayout can be given (setVivoHelper). The layout reads nothing from
 * it but, in pager mode, the animator of the pager helper {@link VivoPagerSnapHelper}.
 */
public class BaseSnapHelper {
}
