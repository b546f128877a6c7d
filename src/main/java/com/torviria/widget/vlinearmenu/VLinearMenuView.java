package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of menu items laid out side by side. Items are added with addMenu and their views
 * are built by init(); a click on an enabled item goes to the item click listener.
 */
public class VLinearMenuView extends LinearLayout {
    private final List<Menu> menus = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private int itemLayoutUIMode;
    private boolean fitSystemBarHeight = true;
    private int customBottomPadding;

    public VLinearMenuView(Context context) {
        this(context, null);
    }

    public VLinearMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void addMenu(Menu menu) {
        menus.add(menu);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The layout mode of the item views (icon beside or above the title); kept for init(). */
    public void setItemLayoutUIMode(int mode) {
        this.itemLayoutUIMode = mode;
    }

    public void setFitSystemBarHeight(boolean fit) {
        this.fitSystemBarHeight = fit;
    }

    public void setCustomBottomPadding(int padding) {
        this.customBottomPadding = padding;
    }

    /** Returns the added menu with this id, or null when none has it. */
    public Menu getMenuItemById(int id) {
        for (Menu menu : menus) {
            if (menu.getItemId() == id) {
                return menu;
            }
        }
        return null;
    }

    /** Builds one view per added menu, in the order they were added. */
    public void init() {
        removeAllViews();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), customBottomPadding);
        for (int i = 0; i < menus.size(); i++) {
            final Menu menu = menus.get(i);
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Mode 3 puts the icon above the title; other modes put it before the title.
            if (itemLayoutUIMode == 3) {
                item.setCompoundDrawablesWithIntrinsicBounds(null, menu.getIcon(), null, null);
            } else {
                item.setCompoundDrawablesWithIntrinsicBounds(menu.getIcon(), null, null, null);
            }
            item.setOnClickListener(v -> {
                if (menu.isEnable() && itemClickListener != null) {
                    itemClickListener.onItemClick(menu, index);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            menu.itemView = item;
            menu.setEnable(menu.isEnable());
        }
    }

    public interface OnItemClickListener {
        /** Called with the clicked menu and its position; does nothing unless overridden. */
        default void onItemClick(Menu menu, int index) {
        }
    }
}
