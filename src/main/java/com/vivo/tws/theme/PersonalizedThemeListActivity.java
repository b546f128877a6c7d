/*
 * Shows theme lists as pages of a ViewPager2 under a tab layout and a blurred top view. onCreate
 * picks a ThemeState from which theme apps are installed, two MMKV flags and the intent's
 * theme_type. It then builds the page list (always Net, plus Custom when the state is valid) and
 * posts a TaskRunnable that receives that list. For a valid state it also wires a
 * TabIndicatorState to the tabs and pager and shares tabAlphas with it, so per-page scroll offsets
 * from onChildScrollTopCalculated drive blur and divider styling. The pager position survives
 * recreation through key_tab_position and comes from onNewIntent. Leaving a tab requests ear
 * information through runWithEarInfo.
 */
package com.vivo.tws.theme;

import app.media.ui.TaskRunnable;

import app.theme.tws.ThemeDataUtils;
import app.theme.tws.PartCallback;

import app.tabindicator.IndicatorPageChangeCallback;
import app.tabindicator.TabSelectedListener;
import app.tabindicator.TabIndicatorState;

import app.tabs.anim.TabEventListener;
import app.tabs.anim.Tab;

import app.home.presenter.EarInfoReporter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ColorUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.ui.databinding.ActivityThemeListBinding;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;

import app.state2.ThemeState;

import java.util.ArrayList;
import java.util.List;

import vipc.helper.VipcHelper2;

import app.earbud3.EarUtils;
import app.earbud4.EarInfoCallback;
import app.earbud4.ResponseHandler;

import app.compat.ViewUtils;
import app.compat.MMKVUtil;
import app.compat.ResUtils;

import app.analytics.DeviceHelper;
import logutil.TwsLogUtils;
import loghelper.LogHelper;
import device.DeviceIdProvider;

public class PersonalizedThemeListActivity extends TwsBaseActivity implements TabEventListener {
    public static final int DEFAULT_FLAG = 0x0;
    public SimpleEarInfo earInfo;
    public ActivityThemeListBinding binding;
    public TwsTitleView titleView;
    /**
     * Holds one scroll offset per page, indexed by page position. It is filled with 0.0f in
     * onCreate and shared with tabConfig.tabOffsets.
     */
    public final ArrayList tabAlphas = new ArrayList();
    public TabIndicatorState tabConfig;
    public ThemeState themeType;
    /**
     * Read once in onCreate from isBlurEnable. It then gates every blur and tab divider update.
     */
    public boolean blurEnabled = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int savedPosition = savedInstanceState.getInt("key_tab_position", -1);
            // Copies the saved pager position into the intent's position extra before
            // super.onCreate, so code that reads the intent later sees the restored page. A
            // missing or negative value leaves the intent alone.
            if (savedPosition >= 0 && getIntent() != null) {
                getIntent().putExtra("position", savedPosition);
            }
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_theme_list);

        titleView = (TwsTitleView) binding.toolbar;
        titleView.setTitle(getString(R.string.tws_personalized_theme_list_activity_title));
        ViewUtils.setToolbarTitleStyle(titleView);
        titleView.setNavigationIcon(3859);
        titleView.setNavigationOnClickListener(new SwitchClickListener(15, this));

        if (DeviceIdProvider.isAppInstalled("com.evmerel.theme")) {
            // Whichever version check applies, this branch sets THEME_NONE. The validity check
            // below then logs through EarUtils while the state stays invalid.
            if (!ViewUtils.isAboveVersion14()) {
                themeType = ThemeState.THEME_NONE;
            } else {
                EarUtils.logInvalidContext();
                themeType = ThemeState.THEME_NONE;
            }
            if (!ThemeDataUtils.isThemeValid( themeType)) {
                EarUtils.logInvalidContext();
                themeType = ThemeState.THEME_NONE;
            }
        } else if (DeviceIdProvider.isAppInstalled("com.evmerel.lite.theme")) {
            if (!ThemeDataUtils.isThemeValid( themeType) && ViewUtils.isAboveVersion14()) {
                EarUtils.logInvalidContext();
                themeType = ThemeState.THEME_NONE;
            }
            if (!ThemeDataUtils.isThemeValid( themeType)) {
                EarUtils.logInvalidContext();
                themeType = ThemeState.THEME_NONE;
            }
            if (!ThemeDataUtils.isThemeValid( themeType)) {
                // Runs only while the state is still invalid. If either flag in the multi-process
                // store home_theme_mmapid is true (default false), the state becomes
                // THEME_INSTALL.
                boolean isAigcShown = MMKVUtil.getMultiProcessBoolean("key_show_theme_app_aigc", "home_theme_mmapid", false);
                boolean isCustomShown = MMKVUtil.getMultiProcessBoolean("key_show_theme_app_crop", "home_theme_mmapid", false);
                if (isAigcShown || isCustomShown) {
                    themeType = ThemeState.THEME_INSTALL;
                }
            }

        }

        Intent goToPageIntent = getIntent();
        // theme_type defaults to 1. A missing extra, or any value of 1 or below, replaces
        // everything chosen above with THEME_NONE. Example: theme_type 2 keeps the chosen state;
        // theme_type 0 forces THEME_NONE.
        if (goToPageIntent != null && goToPageIntent.getIntExtra("theme_type", 1) <= 1) {
            themeType = ThemeState.THEME_NONE;
        }
        List<PartCallback> partCallbacks = new ArrayList<>();
        // Net is always page 0. Custom is added as page 1 only for a valid state, so there are one
        // or two pages.
        partCallbacks.add(PartCallback.Net);

        if (ThemeDataUtils.isThemeValid(themeType)) {
            partCallbacks.add(PartCallback.Custom);
        }

        if (ThemeDataUtils.isThemeValid(themeType)) {
            binding.tabLayout.setVisibility(View.VISIBLE);
        }
        // post queues the TaskRunnable on the UI thread. It runs after onCreate returns, with the
        // intent and the page list.
        binding.tabLayout.post(new TaskRunnable(this, goToPageIntent, 24, partCallbacks));

        // Gives every page a slot, so tabAlphas.set in onChildScrollTopCalculated has an index for
        // each position. set on a missing index throws.
        for (int i = 0; i < partCallbacks.size(); i++) {
            tabAlphas.add(0.0f);
        }

        //需要tab指示器
        if (ThemeDataUtils.isThemeValid(themeType)) {
            Context localContext = this.getBaseContext();
            tabConfig = new TabIndicatorState();
            tabConfig.tabOffsets = new ArrayList<>();
            tabConfig.tabWidth = CommonUtilsAliases.r(16);
            tabConfig.needsWidthUpdate = true;
            tabConfig.viewWidth = DeviceHelper.getScreenWidth(localContext);
            tabConfig.needsWidthUpdate = true;
            tabConfig.tabWidth = 1.0F;

            VBlurRelativeLayout blurView = binding.vblurTopViewTheme;
            VTabLayout home_indicator_tab = binding.tabLayout;
            ViewPager2 homePage = binding.pageMainContent;
            if (blurView == null) {
                LogUtils2.d("view is null");
            } else {
                // The state and its listeners share the same tabAlphas list, so later offsets
                // reach them without copying. With no blur view, no listeners are attached and
                // tabOffsets keeps the empty list made above.
                tabConfig.tabOffsets = tabAlphas;
                home_indicator_tab.addOnTabSelectedListener(new TabSelectedListener(tabConfig, home_indicator_tab, blurView));
                tabConfig.pageCallback = new IndicatorPageChangeCallback(tabConfig, home_indicator_tab, homePage, blurView);
                homePage.registerOnPageChangeCallback(tabConfig.pageCallback);
            }
            // Gives the indicator state a reference back to this activity.
            tabConfig.themeActivity = this;
        }

        Intent intent = getIntent();
        if (intent == null) {
            // finish only asks for the activity to close; the rest of onCreate still runs.
            finish();
            TwsLogUtils.d("PersonalizedThemeListActivity", "initViewModel intent is null");
        }

        // Keeps the blurred top view drawn above its siblings.
        binding.vblurTopViewTheme.bringToFront();

        blurEnabled = isBlurEnable();
        // Tablet mode without blur turns the tabs into a card. The card background is set only
        // outside night mode, and the divider is colored from the tab's own background and divider
        // values at full alpha. Otherwise the divider starts hidden and the scroll callbacks show
        // it.
        if (ViewUtils.isTabletMode() && !blurEnabled) {
            if (!NightModeUtils.isNightMode(this)) {
                binding.tabLayout.setBackgroundColor(ResUtils.getThemeColor(R.color.tws_card_bg_color));
            }
            binding.tabLayout.setCardStyle(true);
            VTabLayout tabLayout = binding.tabLayout;
            tabLayout.applyDividerColor(ColorUtils.resolveColor(tabLayout.backgroundColorResId, tabLayout.dividerColor), 1.0F);
        } else {
            binding.tabLayout.setDividerAlpha(0);
        }
        TwsLogUtils.i("PersonalizedThemeListActivity", "onCreate savedInstanceState " + savedInstanceState);

    }

    @Override
    public final void onDestroy() {
        TwsLogUtils.i("PersonalizedThemeListActivity", "onDestroy");
        if (binding != null) {
            if (binding.tabLayout != null) {
                binding.tabLayout.removeOnTabSelectedListener(this);
            }
        }
        super.onDestroy();
        // tabConfig is built only after binding is set, so binding is non-null whenever this
        // unregister runs.
        if (tabConfig != null && tabConfig.pageCallback != null) {
            binding.pageMainContent.unregisterOnPageChangeCallback(tabConfig.pageCallback);
        }
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras, including the device lookup in
        // runWithEarInfo.
        setIntent(intent);
        int position = intent.getIntExtra("position", 0);
        TwsLogUtils.i("PersonalizedThemeListActivity", "=== onNewIntent(), position: " + position + " ===");
        if (binding != null && binding.pageMainContent != null && binding.pageMainContent.getAdapter() != null) {
            int itemCount = binding.pageMainContent.getAdapter().getItemCount();
            // The position (default 0) is applied only when it names a valid page of the current
            // adapter, and it is set without smooth scrolling. Before the adapter exists, it is
            // ignored.
            if (position >= 0 && position < itemCount) {
                binding.pageMainContent.setCurrentItem(position, false);
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        //只在非桌面拓展模式下恢复状态
        if (!ViewUtils.isDeskModeDisplay(this)) {
            // In desk mode the framework restore is skipped, so saved view state is not reapplied.
            // The tab position still returns through the intent extra set in onCreate.
            super.onRestoreInstanceState(savedInstanceState);
        }
        TwsLogUtils.i("PersonalizedThemeListActivity", "onRestoreInstanceState blocked");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        //保存当前ViewPager2位置到Bundle，确保状态可以被恢复
        if (binding != null && binding.pageMainContent != null) {
            // Written before the desk-mode check, so key_tab_position is saved in every mode.
            // onCreate reads it back.
            int currentPosition = binding.pageMainContent.getCurrentItem();
            outState.putInt("key_tab_position", currentPosition);
            TwsLogUtils.i("PersonalizedThemeListActivity", "onSaveInstanceState saved position: " + currentPosition);
        }
        //只在非桌面拓展模式下保存ViewPager2状态
        if (!ViewUtils.isDeskModeDisplay(this)) {
            super.onSaveInstanceState(outState);
        }
        TwsLogUtils.i("PersonalizedThemeListActivity", "onSaveInstanceState blocked");
    }

    @Override
    public final void onTabSelected(Tab tab) {

    }

    @Override
    public final void onTabUnselected(Tab tab) {
        LogHelper.logDebug(new StringBuilder("onTabSelected , tab.getPosition() == "), tab.position, "PersonalizedThemeListActivity");
        // Leaving tab 0 reports through EarInfoCallback(4) and leaving tab 1 through
        // EarInfoCallback(5). Other positions report nothing.
        switch (tab.position) {
            case 0:
                runWithEarInfo(new EarInfoCallback(4));
                break;
            case 1:
                runWithEarInfo(new EarInfoCallback(5));
                break;
        }
    }

    public final void onBlurAlpha(Float position) {
        TwsLogUtils.i("PersonalizedThemeListActivity", "onBlurAlpha position: " + position);
        if (blurEnabled) {
            // Any positive value shows the divider at full alpha; zero or below hides it. This
            // applies only when blur is enabled.
            binding.tabLayout.setDividerAlpha(position > 0.0f ? 1.0F : 0.0F);
        }

        // With no valid theme state only the Net page exists, so the title divider shows the state
        // instead.
        if (!ThemeDataUtils.isThemeValid(themeType)) {
            titleView.setTitleDividerVisibility(true);
            titleView.setTitleDividerAlpha(position > 0.0 ? 1.0F : 0.0F);
        }
    }

    public final void onChildScrollTopCalculated(int position, float pixelOffset) {
        TwsLogUtils.i("PersonalizedThemeListActivity", "onChildScrollTopCalculated position: " + position + " , scrollY: " + pixelOffset);
        // 更新ArrayList中的数值
        tabAlphas.set(position, pixelOffset);
        ThemeUtils.applyBlurOffset(binding.vblurTopViewTheme, pixelOffset);
        if (blurEnabled) {
            binding.vblurTopViewTheme.setBlurAlpha(pixelOffset);
            binding.tabLayout.setDividerAlpha(pixelOffset > 0.0f ? 1.0F : 0.0F);
        }
        // 更新标题分割线透明度
        if (!ThemeDataUtils.isThemeValid(themeType)) {
            this.titleView.setTitleDividerVisibility(true);
            titleView.setTitleDividerAlpha(pixelOffset > 0.0 ? 1.0F : 0.0F);
        } else {
            // For a valid state without blur, refreshTabDivider gets true for any positive offset
            // and false otherwise.
            if (!this.blurEnabled) {
                refreshTabDivider(pixelOffset > 0 ? true : false);
            }
        }
    }


    public final void runWithEarInfo(EarInfoReporter reporter) {
        // An earInfo already held is reported at once, with no request.
        if (earInfo != null) {
            reporter.reportInfo(earInfo);
            return;
        }
        try {
            // The device comes from the device extra, or else from deviceAddress through the
            // default adapter. The result is stored back as the device extra, so later calls skip
            // the address lookup.
            BluetoothDevice device = getIntent().getParcelableExtra("device");
            if (device == null) {
                String deviceAddress = getIntent().getStringExtra("deviceAddress");
                if (!TextUtils.isEmpty(deviceAddress)) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    device = adapter.getRemoteDevice(deviceAddress);
                }
                getIntent().putExtra("device", device);
            }
            // The request asks information_feature for get_earbud_information with the device's
            // address, and ResponseHandler is given the reporter. If no device was found,
            // getAddress throws and the catch logs it, so nothing is reported.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new ResponseHandler(this, 7, reporter));
        } catch (Exception e) {
            TwsLogUtils.e("PersonalizedThemeListActivity", "onPrepareEarInfo error: ", e.getMessage());
        }
    }

}
