/*
 * Activity that needs a Bluetooth device from its launch intent, either as a parcelable "device"
 * extra or, when "fromSkill" is set, resolved from an address string, and finishes when none is
 * found. Once the device is known it styles the tab layout and hands an ActionDispatcher task to
 * the shared executor. Selecting a tab moves the pager and swaps saved scroll offsets between
 * positions 0 and 2, or hands that work to an OffsetHelper while over-scroll is active.
 * touchScrollY, slideScrollY, scrollTop and lastTabSelected carry this state between calls, and
 * the is* predicates classify the touchOperation code.
 */
package com.vivo.tws.touch;

import logging.LogHelper;

import behavior.OffsetHelper;

import app.tabs.anim.TabEventListener;
import app.tabs.anim.Tab;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ui.base.widget.TwsBaseActivity;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.BluetoothAdapterHolder;

import app.earbud3.EarUtils;

import app.menu.ActionDispatcher;

import app.concurrent.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;

import app.theme6.ThemeHelperHolder;

import app.compat.ViewUtils;
import app.compat.ResUtils;

import logutil.TwsLogUtils;

public class TouchOperationActivity
        extends TwsBaseActivity
        implements TabEventListener
{
    public static final int DEFAULT_POSITION = 0;
    public ArrayList pageList;
    public ArrayList tabTitleList;
    public BluetoothDevice bluetoothDevice;
    public int tabCount;
    public boolean scrolling;
    /**
     * Scroll offset saved when tab 2 is selected, so it holds the offset of the page being left;
     * it is restored when tab 0 is selected again.
     */
    public float touchScrollY = 0.0F;
    /**
     * Scroll offset saved when tab 0 is selected, and restored when tab 2 is selected.
     */
    public float slideScrollY = 0.0F;
    /**
     * Mirrors the last value given to onScrollTopCalculated.
     */
    public float scrollTop = 0.0F;
    public int touchOperation;
    public boolean longPressSupported;
    public int supportOperationButton;
    public boolean overScrollEnabled;
    public int highlightType;
    public ViewPager2 viewPager;
    public int scrollState;
    /**
     * Stays -1 until the first selection, and is then passed to OffsetHelper as the previous
     * position.
     */
    public int lastTabSelected = -1;
    public VTabLayout tabLayout;
    public View headerView;

    public VToolbar toolbar;

    /**
     * Left empty, because every step of switching tabs runs in onTabSelected.
     */
    @Override
    public final void onTabUnselected(Tab tab) { }

    @Override
    public final void onTabSelected(Tab tab) {
        LogHelper.appendAndLog(
                new StringBuilder("onTabSelected , tab.getPosition() == "), tab.position, "TouchOperationActivity");
        ViewPager2 pager = this.viewPager;
        // The pager is checked for null, so a selection that arrives before it is set still
        // updates the scroll state.
        if (pager != null) {
            pager.setCurrentItem(tab.position);
        }
        int position = tab.position;
        int lastPosition = this.lastTabSelected;
        TwsLogUtils.logDebug("TouchOperationActivity", "amendScrollTop: position=" +
                position + ",lastPosition=" + lastPosition);
        // During over-scroll, the new and old positions go to an OffsetHelper instead of swapping
        // offsets at once.
        if (isInOverScroll()) {
            setNestedScrollListenerWrapper(new OffsetHelper(position, lastPosition, this));
        } else {
            recordScrollForTab(position);
        }
        // Updated only after the scroll step, so lastPosition above still holds the tab being
        // left.
        this.lastTabSelected = tab.position;
        // The report is sent only for tab index 1; the event id and the "page" value are passed
        // through unchanged.
        if (lastTabSelected == 1) {
            HashMap map = new HashMap();
            map.put("page", "4");
            EarUtils.reportDeviceEarInfo(bluetoothDevice, "A102|10149", map);
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Runs before super.onCreate and setContentView, so it comes ahead of any view inflation.
        ThemeHelperHolder.helper.adaptCustomTheme(this);
        super.onCreate(bundle);
        setContentView(2131558472);
        Intent intent = getIntent();
        if (intent == null) {
            TwsLogUtils.logDebug("TouchOperationActivity", "onCreate, intent is null");
            finish();
            return;
        }

        try {
            // On the fromSkill path only an address arrives, so the device is looked up through
            // the scan client's adapter and written back as the "device" extra.
            if (intent.getBooleanExtra("fromSkill", false)) {
                String deviceAddress = intent.getStringExtra("deviceAddress");
                if (TextUtils.isEmpty(deviceAddress)) {
                    TwsLogUtils.logDebug(
                            "TouchOperationActivity", "onCreate, jump fromSkill but deviceAddress is null");
                    finish();
                    return;
                }

                BleScanClient bluetoothManager = BleScanClient.getInstance(this);
                if (bluetoothManager == null) {
                    TwsLogUtils.logDebug(
                            "TouchOperationActivity", "onCreate, jump fromSkill but localBluetoothManager or LocalBluetoothAdapter is null");
                    finish();
                    return;
                }

                bluetoothDevice = ((BluetoothAdapterHolder) bluetoothManager.primary).adapter.getRemoteDevice(deviceAddress);
                if (bluetoothDevice != null) {
                    intent.putExtra("device", bluetoothDevice);
                }
            } else {
                bluetoothDevice =
                        (BluetoothDevice)intent.getParcelableExtra(
                                "device");
            }
            // Stays -1 when the extra is absent.
            highlightType = intent.getIntExtra("type_highlight", -1);
            // Both paths end here: with no device the activity finishes before any tab setup.
            if (bluetoothDevice == null) {
                TwsLogUtils.logDebug("TouchOperationActivity", "onCreate, mBluetoothDevice is null");
                finish();
                return;
            }

            // Runs only once a device is confirmed; the background task receives code 18 and this
            // activity.
            initTabLayout();
            TaskExecutor.getInstance().execute(new ActionDispatcher(18, this));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TouchOperationActivity", "getIntentExtra error.", e);
        }
    }

    @Override
    public final void onDestroy()
    {
        if (tabLayout != null) {
            // The listener is removed before super.onDestroy; afterwards pending callbacks on the
            // tab layout's handler are cleared. getHandler is null when the view is not attached,
            // hence the check.
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroy();
        if ((tabLayout != null) && (tabLayout.getHandler() != null)) {
            tabLayout.getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onScrollTopCalculated(float top) {
        // Keeps scrollTop in step with every value the base class computes.
        super.onScrollTopCalculated(top);
        scrollTop = top;
    }

    public final void initTabLayout() {
        // findViewById is not null-checked, so the layout must contain this view.
        tabLayout = findViewById(2131363312);
        tabLayout.setDividerAlpha(0.0F);

        // Tablet without blur gets card style, plus the theme colour unless
        // GlobalThemeUtils.f(this). Tablet with blur gets only the colour. Other devices change
        // nothing.
        if (ViewUtils.isTabletMode() && !isBlurEnable()) {
            tabLayout.setCardStyle(true);
            if (!GlobalThemeUtils.f(this)) {
                tabLayout.setBackgroundColor(
                        ResUtils.getThemeColor(2131100731));
            }
        } else if (ViewUtils.isTabletMode()) {
            tabLayout.setBackgroundColor(ResUtils.getThemeColor(
                    2131100731));
        }
    }

    // Stores the scroll offset of the tab being left and restores the offset of the other tab.
    public final void recordScrollForTab(int position) {
        // Only positions 0 and 2 are handled; any other position returns with nothing changed. For
        // example, on tab 0 scrolled to 120, selecting tab 2 stores touchScrollY = 120 and
        // restores slideScrollY, which is 0 until tab 2 has been left once.
        if (position != 0) {
            if (position != 2) {
                return;
            }
            touchScrollY = getScrollY();
            TwsLogUtils.logInfo("TouchOperationActivity", "onTabSelected , mTouchScrollY == " +
                touchScrollY + " , mSlideScrollY == " + slideScrollY);
            onScrollTopCalculated(slideScrollY);
            scrollTop = slideScrollY;
        }
        else {
            slideScrollY = getScrollY();
            TwsLogUtils.logInfo("TouchOperationActivity", "onTabSelected , mSlideScrollY == " +
                    slideScrollY + " , mTouchScrollY == " + touchScrollY);
            onScrollTopCalculated(touchScrollY);
            scrollTop = touchScrollY;
        }
    }

    public final boolean isHeadwearEarphone()
    {
        LogHelper.appendAndLog(
                new StringBuilder("isHeadwearEarphone mTouchOperation == "), touchOperation, "TouchOperationActivity");
        // True only for codes 7 and 8.
        return (touchOperation == 7) || (touchOperation == 8);
    }

    public final boolean isSupportLongPress()
    {
        LogHelper.appendAndLog(
                new StringBuilder("isSupportLongPress mIsSupportOperationButton == "), supportOperationButton, "TouchOperationActivity");
        // The flag alone is enough. Otherwise bit 0 of supportOperationButton must be set and
        // FontCallbackAndHelpers.G must accept touchOperation. For example, 3 has bit 0 set and 2
        // does not.
        return (longPressSupported) ||
                ((FontCallbackAndHelpers.G(touchOperation)) && ((supportOperationButton & 1) > 0));
    }

    @Override
    public final boolean isMultipleTabScrolled() {
        // True once either saved offset is positive; both start at 0.
        return (touchScrollY > 0.0F) || (slideScrollY > 0.0F);
    }

    public final boolean isSupportTab()
    {
        LogHelper.appendAndLog(
                new StringBuilder("isSupportTab mTouchOperation == "), touchOperation, "TouchOperationActivity");
        // True for codes 1, 3, 4 and 5.
        return (touchOperation == 1) || (touchOperation == 3) || (touchOperation == 4) || (touchOperation == 5);
    }

    public final boolean isSupportTripleTouch() {
        LogHelper.appendAndLog(
                new StringBuilder("isSupportTripleTouch mTouchOperation == "), touchOperation, "TouchOperationActivity");
        // True for 5 and 6, so code 5 also passes isSupportTab.
        return (touchOperation == 5) || (touchOperation == 6);
    }
}
