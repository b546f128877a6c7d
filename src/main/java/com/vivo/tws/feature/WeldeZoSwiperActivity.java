/*
 * Pages through a device's feature guides in a ViewPager2, starting at the "index" extra. The
 * feature count comes from the "feature_num" extra or, when that is 0, from the length of the
 * catalog title array. The pager adapter receives title, description and cover typed arrays plus
 * video raw ids, all looked up by device name, and one disabled radio button per feature serves as
 * the page indicator. Page changes go to a callback bound to this activity, and tablet mode
 * recolors the window, status bar and navigation bar.
 */
package com.vivo.tws.feature;

import appcontext.AppContextHolder;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import app.json.CommonUtils;
import app.menu.StateAccessibilityDelegate;
import app.theme2.ViewDisplayUtils;
import app.theme6.ThemeHelper;
import app.theme6.ThemeHelperHolder;
import app.video.pager.VideoPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.GuidePageChangeCallback;

import com.torviria.core.utils.BlurUtils;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;

import logutil.TwsLogUtils;

import java.util.ArrayList;

public class WeldeZoSwiperActivity extends TwsBaseActivity {

    public static final int defaultIndex = 0;
    public ViewPager2 viewPager;
    public WeldeZoSwiperActivity host;
    public RadioGroup indicatorGroup;
    public TwsTitleView titleView;
    public ImageButton navButton;
    public VideoPagerAdapter pagerAdapter;
    public String deviceName = "";
    /**
     * Number of pages and of indicator dots; 0 when neither the extra nor the catalog gives a
     * count.
     */
    public int featureCount = 0;
    /**
     * Starting page, also used as the id of the indicator dot to check.
     */
    public int currentIndex = 0;
    /**
     * Created with this activity at construction and registered on the pager in onCreate.
     */
    public final GuidePageChangeCallback pageChangeCallback = new GuidePageChangeCallback(1, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int themeType = ThemeHelper.DEFAULT_INDEX;
        ThemeHelperHolder.helper.adaptCustomTheme(this);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before any content is
        // set.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_swiper);
        Intent intent = getIntent();
        // Stays null when the extra is missing; the isEmpty checks below treat null like an empty
        // name.
        deviceName = intent.getStringExtra("device_name");
        host = this;
        titleView = findViewById(R.id.title_view);
        titleView.setTitle("");
        ViewUtils.setToolbarTitleStyle(titleView);
        titleView.setNavigationIcon(3859);
        titleView.setNavigationOnClickListener(new SwitchClickListener(4, this));
        navButton = titleView.getNavImageButton();
        getSupportFragmentManager();
        currentIndex = getIntent().getIntExtra("index", 0);
        featureCount = intent.getIntExtra("feature_num", 0);
        // Fallback count from the catalog titles, e.g. 6 titles give 6 pages; on failure the count
        // stays 0.
        if (featureCount == 0) {
            try {
                Resources res = host.getResources();
                featureCount = res.getStringArray(QuickStartHelper.getCatalogTitleId(getApplicationContext(), deviceName)).length;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("WeldeZoSwiperActivity", "get feature size", e);
            }
        }
        VideoPagerAdapter adapter = new VideoPagerAdapter(this);
        // The page count is set from featureCount before any array loads, so pages do not depend
        // on the arrays' lengths.
        adapter.itemCount = featureCount;
        try {
            adapter.titleArray = getResources().obtainTypedArray(QuickStartHelper.getCatalogTitleId(getApplicationContext(), deviceName));
            Resources resources = getResources();
            Context applicationContext = getApplicationContext();
            // Same lookup as for titles: -1 when the third-app resource or name is unavailable,
            // which makes obtainTypedArray throw; an exception skips all later assignments,
            // leaving those adapter fields unset.
            int descriptionId = -1;
            if (applicationContext != null && !TextUtils.isEmpty(deviceName)) {
                if (QuickStartHelper.thirdAppResource == null) {
                    QuickStartHelper.thirdAppResource = QuickStartHelper.loadThirdAppResource();
                }
                if (QuickStartHelper.thirdAppResource != null) {
                    descriptionId = QuickStartHelper.thirdAppResource.getCatalogDescriptionID(applicationContext, deviceName);
                }
            }
            adapter.descriptionArray = resources.obtainTypedArray(descriptionId);
            Resources coverResources = getResources();
            Context coverContext = getApplicationContext();
            int coverId = -1;
            if (coverContext != null && !TextUtils.isEmpty(deviceName)) {
                if (QuickStartHelper.thirdAppResource == null) {
                    QuickStartHelper.thirdAppResource = QuickStartHelper.loadThirdAppResource();
                }
                if (QuickStartHelper.thirdAppResource != null) {
                    coverId = QuickStartHelper.thirdAppResource.getCatalogCoverID(coverContext, deviceName);
                }
            }
            adapter.coverArray = coverResources.obtainTypedArray(coverId);
            Context videoContext = getApplicationContext();
            // Starts as an empty array so the adapter gets no video ids when the lookup cannot
            // run.
            int[] videoRawIds = new int[0];
            if (videoContext != null && !TextUtils.isEmpty(deviceName)) {
                if (QuickStartHelper.thirdAppResource == null) {
                    QuickStartHelper.thirdAppResource = QuickStartHelper.loadThirdAppResource();
                }
                if (QuickStartHelper.thirdAppResource != null) {
                    videoRawIds = QuickStartHelper.thirdAppResource.getVideoRawID(videoContext, deviceName);
                }
            }
            adapter.videoRawIds = videoRawIds;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("GuideFragmentPagerAdapter", "constructor", e);
        }
        pagerAdapter = adapter;
        viewPager = findViewById(R.id.device_guide_img_view_page);
        viewPager.setAdapter(pagerAdapter);
        // false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        try {
            // Keeping featureCount pages alive means every page stays loaded; ViewPager2 rejects a
            // limit of 0, so a zero count is only logged.
            viewPager.setOffscreenPageLimit(featureCount);
        } catch (Exception e) {
            TwsLogUtils.logError("WeldeZoSwiperActivity", "setOffscreenPageLimit size=" + featureCount + " name=" + deviceName);
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams)
                findViewById(R.id.guide_indicators).getLayoutParams();
        indicatorGroup = findViewById(R.id.guide_indicators);
        btnParams.bottomMargin = ViewDisplayUtils.getButtonInset(getApplicationContext());
        // -2 is WRAP_CONTENT for both width and height.
        RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(-2, -2);
        int margin = host.getResources().getDimensionPixelOffset(R.dimen.tws_swiper_indicator_margin);
        radioGroupParams.setMargins(margin, 0, margin, 0);
        // Button ids 0 to featureCount-1 match page indices, so check(currentIndex) selects the
        // dot for the current page; they are disabled so taps cannot change it and hidden from
        // accessibility because the group gets its own delegate below.
        for (int i = 0; i < featureCount; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setEnabled(false);
            radioButton.setId(i);
            radioButton.setButtonDrawable(R.drawable.svg_common_clarity_indicator_selector);
            radioButton.setImportantForAccessibility(2);
            indicatorGroup.addView(radioButton, radioGroupParams);
        }
        indicatorGroup.check(currentIndex);
        getResources().getConfiguration();
        String title = "";
        // The title is read only for an index inside the page range, e.g. index 3 with 3 pages
        // leaves it empty.
        if (currentIndex > -1 && currentIndex < pagerAdapter.itemCount) {
            title = AppContextHolder.context.getApplicationContext().getString(pagerAdapter.titleArray.getResourceId(currentIndex, 0));
        }
        this.setTitle(title);
        CommonUtils.makeFocusable(indicatorGroup);
        indicatorGroup.setAccessibilityDelegate(new StateAccessibilityDelegate(2, this));
        // In tablet mode the window background, toolbar, navigation bar and status bar all take
        // the same theme background color.
        if (ViewUtils.isTabletMode()) {
            getWindow().getDecorView().setBackgroundColor(ResUtils.getThemeColor((int) R.color.torviria_vbackground_color_list_rom13_5));
            titleView.setVToolbarCustomThemeResId(2131886461);
            titleView.setTitleDividerColor(ResUtils.getThemeColor((int) R.color.origin_ui_vtoolbar_divider_line_color_rom13_5));
            if (!BlurUtils.c(AppContextHolder.context.getApplicationContext())) {
                titleView.setBackgroundColor(ResUtils.getThemeColor((int) R.color.torviria_vbackground_color_list_rom13_5));
            }
            getWindow().setNavigationBarColor(ResUtils.getThemeColor((int) R.color.torviria_vbackground_color_list_rom13_5));
            getWindow().setStatusBarColor(ResUtils.getThemeColor((int) R.color.torviria_vbackground_color_list_rom13_5));
        }
    }
}
