package scroll;

import app.menu.MenuPopupWindow;
import list.MenuListView;

/**
 * Keeps a menu's list from scrolling while all of its items fit, so a drag over the rows selects
 * instead of scrolling.
 */
public final class MenuScrollBlocker implements MenuListView.ScrollBlocker {
    public final MenuPopupWindow menu;

    public MenuScrollBlocker(MenuPopupWindow menu) {
        this.menu = menu;
    }

    @Override
    public boolean isScrollBlocked() {
        return !menu.isScrollable;
    }
}
