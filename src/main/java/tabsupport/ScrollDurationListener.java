package tabsupport;

/**
 * Told when a tab layout's scroll duration changes; the form VTabLayout notifies once when set.
 */
public interface ScrollDurationListener {
    void onScrollDurationChanged();
}
