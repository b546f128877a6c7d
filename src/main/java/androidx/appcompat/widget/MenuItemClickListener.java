package androidx.appcompat.widget;

import toolbar.ToolbarMenuItem;

/** Told when a toolbar menu item is clicked. */
public interface MenuItemClickListener {

    /** Returns whether the click was handled. */
    boolean s(ToolbarMenuItem item);
}
