package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompatHelper;


import java.util.WeakHashMap;

/**
 * Records where a child was laid out and reapplies an offset from that spot after each layout.
 */
public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
    public OffsetHelper offsetHelper;

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout,
                                 View child, int layoutDirection) {
        layoutChild(coordinatorLayout, child, layoutDirection);

        // The helper is created on the first layout and stays bound to that child.
        if (this.offsetHelper == null) {
            this.offsetHelper = new OffsetHelper(child);
        }
        // Remember where the child was laid out
        OffsetHelper helper = this.offsetHelper;
        View view = (View) helper.target;
        // index holds the laid-out top and level holds the laid-out left.
        helper.index = view.getTop();
        helper.level = view.getLeft();

        // Apply a zero offset relative to the remembered position
        OffsetHelper current = this.offsetHelper;
        View target = (View) current.target;
        // The position was just recorded, so both offsets here come out as zero, e.g. top 40 minus
        // stored 40.
        int topOffset = 0 - (target.getTop() - current.index);
        WeakHashMap weakHashMap = ViewCompatHelper.a;
        target.offsetTopAndBottom(topOffset);
        target.offsetLeftAndRight(0 - (target.getLeft() - current.level));
        return true;
    }

    /**
     * Lays the child out through the parent {@link CoordinatorLayout}.
     *
     * @param parent The parent {@link CoordinatorLayout}
     * @param child  The child to layout
     * @param layoutDirection The current layout direction of the parent.
     */
    public void layoutChild(CoordinatorLayout parent, View child,
                            int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
