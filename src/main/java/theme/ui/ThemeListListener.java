package theme.ui;

/**
 * Told of what happens on a theme list page: an item tapped, a refresh, a page change and a
 * state change of the list.
 */
public interface ThemeListListener {
    void onItemClick(int position);

    void onRefresh();

    void onPageSelected(int page);

    void onStateChanged(int state);
}
