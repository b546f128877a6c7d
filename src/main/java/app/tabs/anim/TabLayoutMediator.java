package app.tabs.anim;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;



import app.tabindicator.TabSelectionListener;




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
        viewPager.registerOnPageChangeCallback(pageChangeListener);

        // Now we'll add a tab selected listener to set ViewPager's current item
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(viewPager,2));

        // Register an observer on the pager adapter
        TabAdapterObserver dataSetObserver =
                new TabAdapterObserver(0,this);
        ((RecyclerView.Adapter) adapter).registerAdapterDataObserver(dataSetObserver);

        // Populate the tabs, then match the scroll position to the ViewPager's current item
        populateTabs();
        // Runs after populateTabs so the tab for the current item exists; offset 0 puts the
        // indicator exactly on it.
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true,true);
    }

    public void populateTabs() {
        TabLayoutInternal tabLayout=(TabLayoutInternal)this.tabLayout;
        tabLayout.setupTabsFromAdapter();
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) this.adapter;
        // With no adapter, only setupTabsFromAdapter runs and no tabs are added.
        if (adapter != null) {
            int adapterCount = adapter.getItemCount();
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

}
