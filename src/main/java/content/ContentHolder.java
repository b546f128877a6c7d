package content;

import android.view.ViewGroup;

/**
 * Holds a piece of content and where it goes: a sheet's title, content view and custom view, or a
 * menu item's action view with the parent and layout it had before.
 */
public final class ContentHolder {
    public Object title;
    public Object contentView;
    public Object contentParams;
    public Object customView;
    public int gravity;
    public Object view;
    public Object owner;
    public ViewGroup parent;
    public ViewGroup.LayoutParams layoutParams;
    public int index = -1;

    public ContentHolder() {
    }

    /** A sheet's content holder; it starts empty with no gravity. */
    public ContentHolder(byte unused, int kind) {
    }
}
