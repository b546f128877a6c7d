/*
 * Forwards ViewPager2 page events to a TabLayoutInternal held weakly, and drops every event once
 * that layout is gone. It tracks the current and previous scroll states. These decide whether
 * scrolling moves the text and indicator, and whether selecting a page animates the indicator.
 */
package app.tabs.anim;

import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

public final class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public int currentState;
    public boolean dragging = false;
    public int previousState;
    public final WeakReference<TabLayoutInternal> tabLayoutRef;

    public TabPageChangeListener(TabLayoutInternal tabLayoutInternal) {
        this.tabLayoutRef = new WeakReference<>(tabLayoutInternal);
        this.currentState = 0;
        this.previousState = 0;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabLayoutInternal tabLayoutInternal = (TabLayoutInternal) this.tabLayoutRef.get();
        if (tabLayoutInternal != null) {
            int state = this.currentState;
            boolean updateIndicator = true;
            // ViewPager2 states are 0 idle, 1 dragging and 2 settling. While settling, text
            // follows only if a drag came just before. The indicator is held back only when
            // settling came straight from idle.
            boolean updateText = state != 2 || this.previousState == 1;
            if (state == 2 && this.previousState == 0) {
                updateIndicator = false;
            }
            boolean wasDragging = this.dragging;
            tabLayoutInternal.setScrollPosition(position, positionOffset, updateText, updateIndicator);
            // Written after setScrollPosition, using the dragging flag read before that call.
            tabLayoutInternal.userDragging = wasDragging;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayoutInternal tabLayoutInternal = (TabLayoutInternal) this.tabLayoutRef.get();
        // Ignores positions that are already selected or past the tab count.
        if (tabLayoutInternal != null && tabLayoutInternal.getSelectedTabPosition() != position && position < tabLayoutInternal.getTabCount()) {
            int state = this.currentState;
            boolean updateIndicator = true;
            // The selection moves the indicator only when idle, or when settling began from idle.
            if (state != 0 && (state != 2 || this.previousState != 0)) {
                updateIndicator = false;
            }
            tabLayoutInternal.selectTab(tabLayoutInternal.getTabAt(position), updateIndicator);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Updated before forwarding, so the next onPageScrolled sees the new drag state.
        this.dragging = state == 1;
        TabLayoutInternal tabLayoutInternal = (TabLayoutInternal) this.tabLayoutRef.get();
        if (tabLayoutInternal != null) {
            tabLayoutInternal.onScrollStateChanged(state);
        }
        // The states shift only after forwarding, so onScrollStateChanged runs before this
        // listener's own states change.
        this.previousState = this.currentState;
        this.currentState = state;
    }
}
