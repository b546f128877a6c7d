package app.caltavo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.BaseScrollListener;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.recyclerview.VRecyclerView;


/**
 * One-shot listener that waits for a scroll to stop and then highlights the stored position.
 */
public final class ScrollStateListener extends BaseScrollListener {
    public final int position;
    public final VRecyclerView recyclerView;

    public ScrollStateListener(VRecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        this.position = position;
    }

    @Override
    public final void a(RecyclerView view, int newState) {
        WidgetLogUtils.h("VRecyclerView", "onScrollStateChanged: newState = " + newState);
        // Only newState 0 ends the wait.
        if (newState != 0) {
            return;
        }
        VRecyclerView owner = this.recyclerView;
        // It removes itself first, so the highlight runs once per listener.
        owner.removeOnScrollListener(this);
        owner.highlightItem(this.position);
    }
}
