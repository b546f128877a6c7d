package popup;

/**
 * One entry of a popup menu list: the text shown for it.
 */
public final class PopupItem {
    public final String title;

    public PopupItem(String title) {
        this.title = title;
    }
}
