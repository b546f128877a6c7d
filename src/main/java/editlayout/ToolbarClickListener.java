/*
 * Forwards a click to one of the toolbar's views. When the toolbar's Q flag is true it calls
 * performClick on field n0, otherwise on field B, and a null target means the click does nothing.
 * The view passed to onClick is not used.
 */
package editlayout;

import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.toolbar.VToolbar;

public final class ToolbarClickListener implements View.OnClickListener {
    public final VToolbar toolbar;

    public ToolbarClickListener(VToolbar vToolbar) {
        this.toolbar = vToolbar;
    }

    @Override
    public void onClick(View view) {
        if (this.toolbar.Q) {
            View view2 = this.toolbar.n0;
            PathInterpolator pathInterpolator = WidgetViewUtils.a_4;
            if (view2 != null) {
                view2.performClick();
                return;
            }
            return;
        }
        View view3 = this.toolbar.B;
        PathInterpolator pathInterpolator2 = WidgetViewUtils.a_4;
        if (view3 != null) {
            view3.performClick();
        }
    }
}
