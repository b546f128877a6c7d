package tabsupport;

/**
 * Told when a tab layout's scroll duration changes; the first form taken by
 * VTabLayout.setScrollDurationChangeListener.
 */
public interface ScrollDurationChangeListener {
}
