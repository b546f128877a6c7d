/*
 * Drives a blur indicator from ViewPager2 scrolling: onPageScrolled maps the swipe distance to an
 * offset between two tabs' entries in state.tabOffsets, clamps it, and passes it to BlurUtils.p
 * and the theme activity's onBlurAlpha. It shares TabIndicatorState with TabSelectedListener,
 * which handles the jumps of more than one tab that this callback skips. tabOffsets needs an entry
 * for every tab position, and tabWidth must be nonzero before scrolling.
 */
package app.tabindicator;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.tabs.VTabLayout;

public final class IndicatorPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final TabIndicatorState state;
    public final VTabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final View indicatorView;

    public IndicatorPageChangeCallback(TabIndicatorState state, VTabLayout tabLayout, ViewPager2 viewPager, View indicatorView) {
        this.state = state;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The selected tab, not the page, is the reference; a position below it means a leftward
        // swipe.
        int oldPosition = tabLayout.getSelectedTabPosition();

        if(Math.abs(position - oldPosition) > 1) { // 跨度大于1的直接跳过
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("TabLayoutAnimationUtils", "跨度超过1的tab点击");
            }
            return;
        }

        // 向左滑动
        boolean isToLeft = position < oldPosition;
        // 目标tab：向左时为当前选中tab，向右时为下一个tab（最后一个tab时为自身）
        int newTarget = isToLeft ? oldPosition
                : (position == state.tabOffsets.size() - 1) ? position
                : position + 1;


        // needsWidthUpdate is a boxed Boolean, so it must be non-null before the first scroll.
        if(state.needsWidthUpdate) {
            state.viewWidth = viewPager.getWidth();
        }

        if (isToLeft) {
            state.maxOffset = Math.max(state.tabOffsets.get(position), state.tabOffsets.get(oldPosition));
            state.minOffset = Math.min(state.tabOffsets.get(position), state.tabOffsets.get(oldPosition));

            // The percentage form reduces to (max - min) / tabWidth * covered + min, where covered
            // is viewWidth - positionOffsetPixels capped at tabWidth; offsets 0 and 40, tabWidth
            // 200 and 50 px covered give 10.
            state.currentOffset = (state.maxOffset - state.minOffset) * 100f / state.tabWidth;
            state.currentOffset =  state.currentOffset / 100f * ( (state.viewWidth - positionOffsetPixels) > state.tabWidth ?
                    state.tabWidth : (state.viewWidth - positionOffsetPixels)) + state.minOffset;

            // 起点tab偏移值较小时，从起点值开始插值
            if (state.tabOffsets.get(position) < state.tabOffsets.get(oldPosition)) {
                state.currentOffset = state.maxOffset;
                if (positionOffsetPixels <= state.tabWidth) {
                    // When the entry at position is the smaller one, the value instead climbs from
                    // that entry using positionOffsetPixels, and only while that is within
                    // tabWidth; beyond it the value stays at maxOffset.
                    state.currentOffset = (state.currentOffset - state.minOffset) / state.tabWidth * positionOffsetPixels + state.tabOffsets.get(position);
                }
            }
        } else {
            state.maxOffset = Math.max(state.tabOffsets.get(position), state.tabOffsets.get(newTarget));
            state.minOffset = Math.min(state.tabOffsets.get(position), state.tabOffsets.get(newTarget));

            state.currentOffset = (state.maxOffset - state.minOffset) * 100f / state.tabWidth;
            // Rightward swipe uses the same scaling, with positionOffsetPixels as the covered
            // distance, capped at tabWidth.
            state.currentOffset = state.currentOffset / 100f * ( (positionOffsetPixels > state.tabWidth ? state.tabWidth : positionOffsetPixels)) + state.minOffset;

            // 目标tab偏移值较小时，从目标值开始插值
            if (state.tabOffsets.get(position) > state.tabOffsets.get(newTarget)) {
                state.currentOffset = state.maxOffset;
                if (state.viewWidth - positionOffsetPixels <= state.tabWidth) {
                    // When the target's entry is smaller, the value climbs from it using the
                    // remaining distance viewWidth - positionOffsetPixels, only once that is
                    // within tabWidth.
                    state.currentOffset = (state.currentOffset - state.minOffset) / state.tabWidth * (state.viewWidth - positionOffsetPixels) + state.tabOffsets.get(newTarget);
                }
            }
        }

        // Clamping keeps the value between the two tab offsets whichever branch produced it.
        state.currentOffset = Math.max(Math.min(state.currentOffset, state.maxOffset), state.minOffset);
        BlurUtils.p(indicatorView, state.currentOffset);
        if (state.themeActivity != null) {
            state.themeActivity.onBlurAlpha(state.currentOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }
}
