package com.torviria.widget.vlinearmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a VLinearMenuView: icon, title and a type code, plus the id callers look it up by.
 * The enabled state is kept here and copied to the item view once the menu view has built it.
 */
public class Menu {
    private final Drawable icon;
    private final CharSequence title;
    private final int type;
    private int itemId;
    private boolean enable = true;
    View itemView;

    public Menu(Drawable icon, CharSequence title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (itemView != null) {
            itemView.setEnabled(enable);
            // Disabled items are drawn faded.
            itemView.setAlpha(enable ? 1.0f : 0.3f);
        }
    }
}
