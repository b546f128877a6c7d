package indicator;

import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.tabs.VTabLayout;

import tabs.TabItemView;

/**
 * Places the selected-tab indicator: under the tab's label, or across the whole tab when the
 * layout asks for a full-width indicator. The elastic subclass stands for animation mode 1.
 */
public class TabIndicatorInterpolator {
    // the value the layout passes in (10)
    public final int type;

    public TabIndicatorInterpolator(int type) {
        this.type = type;
    }

    /**
     * A missing tab gives empty bounds. A label still scaling is sized by scale; a scale of -1
     * keeps the label's own width.
     */
    public static RectF calculateIndicatorBounds(VTabLayout tabLayout, View tab, float scale) {
        if (tab == null) {
            return new RectF();
        }
        if (!tabLayout.mIsSelectedTabIndicatorFullWidth && tab instanceof TabItemView) {
            TextView label = ((TabItemView) tab).getTextView();
            if (label != null && label.getWidth() > 0) {
                float width = scale > 0.0f ? label.getWidth() * scale : label.getWidth();
                float center = (tab.getLeft() + tab.getRight()) / 2.0f;
                return new RectF(center - width / 2.0f, tab.getTop(), center + width / 2.0f, tab.getBottom());
            }
        }
        return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }
}
