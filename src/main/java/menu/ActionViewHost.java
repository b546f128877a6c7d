package menu;

import toolbar.ToolbarMenuItem;

/**
 * A place that can show the action view of an expanded toolbar menu item, and take it away again.
 */
public interface ActionViewHost {

    void showActionView(ToolbarMenuItem item);

    void hideActionView(ToolbarMenuItem item);
}
