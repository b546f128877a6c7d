package app.caltavo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.recyclerview.VRecyclerView;

/**
 * Runnable bound to one VRecyclerView. Kind 0 repeats the layout step with -2 and nulls. Any other
 * kind puts the saved background back on the highlighted child.
 */
public final class RecyclerLayoutRunnable implements Runnable {
    // kind 0 re-runs the layout update, otherwise the stored background is set on the child view
    public final int kind;
    public final VRecyclerView recyclerView;

    public RecyclerLayoutRunnable(VRecyclerView vRecyclerView, int i) {
        this.kind = i;
        this.recyclerView = vRecyclerView;
    }

    @Override
    public final void run() {
        int i = this.kind;
        VRecyclerView vRecyclerView = this.recyclerView;
        switch (i) {
            case 0:
                WidgetLogUtils.b("VRecyclerView", "onLayout filterBreakPoint");
                vRecyclerView.onConfigurationChanged2(-2, null, null);
                return;
            default:
                View view = vRecyclerView.highlightedChild;
                Drawable drawable = vRecyclerView.previousHighlightBackground;
                PathInterpolator pathInterpolator = WidgetViewUtils.a_4;
                // With no child view there is nothing to update. A null saved background clears it.
                if (view != null) {
                    view.setBackground(drawable);
                    return;
                }
                return;
        }
    }
}
