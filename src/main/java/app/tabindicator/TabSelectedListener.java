/*
 * Handles tab selections that jump more than one tab, which IndicatorPageChangeCallback ignores:
 * it takes the largest tabOffsets entry across the jumped range and sends it straight to the blur
 * view and the theme activity. Selecting an adjacent tab does nothing here.
 */
package app.tabindicator;

import android.view.View;

import app.tabs.anim.Tab;
import app.tabs.anim.TabEventListener;

import com.torviria.core.utils.BlurUtils;
import com.torviria.widget.tabs.VTabLayout;

public final class TabSelectedListener implements TabEventListener {
    public final TabIndicatorState state;
    public final VTabLayout tabLayout;
    public final View indicatorView;

    public TabSelectedListener(TabIndicatorState state, VTabLayout tabLayout, View indicatorView) {
        this.state = state;
        this.tabLayout = tabLayout;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onTabSelected(Tab tab) {
        int newPosition = tab.position;
        // If the layout already reports newPosition as selected, the span is zero and nothing
        // happens.
        int oldPosition = tabLayout.getSelectedTabPosition();

        // 仅处理跨度超过1的跳跃式选择
        if (Math.abs(newPosition - oldPosition) > 1) {
            int right = Math.max(newPosition, oldPosition);
            int left = Math.min(newPosition, oldPosition);

            // Starting at 0 keeps the result at least 0; selecting tab 3 from 0 with offsets 0,
            // 20, 60, 10 scans all four and uses 60.
            float maxOffset = 0;
            for (int i = left; i <= right; i++) {
                float offset = state.tabOffsets.get(i);
                if (offset > maxOffset) {
                    maxOffset = offset;
                }
            }
            state.maxOffset = maxOffset;
            BlurUtils.p(indicatorView, maxOffset);
            if (state.themeActivity != null) {
                state.themeActivity.onBlurAlpha(state.maxOffset);
            }
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        // 留空用于未选中处理
    }
}
