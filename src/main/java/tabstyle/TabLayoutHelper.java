package tabstyle;

/**
 * The layout helper slot of the tab layout (TabLayoutInternal.mLayoutHelper); the layout keeps
 * no helper in it yet, so it has no members.
 */
public final class TabLayoutHelper {
}
