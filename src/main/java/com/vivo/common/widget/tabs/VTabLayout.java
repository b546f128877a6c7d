/*
 * Extends the Material TabLayout with two ways of showing the selected tab, chosen by moveType:
 * type 0 keeps the base layout's own indicator and text colors, while type 1 swaps every existing
 * tab's view for an inflated VTabItem that animates and draws its own line. Items created this way
 * are kept in tabItems, and most setters either call the base TabLayout API or forward the value
 * to each tracked item, depending on the current type. Settings are also stored, but setMoveType
 * passes only the animation type to new items; other settings reach them when their setters are
 * called afterward. The indicator color can follow a system color, rechecked whenever the window's
 * visibility changes.
 */
package com.vivo.common.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;

import util.SystemColorUtils;

import res.Colors;
import res.Dimens;
import res.Layouts;

import com.google.android.material.tabs.TabLayout;

import interpolator.PathInterpolatorFactory;

import java.util.ArrayList;
import java.util.List;

public class VTabLayout extends TabLayout {

    private boolean scrollEnabled = true;
    // 0: indicator drawn by the tab layout, 1: each tab uses a VTabItem custom view
    private int moveType = 0;
    // passed to VTabItem: 0: scale the text, 1: expand the line from the center
    private int animationType = 0;
    /**
     * Holds only the VTabItem views created by setMoveType(1); setters forward to exactly these.
     */
    private final List<VTabItem> tabItems = new ArrayList<>();
    private float selectTextSize, normalTextSize;
    private int indicatorColor;
    private int animationDuration = 350;
    private final int indicatorOffset;
    private final Context context;
    private int fontScaleLevel = 7;
    private boolean followSystemColor = false;
    private static final Interpolator easeInOutInterpolator = PathInterpolatorFactory.create(.33f, 0f, .67f, 1f);

    public VTabLayout(Context context) {
        this(context, null);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        a0 = ContextCompat.getColor(context, Colors.minelin_tab_layout_item_select_color);
        b0 = ContextCompat.getColor(context, Colors.minelin_tab_layout_item_normal_color);
        indicatorColor = ContextCompat.getColor(context, Colors.minelin_tab_layout_item_indicator_color);
        selectTextSize = getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_item_select_text_size);
        normalTextSize = getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_item_normal_text_size);
        indicatorOffset = getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_custom_item_indicator_offset);
    }

    /**
     * The system color is used only when following is on, the type is 1 or 2, and a color exists.
     * Otherwise the stored indicatorColor applies. An applied system color does not replace the
     * stored color.
     */
    private void updateIndicatorColor() {
        if (followSystemColor) {
            int type = SystemColorUtils.getSystemColorType();
            if (type == 1 || type == 2) {
                int color = SystemColorUtils.getSystemColor();
                // -1: no system color available
                if (color != -1) {
                    // setIndicatorColor overwrites the field, so it is saved and restored to keep
                    // the app color for when following is turned off.
                    int appColor = indicatorColor;
                    setIndicatorColor(color);
                    indicatorColor = appColor;
                }
            } else {
                setIndicatorColor(indicatorColor);
            }
        } else {
            setIndicatorColor(indicatorColor);
        }
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        // Dropping the items keeps later setters from forwarding to views of removed tabs.
        tabItems.clear();
    }

    public void addTextTab(String text) {
        addTab(newTab().setText(text));
        // Reapplies the stored level to every tracked item.
        setFontScaleLevel(fontScaleLevel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            // Consuming the event without calling the base class stops all touch handling,
            // including scrolling and tapping tabs.
            return true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Rereads the system color each time window visibility changes, since updateIndicatorColor
        // queries it anew on every call.
        updateIndicatorColor();
    }

    /**
     * Attribute setter
     */
    public void setAnimationDuration(int animationDuration) {
        // In type 0 the value goes to inherited state rather than to items; either way it is
        // stored for later.
        if (moveType == 0) {
            B = animationDuration;
        } else {
            for (VTabItem tabItem : tabItems) {
                tabItem.setAnimationDuration(animationDuration);
            }
        }
        this.animationDuration = animationDuration;
    }

    public void setAnimationType(int type) {
        // In type 0 the value is only stored, to be passed to items if setMoveType(1) is called
        // later.
        if (moveType != 0) {
            for (VTabItem tabItem : tabItems) {
                tabItem.setAnimType(type);
            }
        }
        animationType = type;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        // Recomputes the color only when the flag actually changes.
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            updateIndicatorColor();
        }
    }

    public void setFontScaleLevel(int level) {
        fontScaleLevel = level;
        for (VTabItem tabItem : tabItems) {
            tabItem.setFontScale(context, fontScaleLevel);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // Type 0 tints the base indicator; any other type sets each tracked item's line color.
        if (moveType == 0) {
            setSelectedTabIndicatorColor(color);
        } else {
            for (VTabItem tabItem : tabItems) {
                tabItem.setIndicatorColor(color);
            }
        }
    }

    public void setIndicatorHeight(int height) {
        if (moveType == 0) {
            setSelectedTabIndicatorHeight(height);
        } else {
            for (VTabItem tabItem : tabItems) {
                tabItem.setIndicatorHeight(height);
            }
        }
    }

    public void setIndicatorOffsetY(int offsetY) {
        // Type 0 writes inherited state and requests a layout so the base indicator is
        // repositioned.
        if (moveType == 0) {
            U = offsetY;
            requestLayout();
        } else {
            for (VTabItem tabItem : tabItems) {
                tabItem.setIndicatorOffsetY(offsetY);
            }
        }
    }

    public void setMoveType(int type) {
        if (moveType != type) {
            moveType = type;
            int tabCount = getTabCount();
            if (type == 1) {
                // Hides the base indicator, since each item now draws its own line.
                setSelectedTabIndicatorHeight(0);
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = getTabAt(i);
                    if (tab != null) {
                        // Converts only tabs present at this call; each gets a fresh item carrying
                        // the tab's text and the stored animation type.
                        VTabItem vTabItem = (VTabItem) LayoutInflater.from(context).inflate(Layouts.minelin_tab_layout_item, null);
                        vTabItem.textView.setText(tab.getText());
                        vTabItem.setAnimType(animationType);
                        tab.setCustomView(vTabItem);
                        tabItems.add(vTabItem);
                    }
                }
            } else {
                // Any type other than 1 takes this branch, copying each item's text back to its
                // tab before removing the custom view.
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = getTabAt(i);
                    if (tab != null) {
                        View customView = tab.getCustomView();
                        if (customView instanceof VTabItem) {
                            VTabItem vTabItem = (VTabItem) customView;
                            tab.setText(vTabItem.textView.getText());
                            tab.setCustomView(null);
                            tabItems.remove(vTabItem);
                        }
                    }
                }
            }
        }
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setSelectTab(int position) {
        int tabCount = getTabCount();
        // Out-of-range positions such as -1 or the tab count are ignored.
        if (position >= 0 && position < tabCount) {
            TabLayout.Tab tab = getTabAt(position);
            if (tab != null) {
                selectTab(tab);
            }
        }
    }

    public void setTabItemColors(ColorStateList colors) {
        // Type 0 sets the base tab text colors; any other type hands the list to every tracked
        // item.
        if (moveType == 0) {
            setTabTextColors(colors);
        } else {
            for (VTabItem tabItem : tabItems) {
                tabItem.setColors(colors);
            }
        }
        // The selected and normal colors from the list are also stored in inherited fields, with
        // the resource colors used when the list has no entry for that state.
        a0 = colors.getColorForState(ENABLED_SELECTED_STATE_SET, ContextCompat.getColor(context, Colors.minelin_tab_layout_item_select_color));
        b0 = colors.getColorForState(ENABLED_STATE_SET, ContextCompat.getColor(context, Colors.minelin_tab_layout_item_normal_color));
    }
}
