package androidx.appcompat.widget;

import android.widget.LinearLayout;

import toolbar.ToolbarMenuItem;

/** Layout params of a view in the toolbar's menu row, naming the menu item the view shows. */
public class ToolbarMenuLayoutParams extends LinearLayout.LayoutParams {

    /** The menu item shown by the view, or null. */
    public ToolbarMenuItem b;

    /** Whether the item's action view is expanded. */
    public boolean c;

    public ToolbarMenuLayoutParams(int width, int height) {
        super(width, height);
    }
}
