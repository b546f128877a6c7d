package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;

import com.torviria.widget.toolbar.VToolbar;

import app.grid.ResponsiveState;
import menu.ActionViewHost;
import toolbar.ToolbarMenuItem;

/**
 * The inner bar of a VToolbar: holds the navigation button, and while a menu item's action view
 * is expanded shows that view in place of its other children.
 */
public class VToolbarInternal extends FrameLayout implements ActionViewHost {
    /** The navigation button. */
    public ImageButton b;
    /** Screen and window state the menu views lay out by. */
    public ResponsiveState C0;
    /** Told when a menu item is clicked. */
    public MenuItemClickListener W;
    /** The action view shown now, or null. */
    private View expandedView;
    /** The children hidden while the action view is shown. */
    private final ArrayList<View> hiddenChildren = new ArrayList<>();
    /** The spacing between the collapsing controls, in px, or null for the default. */
    private int[] expandCollapseLayoutInterval;

    public VToolbarInternal(Context context) {
        super(context);
    }

    public VToolbarInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The toolbar that holds this bar, or null while it sits elsewhere. */
    public VToolbar getVToolbar() {
        ViewParent parent = getParent();
        return parent instanceof VToolbar ? (VToolbar) parent : null;
    }

    /** Sets the spacing between the collapsing controls and lays the bar out again. */
    public void setExpandCollapseLayoutInterval(int[] collapseLayoutInterval) {
        expandCollapseLayoutInterval = collapseLayoutInterval;
        requestLayout();
    }

    /** Whether the bar lays out for a wide window: a medium or large grid (4 or more layout columns). */
    public boolean isWideMode() {
        return C0 != null && C0.gridSystem != null && C0.gridSystem.layout >= 4;
    }

    @Override
    public void showActionView(ToolbarMenuItem item) {
        View view = item.getActionView();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != this) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            addView(view);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != view && child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
                hiddenChildren.add(child);
            }
        }
        expandedView = view;
        requestLayout();
    }

    @Override
    public void hideActionView(ToolbarMenuItem item) {
        View view = expandedView;
        if (view == null) {
            return;
        }
        removeView(view);
        expandedView = null;
        for (int i = 0; i < hiddenChildren.size(); i++) {
            hiddenChildren.get(i).setVisibility(View.VISIBLE);
        }
        hiddenChildren.clear();
        requestLayout();
    }
}
