package app.tabs.anim;

import androidx.compose.foundation.lazy.layout.E_2;
import androidx.compose.runtime.W0_2;
import androidx.compose.runtime.b1_2;
import androidx.recyclerview.widget.I_2;
import androidx.viewpager2.widget.ViewPager2;

import checks.Requirements;


import app.tabindicator.TabSelectionListener;

import ranges.IndexRange;


import java.util.ArrayList;

/**
 * Links a tab layout with a {@link ViewPager2}.
 *
 * <p>
 * The same fields also back {@link #dispatchPointer}, {@link #getTabCount()}, {@link #getPageCount()} and
 * {@link #setScrollPosition(int, int)}, which read them as other types.
 */
public final class TabLayoutMediator {
    /**
     * attach() uses this as its attached flag; dispatchPointer reuses it as a re-entrancy guard
     * that is true only while a dispatch runs.
     */
    public boolean attached;
    public Object tabLayout;
    public Object adapter;
    public Object viewPager;

    /**
     * Called back for each tab created.
     */
    public Object configurator;

    /**
     * Creates, but does not attach, a TabLayoutMediator.
     *
     * @param tabLayout The tab layout the mediator will manage
     * @param viewPager The ViewPager2 the mediator will manage
     * @param configurator Called back for each Tab created
     */
    public TabLayoutMediator(TabLayoutInternal tabLayout, ViewPager2 viewPager, TabSelectedListener configurator) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.configurator = configurator;
    }

    public TabLayoutMediator() {
        super();
    }

    /**
     * Link the tab layout and the ViewPager2 together. Must be called after ViewPager2 has an adapter set, and only
     * once for one TabLayoutMediator.
     */
    public void attach() {
        TabLayoutInternal tabLayout = (TabLayoutInternal) this.tabLayout;
        ViewPager2 viewPager = (ViewPager2) this.viewPager;
        // Checked before the adapter lookup, so a second attach fails without registering the
        // callbacks twice.
        if (attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        adapter= viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "TabLayoutMediator attached before ViewPager2 has an " + "adapter");
        }

        // Set only after the adapter check, so an attach that threw on a missing adapter can be
        // retried.
        attached = true;

        // Add our page change callback to the ViewPager
        TabPageChangeListener pageChangeListener = new TabPageChangeListener(tabLayout);
        ((ArrayList) viewPager.c.b).add(pageChangeListener);

        // Now we'll add a tab selected listener to set ViewPager's current item
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(viewPager,2));

        // Register an observer on the pager adapter
        TabAdapterObserver dataSetObserver =
                new TabAdapterObserver(0,this);
        ((I_2) adapter).u(dataSetObserver);

        // Populate the tabs, then match the scroll position to the ViewPager's current item
        populateTabs();
        // Runs after populateTabs so the tab for the current item exists; offset 0 puts the
        // indicator exactly on it.
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true,true);
    }

    public int getTabCount() {
        return ((W0_2)this.tabLayout).I();
    }

    public int getPageCount() {
        return ((W0_2)this.viewPager).I();
    }

    public void populateTabs() {
        TabLayoutInternal tabLayout=(TabLayoutInternal)this.tabLayout;
        tabLayout.setupTabsFromAdapter();
        I_2 adapter = (I_2) this.adapter;
        // With no adapter, only setupTabsFromAdapter runs and no tabs are added.
        if (adapter != null) {
            int adapterCount = adapter.c();
            for (int i = 0; i < adapterCount; i++) {
                Tab tab = tabLayout.createTab();
                ((TabSelectedListener)this.configurator).onTabSelected(tab, i);
                tabLayout.addTab(tab,false);
            }
            // Make sure we reflect the currently set ViewPager item
            if (adapterCount > 0) {
                // Clamps the pager's item to the last tab. For example, current item 7 with 5 tabs
                // selects tab 4. The adapterCount > 0 check keeps lastTab from being -1.
                int lastTab=tabLayout.getTabCount()-1;
                int currItem = Math.min(((ViewPager2) this.viewPager).getCurrentItem(), lastTab);
                // Skipped when that tab is already selected, so repopulating does not fire a
                // redundant selection.
                if (currItem != tabLayout.getSelectedTabPosition()) {
                    tabLayout.selectTab(tabLayout.getTabAt(currItem),tabLayout.smoothScrollEnabled);
                }
            }
        }
    }

    public void setScrollPosition(int position, int positionOffsetPixels) {
        // Negative positions are reported through Requirements.fail.
        if (!(((float) position) >= 0.0f)) {
            Requirements.fail("Index should be non-negative (" + position + ")");
        }
        ((W0_2)this.tabLayout).K(position);
        E_2 helper = (E_2) this.adapter;
        // helper.b and the published range change only when the position moves.
        if (position != helper.b) {
            helper.b = position;
            // Range of nearby indices around the current 30-item slot
            int bucketStart = (position / 30) * 30;
            IndexRange range = com.bumptech.glide.c_2.S(Math.max(bucketStart - 100, 0), bucketStart + 130);
            ((b1_2)helper.a).setValue(range);
        }
        ((W0_2)this.viewPager).K(positionOffsetPixels);
    }

}
