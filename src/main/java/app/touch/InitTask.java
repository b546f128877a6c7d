/*
 * Sets up the touch operation activity once its inputs are ready: the constructor values are
 * copied into activity fields, the toolbar, pager and header are bound, and a list of TouchItem
 * pages is built and handed to a GuidePagerAdapter. Which pages appear depends on headwear status,
 * long-press and tab support, and touchOperation. A TabLayoutMediator then ties the pager to
 * tabLayout. tabLayout is used but not looked up here, so it must already be set on the activity,
 * and config must carry a non-null feature.
 */
package app.touch;

import androidx.viewpager2.widget.ViewPager2;

import app.callbacks.EarStatusCallback;
import app.compat.ViewUtils;
import app.delegate.ClickDispatcher;
import logging.LogHelper;
import app.tabs.anim.TabLayoutMediator;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.touch.TouchOperationActivity;
import com.vivo.ui.base.widget.TwsTitleView;

import java.util.ArrayList;

import kotlin.collections.ArrayShortcuts;

public final class InitTask implements Runnable {
    public final TouchOperationActivity activity;
    public final int productId;
    public final int earbudModel;
    public final boolean pressSupported;
    public final boolean slideSupported;
    public final int touchOperation;
    public final ArrayList entries;
    public final TwsConfig.TwsConfigBean config;

    public InitTask(TouchOperationActivity activity, int productId, int earbudModel, boolean pressSupported, boolean slideSupported, int touchOperation, ArrayList entries, TwsConfig.TwsConfigBean config) {
        this.activity = activity;
        this.productId = productId;
        this.earbudModel = earbudModel;
        this.pressSupported = pressSupported;
        this.slideSupported = slideSupported;
        this.touchOperation = touchOperation;
        this.entries = entries;
        this.config = config;
    }

    public final void run() {
        TouchItem item;
        int tapAdjustVolume = config.getFeature().getTapAdjustVolume();
        TouchOperationActivity it = activity;
        // Defaults to false when the launching intent has no dongleConnect extra.
        boolean dongleConnect = it.getIntent().getBooleanExtra("dongleConnect", false);
        // Constructor values land in fields with other names: productId goes to tabCount,
        // earbudModel to supportOperationButton, pressSupported to overScrollEnabled,
        // slideSupported to longPressSupported, tapAdjustVolume to scrollState and the
        // dongleConnect extra to scrolling.
        it.tabCount = productId;
        it.supportOperationButton = earbudModel;
        it.overScrollEnabled = pressSupported;
        it.longPressSupported = slideSupported;
        it.touchOperation = touchOperation;
        it.pageList = entries;
        it.scrollState = tapAdjustVolume;
        it.scrolling = dongleConnect;
        it.toolbar = (VToolbar) it.findViewById(2131363415);
        it.toolbar.setTitle(it.getString(2131822525));
        ViewUtils.setToolbarTitleStyle(it.toolbar);
        it.toolbar.setNavigationIcon(3859);
        it.toolbar.setNavigationOnClickListener(new ClickDispatcher(10, it));
        it.viewPager = (ViewPager2) it.findViewById(2131363421);
        it.headerView = it.findViewById(2131363723);
        it.tabLayout.addOnTabSelectedListener(it);
        // Keeps one page on each side of the current one alive in the pager.
        it.viewPager.setOffscreenPageLimit(1);
        ((NestedScrollLayout3) it.findViewById(2131362818)).setIsViewPager(true);
        it.tabTitleList = new ArrayList<>();
        String secondEntry = null;
        // firstEntry and secondEntry stay null when pageList is null or too short. For example, a
        // one-element list gives only firstEntry, so long-press and slide pages get a null
        // summary.
        String firstEntry = (it.pageList == null || it.pageList.size() <= 0) ? null : (String) it.pageList.get(0);
        if (it.pageList != null && it.pageList.size() > 1) {
            secondEntry = (String) it.pageList.get(1);
        }
        // Measured before the tab layout and header may be hidden below, so every item gets their
        // current measured heights plus the toolbar height.
        int measuredHeight = it.tabLayout.getMeasuredHeight() + it.headerView.getMeasuredHeight() + TwsTitleView.toolbarMeasureHeight;
        // The tabbed layout needs a non-headwear device plus long-press or tab support; otherwise
        // a single page is shown.
        boolean hasTabs = it.isSupportLongPress() || it.isSupportTab();
        if (!it.isHeadwearEarphone() && hasTabs) {
            // A touchOperation of 3 or 4 makes the first tab a press page, PRESS_TRIPLE for 4. Any
            // other value makes it a touch page whose title depends on
            // isNewerThanDpd2523(tabCount).
            if (ArrayShortcuts.i0(new Integer[]{3, 4}).contains(Integer.valueOf(it.touchOperation))) {
                LogHelper.appendAndLog(new StringBuilder("isSupportPress mTouchOperation == "), it.touchOperation, "TouchOperationActivity");
                if (it.touchOperation == 4) {
                    it.tabTitleList.add(new TouchItem(it.getString(2131822524), TouchType.PRESS_TRIPLE, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
                } else {
                    it.tabTitleList.add(new TouchItem(it.getString(2131822524), TouchType.PRESS, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
                }
            } else {
                int currentTouchTitle = EarbudModels.isNewerThanDpd2523(it.tabCount) ? 2131822530 : 2131822529;
                if (it.isSupportTripleTouch()) {
                    it.tabTitleList.add(new TouchItem(it.getString(currentTouchTitle), TouchType.TOUCH_TRIPLE, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
                } else {
                    it.tabTitleList.add(new TouchItem(it.getString(currentTouchTitle), TouchType.TOUCH, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
                }
            }
            // Long-press and slide pages both take secondEntry. For example, touchOperation 4 with
            // long press but no tab support yields PRESS_TRIPLE, then LONG_PRESS.
            if (it.isSupportLongPress()) {
                it.tabTitleList.add(new TouchItem(it.getString(2131822518), TouchType.LONG_PRESS, secondEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
            }
            if (it.isSupportTab()) {
                it.tabTitleList.add(new TouchItem(it.getString(2131822527), TouchType.SLIDE, secondEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
            }
        } else {
            // 8 is View.GONE, so the tab strip and header take no space in single-page mode.
            it.tabLayout.setVisibility(8);
            it.headerView.setVisibility(8);
            if (it.isHeadwearEarphone()) {
                item = new TouchItem(it.getString(2131822529), TouchType.HEAD_BUTTON, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState);
                // Only the head-button page receives the dongle flag, and it is set after
                // construction because the constructor has no parameter for it.
                item.dongleConnect = it.scrolling;
                it.tabTitleList.add(item);
            } else {
                if (it.isSupportTripleTouch()) {
                    it.tabTitleList.add(new TouchItem(it.getString(2131822529), TouchType.TOUCH_TRIPLE, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
                } else {
                    it.tabTitleList.add(new TouchItem(it.getString(2131822529), TouchType.TOUCH, firstEntry, it.overScrollEnabled, it.longPressSupported, it.supportOperationButton, it.tabCount, measuredHeight, it.highlightType, it.scrollState));
                }
                // Swiping is turned off for the single touch page.
                it.viewPager.setUserInputEnabled(false);
            }
        }
        if (!(it.tabTitleList == null || it.tabTitleList.isEmpty())) {
            // touchOperation is not a constructor parameter, so it is stamped onto every built
            // page here.
            for (Object element : it.tabTitleList) {
                ((TouchItem) element).touchOperation = it.touchOperation;
            }
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter(it);
        adapter.setContext(it);
        adapter.setItems(it.tabTitleList);
        it.viewPager.setAdapter(adapter);
        // Tabs are bound to the pager only after the adapter holds the built list.
        new TabLayoutMediator(it.tabLayout, it.viewPager, new EarStatusCallback(13, it)).attach();
    }
}
