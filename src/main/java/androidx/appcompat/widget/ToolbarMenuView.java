package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import menu.ToolbarMenuPresenter;
import toolbar.ToolbarMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu row of a toolbar: shows the menu items as its children, keeps the items that are not
 * shown (getStoreViews), and tracks the item whose action view is expanded (d). While e is set,
 * changes of the items are not laid out at once; f records that one came in meanwhile.
 */
public class ToolbarMenuView extends LinearLayout {
    /** Whether the action views of the items save their state with their parent. */
    public boolean a;
    /** The item whose action view is expanded, or null. */
    public ToolbarMenuItem d;
    /** Set while item changes are held back. */
    public boolean e;
    /** Set when an item changed while changes were held back. */
    public boolean f;
    /** The row whose shown items are counted; this row itself. */
    public ToolbarMenuView shownCountRow;
    /** The presenter that expands and collapses the action views. */
    public ToolbarMenuPresenter menuPresenter;
    private final ArrayList<ToolbarMenuItem> storeViews = new ArrayList<>();
    private int menuShowCount;

    public ToolbarMenuView(Context context) {
        super(context);
        this.shownCountRow = this;
    }

    public ToolbarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shownCountRow = this;
    }

    public ToolbarMenuPresenter getMenuPresenter() {
        return menuPresenter;
    }

    /** The items kept by this row that are not among its children. */
    public List<ToolbarMenuItem> getStoreViews() {
        return storeViews;
    }

    /** How many children are shown now. */
    public int getCurrentMenuShowCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    /** Records the number of shown items and lays the row out again when it changed. */
    public void h(int count) {
        if (menuShowCount != count) {
            menuShowCount = count;
            requestLayout();
        }
    }

    /** An item changed: lays the row out, or only notes the change while changes are held back. */
    public void g() {
        if (e) {
            f = true;
            return;
        }
        requestLayout();
    }

    /** Stops holding changes back, and lays out the one that came in meanwhile. */
    public void l() {
        e = false;
        if (f) {
            f = false;
            g();
        }
    }
}
