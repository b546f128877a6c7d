/*
 * Shows temperature readings as four line charts (day, week, month and year), with two cards that
 * switch between TemMode.AVERAGE and TemMode.RANGE and links to a settings screen and an about
 * page. A TemPresenter built in createPresenter from the Bluetooth device read in handleIntent
 * fetches the chart data. Its results come back through onChartDataReceived, which replaces a
 * chart's data, and onLoadMoreReceived, which adds one page and clears that chart's loading flag.
 * Tab selection, card clicks and the health authorization state each send a report through
 * prepareEarInfo, then tell the presenter which chart mode or TemMode to use. The theme callbacks,
 * updateTextColors and the tablet color animations all share accentColor, and runningAnimators
 * holds those animations until onDestroy cancels them.
 */
package com.vivo.tws.settings.temperature;

import app.delegate.ActionDispatcher;

import alert.BluetoothAccountHelper;

import app.tabindicator.TabAnimatorListener;

import app.tabindicator.TabItemView;

import app.tabs.anim.Tab;
import app.tabs.anim.TabEventListener;

import app.home.presenter.EarInfoReporter;
import app.home.presenter.NotificationClickReporter;

import ui.base.BaseLearningActivity;
import ui.base.BasePresenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.PostedTaskRunnable;
import androidx.preference.LogJoiner;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.commonbase.round.RoundConstraintLayout;
import com.vivo.commonbase.round.RoundLinearLayout;
import com.vivo.commonbase.temperature.HealthKitAuthData;
import com.vivo.commonbase.temperature.ResponseData;
import com.vivo.commonbase.widget.ToggleRoundLinearLayout;
import com.vivo.healthservice.kit.HealthKitManager;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.home.widget.ShadowLayout;
import com.vivo.tws.temperature.AboutTemperatureActivity;
import com.vivo.ui.base.widget.CircleView;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.ui.base.widget.tmpchart.DayLineChartView;
import com.vivo.ui.base.widget.tmpchart.MonthLineChartView;
import com.vivo.ui.base.widget.tmpchart.WeekLineChartView;
import com.vivo.ui.base.widget.tmpchart.YearLineChartView;
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable;

import app.barchart.AbstractBarChartView;
import app.barchart.ColumnSelectListener;

import app.color.theme.VivoListViewSelectorDrawable;

import app.compat.MMKVUtil;
import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;

import app.core.TypedHolder;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;

import app.delegate2.DelegatingHandler;

import app.earbud3.EarUtils;

import app.media.ui.ViewAnimatorUpdater;

import app.scroll.SpringEffectHelper;

import app.util3.ColorEvaluator;

import appcontext.AppContextHolder;

import request.HearingRequest;
import logutil.TwsLogUtils;

import temperature.ChartCallbacks;
import temperature.ChartMode;
import temperature.TemCallback;
import temperature.TemClickListener;
import temperature.TemMode;
import temperature.TemPresenter;
import temperature.TemView;

import vipc.helper.VipcHelper2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Takes tab events from the VTabLayout through TabEventListener and system accent colors through
 * ISystemColorRom14; both feed the state below. The presenter only gets a Bluetooth device if
 * handleIntent has set connectedDevice before createPresenter runs.
 */
public class TemDetailActivity extends BaseLearningActivity implements TemView, ColumnSelectListener, TabEventListener, VThemeIconUtils.ISystemColorRom14 {
    public static final int INDEX_DEFAULT = 0;
    private static final String TAG = "TemDetailActivity";
    public TwsTitleView titleView;
    public TextView tvLowBound;
    public TextView tvHighBound;
    public DayLineChartView dayChart;
    public TextView tvMinValue;
    public TextView tvMaxValue;
    /**
     * Holds the accent used for link text and for the tablet color animations. The value 0 counts
     * as not set yet, so updateModeTabs swaps in R.color.color_08c781 when it finds 0.
     */
    public int accentColor;
    public TextView tvCurrentValue;
    public TextView tvAverageHigh;
    public TextView tvAverageLow;
    public TextView tvRangeHigh;
    public TextView tvRangeLow;
    public TextView tvAboutLink;
    public TextView tvAverageLabel;
    public TextView tvRangeLabel;
    public TextView tvStatOne;
    public TextView tvStatTwo;
    public TextView tvStatThree;
    public TextView tvStatFour;
    public TextView tvStatFive;
    public ToggleRoundLinearLayout toggleAverage;
    public ToggleRoundLinearLayout toggleRange;
    public TextView tvChartTitle;
    public View viewChartContainer;
    public ConstraintLayout layoutAverageCard;
    public ConstraintLayout layoutRangeCard;
    public View viewDividerBottom;
    public View viewDividerTop;
    public WeekLineChartView weekChart;
    public MonthLineChartView monthChart;
    public YearLineChartView yearChart;
    public TextView tvSettingsEntry;
    public CircleView dotAverage;
    public CircleView dotRange;
    public View viewAverageLine;
    public View viewRangeLine;
    public HealthKitManager healthKitManager;
    public int titleBarHeight;
    public VFastScrollView scrollView;
    public TextView tvRangeUnit;
    public VTabLayout tabLayout;
    public TemMode chartType;
    /**
     * Maps a ChartMode to the last Long timestamp for that chart. onConfigurationChanged reads it
     * and falls back to -1L when a mode has no entry.
     */
    public final HashMap lastTimestamps;
    public HealthKitAuthData healthAuthData;
    /**
     * Set when the user dismisses the frequency tip. While it is true, dealFrequencyTip leaves the
     * tip as it is; onStop resets it, so the tip can be judged again on the next onStart.
     */
    public boolean closedByUser;
    public final DecimalFormat decimalFormat;
    /**
     * Every color animator started by animateTextColor is added here, so onDestroy can cancel any
     * that are still running.
     */
    public final Vector runningAnimators;
    public BluetoothDevice connectedDevice;
    public SimpleEarInfo earInfo;
    public ChartMode currentMode;

    /**
     * Starts on the DAY chart mode with no stored timestamps and no running animators. The tip
     * also begins as not dismissed.
     */
    public TemDetailActivity() {
        this.decimalFormat = new DecimalFormat("00.0");
        this.closedByUser = false;
        this.currentMode = ChartMode.DAY;
        this.lastTimestamps = new HashMap<>();
        this.runningAnimators = new Vector();
    }

    /**
     * Creates the HealthKitManager on first use and reuses it later. It then asks the manager's
     * permission controller to open its login page, with a TemCallback for the result. onClick
     * calls this when the health authorization state is 4.
     */
    public final void requestHealthLogin() {
        if (this.healthKitManager == null) {
            this.healthKitManager = HealthKitManager.getInstance(this);
        }
        this.healthKitManager.getPermissionController().jumpLoginPage(new TemCallback());
    }

    /**
     * Replaces the whole data set of the chart that matches chartMode. It clears the chart first,
     * then adds the new list with the response timestamp, so old points never mix with the new
     * ones. A mode with no case here is ignored. responseData must not be null, because the first
     * log line already reads its data list.
     */
    public final void onChartDataReceived(ResponseData responseData, ChartMode chartMode) {
        TwsLogUtils.logDebug(TAG, "onChartDataReceived: " + responseData.getDataList().size() + " mode: " + chartMode);
        switch (chartMode) {
            case DAY:
                this.dayChart.clearData();
                this.dayChart.addData(responseData.getTimestamp(), responseData.getDataList(), true);
                break;
            case WEEK:
                this.weekChart.clearData();
                this.weekChart.addData(responseData.getTimestamp(), responseData.getDataList(), true);
                break;
            case MONTH:
                this.monthChart.clearData();
                this.monthChart.addData(responseData.getTimestamp(), responseData.getDataList(), true);
                break;
            case YEAR:
                this.yearChart.clearData();
                this.yearChart.addData(responseData.getTimestamp(), responseData.getDataList(), true);
                break;
            default:
                break;
        }
        // Logs the response timestamp as a date, formatted from the long value for debugging only.
        TwsLogUtils.logDebug(TAG, "ChartData: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:s").format(Long.valueOf(responseData.getTimestamp())));
    }

    /**
     * Adds one page of paged data to the chart for chartMode. The page goes at the front when
     * isLoadPre() is true, otherwise at the end, and -1L keeps the chart's timestamp unchanged.
     * Only the loading flag for the direction that was asked for is cleared, which lets the chart
     * ask for that side again. For example, a response with isLoadPre true and isNoMoreData true
     * clears isLoadingPrevious and calls setNoMoreData(true), which marks the earlier side as
     * done. The four cases differ only in which chart they touch.
     */
    public final void onLoadMoreReceived(ResponseData responseData, ChartMode chartMode) {
        TwsLogUtils.logDebug(TAG, "onReceiveLoadMore: " + chartMode + " data=" + responseData);
        switch (chartMode) {
            case DAY:
                this.dayChart.addData(-1L, responseData.getDataList(), responseData.isLoadPre());
                AbstractBarChartView abstractBarChartView = this.dayChart;
                if (responseData.isLoadPre()) {
                    abstractBarChartView.isLoadingPrevious = false;
                } else {
                    abstractBarChartView.isLoadingNext = false;
                }
                if (responseData.isNoMoreData()) {
                    this.dayChart.setNoMoreData(responseData.isLoadPre());
                    return;
                }
                return;
            case WEEK:
                this.weekChart.addData(-1L, responseData.getDataList(), responseData.isLoadPre());
                AbstractBarChartView abstractBarChartView2 = this.weekChart;
                if (responseData.isLoadPre()) {
                    abstractBarChartView2.isLoadingPrevious = false;
                } else {
                    abstractBarChartView2.isLoadingNext = false;
                }
                if (responseData.isNoMoreData()) {
                    this.weekChart.setNoMoreData(responseData.isLoadPre());
                    return;
                }
                return;
            case MONTH:
                this.monthChart.addData(-1L, responseData.getDataList(), responseData.isLoadPre());
                AbstractBarChartView abstractBarChartView3 = this.monthChart;
                if (responseData.isLoadPre()) {
                    abstractBarChartView3.isLoadingPrevious = false;
                } else {
                    abstractBarChartView3.isLoadingNext = false;
                }
                if (responseData.isNoMoreData()) {
                    this.monthChart.setNoMoreData(responseData.isLoadPre());
                    return;
                }
                return;
            case YEAR:
                this.yearChart.addData(-1L, responseData.getDataList(), responseData.isLoadPre());
                AbstractBarChartView abstractBarChartView4 = this.yearChart;
                if (responseData.isLoadPre()) {
                    abstractBarChartView4.isLoadingPrevious = false;
                } else {
                    abstractBarChartView4.isLoadingNext = false;
                }
                if (responseData.isNoMoreData()) {
                    this.yearChart.setNoMoreData(responseData.isLoadPre());
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sends a report for the given reporter. If earInfo is already cached, it reports at once with
     * no request. Otherwise it needs connectedDevice: with no device the report is dropped after a
     * warning. With a device it asks asynchronously for the earbud information by device address,
     * and the ActionDispatcher passes the answer on to the reporter.
     */
    public final void prepareEarInfo(EarInfoReporter earInfoReporter) {
        if (this.earInfo != null) {
            earInfoReporter.reportInfo(this.earInfo);
        } else {
            if (this.connectedDevice == null) {
                TwsLogUtils.logWarning(TAG, "onPrepareEarInfo failed, mDevice= " + this.connectedDevice);
                return;
            }
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", this.connectedDevice.getAddress(), ""), new ActionDispatcher(this, 29, earInfoReporter));
        }
    }

    /**
     * Splits the Celsius sign off a temperature string. If str contains it, the unit view is made
     * visible and shows the sign, and the string comes back with every copy of the sign removed;
     * for example, "36.5°C" returns "36.5". Otherwise str comes back unchanged and the view is not
     * touched. str must not be null, because contains is called on it.
     */
    public static String showCelsiusUnit(TextView textView, String str) {
        TwsLogUtils.logDebug(TAG, "temperatureRange: " + str + ", CODE_CELSIUS: \u00b0C");
        if (str.contains("\u00b0C")) {
            textView.setVisibility(0);
            textView.setText("\u00b0C");
            String stripped = str.replace("\u00b0C", "");
            LogJoiner.u("temperatureRange: ", stripped, TAG);
            return stripped;
        }
        return str;
    }

    /**
     * Parses str as a float and hands it to CommonUtilsAliases.u for the display text. Any failure
     * gives "--" after logging: for example, "abc" throws NumberFormatException and null throws
     * NullPointerException from Float.parseFloat.
     */
    public static String formatTemperature(String str) {
        try {
            return CommonUtilsAliases.u(Float.parseFloat(str));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "convertTemperature: " + str, e);
            return "--";
        }
    }

    /**
     * Updates only the views to match temMode; the presenter's mode is not touched here. Both
     * branches set the same typefaces. They differ in the indicator: AVERAGE shows the two dots
     * and hides the two lines, while RANGE does the reverse. On tablets the numbers on the chosen
     * side fade into accentColor and the other side fades back to the theme colors. A null or any
     * other mode changes nothing.
     */
    public final void updateModeTabs(TemMode temMode) {
        if (TemMode.AVERAGE == temMode) {
            this.tvAverageHigh.setTypeface(TypefaceUtils.getTypeface(60));
            this.tvAverageLow.setTypeface(TypefaceUtils.getTypeface(50));
            this.tvRangeHigh.setTypeface(TypefaceUtils.getTypeface(60));
            this.tvRangeLow.setTypeface(TypefaceUtils.getTypeface(50));
            if (ViewUtils.isTabletMode()) {
                // 0 stands for an accent that was never set, so the default resource color is used
                // before animating.
                if (this.accentColor == 0) {
                    this.accentColor = getColor(R.color.color_08c781);
                }
                // The range numbers fade from the accent back to the theme colors, and the average
                // numbers fade from the theme colors into the accent, each over 250 ms in
                // animateTextColor.
                animateTextColor(this.accentColor, ResUtils.getThemeColor(R.color.temperature_primary), this.tvRangeHigh);
                animateTextColor(this.accentColor, ResUtils.getThemeColor(R.color.temperature_secondary), this.tvRangeLow);
                animateTextColor(ResUtils.getThemeColor(R.color.temperature_primary), this.accentColor, this.tvAverageHigh);
                animateTextColor(ResUtils.getThemeColor(R.color.temperature_secondary), this.accentColor, this.tvAverageLow);
            }
            this.dotAverage.setVisibility(View.VISIBLE);
            this.dotRange.setVisibility(View.VISIBLE);
            this.viewAverageLine.setVisibility(View.GONE);
            this.viewRangeLine.setVisibility(View.GONE);
            return;
        }
        if (TemMode.RANGE == temMode) {
            this.tvRangeHigh.setTypeface(TypefaceUtils.getTypeface(60));
            this.tvRangeLow.setTypeface(TypefaceUtils.getTypeface(50));
            this.tvAverageHigh.setTypeface(TypefaceUtils.getTypeface(60));
            this.tvAverageLow.setTypeface(TypefaceUtils.getTypeface(50));
            if (ViewUtils.isTabletMode()) {
                if (this.accentColor == 0) {
                    this.accentColor = getColor(R.color.color_08c781);
                }
                // This is the mirror of the AVERAGE branch: the range numbers take the accent and
                // the average numbers go back to the theme colors.
                animateTextColor(ResUtils.getThemeColor(R.color.temperature_primary), this.accentColor, this.tvRangeHigh);
                animateTextColor(ResUtils.getThemeColor(R.color.temperature_secondary), this.accentColor, this.tvRangeLow);
                animateTextColor(this.accentColor, ResUtils.getThemeColor(R.color.temperature_primary), this.tvAverageHigh);
                animateTextColor(this.accentColor, ResUtils.getThemeColor(R.color.temperature_secondary), this.tvAverageLow);
            }
            this.viewRangeLine.setVisibility(View.VISIBLE);
            this.viewAverageLine.setVisibility(View.VISIBLE);
            this.dotAverage.setVisibility(View.GONE);
            this.dotRange.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the tip view by id on every call and hides it. The view must be in the layout,
     * because the result is used without a null check.
     */
    public final void hideFrequencyTip() {
        ((ShadowLayout) findViewById(R.id.sl_frequency_tip)).setVisibility(View.GONE);
    }

    /**
     * Stores the authorization data, even when it is null. Only non-null data posts a UI task and
     * sends a report. Auth states 1 to 4 each map to their own report request through
     * prepareEarInfo; any other state sends no report.
     */
    public final void applyHealthAuthData(HealthKitAuthData healthKitAuthData) {
        TwsLogUtils.logDebug(TAG, "setHealthAuthData: " + healthKitAuthData);
        this.healthAuthData = healthKitAuthData;
        if (this.healthAuthData != null) {
            runOnUiThread(new PostedTaskRunnable(26, this));
        }
        if (this.healthAuthData == null) {
            return;
        }
        switch (this.healthAuthData.getAuthState()) {
            case 1:
                prepareEarInfo(new HearingRequest(12));
                break;
            case 2:
                prepareEarInfo(new HearingRequest(11));
                break;
            case 3:
                prepareEarInfo(new HearingRequest(14));
                break;
            case 4:
                prepareEarInfo(new HearingRequest(13));
                break;
        }
    }

    /**
     * Colors the settings entry and about link. If the system text color is in use, that color is
     * applied; otherwise both views take accentColor. The null checks let the theme callbacks call
     * this before bindViews has found the views.
     */
    public final void updateTextColors() {
        if (ViewUtils.useSystemTextColor(AppContextHolder.context.getApplicationContext())) {
            if (this.tvSettingsEntry != null) {
                ViewUtils.applyTextColor(this.tvSettingsEntry);
            }
            if (this.tvAboutLink != null) {
                ViewUtils.applyTextColor(this.tvAboutLink);
                return;
            }
            return;
        }
        if (this.tvSettingsEntry != null) {
            this.tvSettingsEntry.setTextColor(this.accentColor);
        }
        if (this.tvAboutLink != null) {
            this.tvAboutLink.setTextColor(this.accentColor);
        }
    }

    @Override
    public final void onTabUnselected(Tab tab) {
    }

    @Override
    public final void onTabSelected(Tab tab) {
        CharSequence text = null;
        if (tab == null || (tab.text == null && tab.customView == null)) {
            return;
        }
        // Uses the tab text first. If it is empty, the label comes from a plain TextView custom
        // view or from the text view inside a TabItemView.
        if (!TextUtils.isEmpty(tab.text)) {
            text = tab.text;
        } else {
            View customView = tab.customView;
            if (customView instanceof TextView) {
                text = ((TextView) customView).getText();
            } else if ((customView instanceof TabItemView) && ((TabItemView) customView).getTextView() != null) {
                text = ((TabItemView) customView).getTextView().getText();
            }
        }
        if (!TextUtils.equals(text, getString(R.string.timbre_test_day))) {
            if (TextUtils.equals(text, getString(R.string.timbre_test_week))) {
                prepareEarInfo(new HearingRequest(15));
                ((TemPresenter) this.presenter).setChartMode(ChartMode.WEEK);
                return;
            } else if (TextUtils.equals(text, getString(R.string.timbre_test_month))) {
                prepareEarInfo(new HearingRequest(16));
                ((TemPresenter) this.presenter).setChartMode(ChartMode.MONTH);
                return;
            } else {
                if (TextUtils.equals(text, getString(R.string.timbre_test_year))) {
                    prepareEarInfo(new HearingRequest(17));
                    ((TemPresenter) this.presenter).setChartMode(ChartMode.YEAR);
                    return;
                }
                return;
            }
        }
        // This is reached only when the text equals the day string, because every other label
        // returned above.
        prepareEarInfo(new HearingRequest(9));
        ((TemPresenter) this.presenter).setChartMode(ChartMode.DAY);
    }

    /**
     * Sends each click to its action by view id, and ids with no branch here are ignored. Most
     * branches send a report through prepareEarInfo before acting. The card branches also change
     * the presenter's TemMode and recolor the two dots.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.cl_high_card) {
            prepareEarInfo(new HearingRequest(18));
            ((TemPresenter) this.presenter).setTemMode(TemMode.AVERAGE);
            this.dotAverage.setBackgroundColor(getColor(R.color.temperature_dot_default));
            this.dotRange.setBackgroundColor(getColor(R.color.temperature_dot_default));
            return;
        }
        if (view.getId() == R.id.cl_low_card) {
            prepareEarInfo(new HearingRequest(19));
            ((TemPresenter) this.presenter).setTemMode(TemMode.RANGE);
            this.dotAverage.setBackgroundColor(getColor(R.color.temperature_tag));
            this.dotRange.setBackgroundColor(getColor(R.color.color_08c781));
            return;
        }
        if (view.getId() == R.id.tv_about_link) {
            prepareEarInfo(new HearingRequest(20));
            startActivity(new Intent(this, AboutTemperatureActivity.class));
            return;
        }
        // On this card the action depends on the health authorization state. State 2 opens the
        // external permission list for a result with request code 100, and if it can't be started
        // the error is only logged. State 4 opens the login page. Any other state, or no auth data
        // at all, asks for the health permission through the presenter's device. If that device is
        // null, it only logs an error.
        if (view.getId() == R.id.layout_average_card) {
            prepareEarInfo(new HearingRequest(10));
            if (this.healthAuthData != null && this.healthAuthData.getAuthState() == 2) {
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName("com.vivo.healthservice", "com.vivo.healthservice.impl.permission.show.activity.PermissionListActivity"));
                intent2.putExtra("pkg_name", getPackageName());
                try {
                    startActivityForResult(intent2, 100);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "error: ", e);
                    return;
                }
            }
            if (this.healthAuthData != null && this.healthAuthData.getAuthState() == 4) {
                requestHealthLogin();
                return;
            }
            BluetoothDevice bluetoothDevice2 = ((TemPresenter) this.presenter).device;
            if (bluetoothDevice2 == null) {
                TwsLogUtils.logError("TemPresenter", "requestAuthPermission, device null");
                return;
            } else {
                TwsLogUtils.logDebug("TemPresenter", "requestAuthPermission");
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "request_health_auth_permission", bluetoothDevice2.getAddress(), "1"), new HearingRequest(24));
                return;
            }
        }
        // Passes the bt_device extra from the launching intent on to the settings screen, which is
        // named by class name in this package. If starting it fails, the error is logged and the
        // screen stays here.
        if (view.getId() == R.id.tv_settings_entry) {
            try {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) getIntent().getParcelableExtra("bt_device");
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(), "com.vivo.tws.temperature.TemperatureSettingActivity");
                intent.setPackage(getPackageName());
                intent.putExtra("bt_device", bluetoothDevice);
                startActivity(intent);
                return;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "startTemperatureSettingActivity", e);
                return;
            }
        }
        // Hides the tip and remembers the dismissal, so dealFrequencyTip does not show it again
        // before onStop.
        if (view.getId() == R.id.tv_dismiss_tip) {
            hideFrequencyTip();
            this.closedByUser = true;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Fetches all four charts again after a configuration change. Each uses its stored
        // timestamp from lastTimestamps, or -1L when none is stored. Without a presenter nothing
        // is fetched.
        super.onConfigurationChanged(configuration);
        if (this.presenter != null) {
            ((TemPresenter) this.presenter).fetchChartData(ChartMode.DAY, (Long) this.lastTimestamps.getOrDefault(ChartMode.DAY, (Long) (-1L)));
            ((TemPresenter) this.presenter).fetchChartData(ChartMode.WEEK, (Long) this.lastTimestamps.getOrDefault(ChartMode.WEEK, (Long) (-1L)));
            ((TemPresenter) this.presenter).fetchChartData(ChartMode.MONTH, (Long) this.lastTimestamps.getOrDefault(ChartMode.MONTH, (Long) (-1L)));
            ((TemPresenter) this.presenter).fetchChartData(ChartMode.YEAR, (Long) this.lastTimestamps.getOrDefault(ChartMode.YEAR, (Long) (-1L)));
        }
    }

    @Override
    public final void onDestroy() {
        if (this.tabLayout != null) {
            this.tabLayout.removeOnTabSelectedListener(this);
        }
        for (int i = 0; i < this.runningAnimators.size(); i++) {
            Animator animator = (Animator) this.runningAnimators.get(i);
            if (animator != null) {
                animator.cancel();
            }
        }
        this.runningAnimators.clear();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Handles only the report type of a reused activity. connectedDevice is not reread from
        // the new intent, so the report goes to the device from the first intent.
        super.onNewIntent(intent);
        handleReportType(intent.getExtras());
    }

    @Override
    public final void onResume() {
        // Refreshes the threshold labels and the chart thresholds each time the screen comes back.
        // The low bound 35.4 and high bound 37.7 are written into the two labels, with full-width
        // "＜" and "＞", and into all four charts. Each chart then calls requestLayout and
        // invalidate so it redraws with the new lines.
        super.onResume();
        EarUtils.checkHealthService(AppContextHolder.context.getApplicationContext());
        String str = "＜ " + formatTemperature("35.4");
        this.tvLowBound.setText(str);
        String str2 = "＞ " + formatTemperature("37.7");
        this.tvHighBound.setText(str2);
        DayLineChartView dayLineChartView = this.dayChart;
        float maxValue = 37.7f;
        dayLineChartView.highThreshold = 37.7f;
        float minValue = 35.4f;
        dayLineChartView.lowThreshold = minValue;
        dayLineChartView.requestLayout();
        dayLineChartView.invalidate();
        WeekLineChartView weekLineChartView = this.weekChart;
        weekLineChartView.highThreshold = 37.7f;
        weekLineChartView.lowThreshold = minValue;
        weekLineChartView.requestLayout();
        weekLineChartView.invalidate();
        MonthLineChartView monthLineChartView = this.monthChart;
        monthLineChartView.highThreshold = 37.7f;
        monthLineChartView.lowThreshold = minValue;
        monthLineChartView.requestLayout();
        monthLineChartView.invalidate();
        YearLineChartView yearLineChartView = this.yearChart;
        yearLineChartView.highThreshold = maxValue;
        yearLineChartView.lowThreshold = minValue;
        yearLineChartView.requestLayout();
        yearLineChartView.invalidate();
        // Asks the earbud side to cancel the temperature notification for the presenter's device.
        // Nothing is sent when there is no presenter or no device.
        if (this.presenter != null) {
            BluetoothDevice bluetoothDevice = ((TemPresenter) this.presenter).device;
            if (bluetoothDevice != null) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "cancel_temperature_notify", bluetoothDevice.getAddress(), ""), new HearingRequest(23));
            }
        }
        // Resets only the view indicators to AVERAGE; the presenter's TemMode stays as it was.
        updateModeTabs(TemMode.AVERAGE);
    }

    @Override
    public final void onStart() {
        // Loads every chart from its default position, using -1L as the timestamp. Unlike
        // onResume, there is no null check on the presenter here. The frequency tip counts any
        // connection state other than DISCONNECTED as connected.
        super.onStart();
        ((TemPresenter) this.presenter).fetchChartData(ChartMode.DAY, -1L);
        ((TemPresenter) this.presenter).fetchChartData(ChartMode.WEEK, -1L);
        ((TemPresenter) this.presenter).fetchChartData(ChartMode.MONTH, -1L);
        ((TemPresenter) this.presenter).fetchChartData(ChartMode.YEAR, -1L);
        dealFrequencyTip(BluetoothConnectionManager.instance.getConnectionState(this.connectedDevice) != ConnectionState.DISCONNECTED);
    }

    @Override
    public final void onStop() {
        // Clears the dismissal flag, so the tip is judged again on the next start.
        super.onStop();
        this.closedByUser = false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_tem_detail;
    }

    @Override
    public final void handleIntent(Intent intent) {
        this.connectedDevice = (BluetoothDevice) intent.getParcelableExtra("bt_device");
        handleReportType(intent.getExtras());
    }

    @Override
    public final void bindViews() {
        this.scrollView = findViewById(R.id.scrollView);
        // 0 is View.OVER_SCROLL_ALWAYS.
        this.scrollView.setOverScrollMode(0);
        SpringEffectHelper.setSpringEffectOnView(this, true, this.scrollView);
        setScrollViewByChild(null, this.scrollView);
        this.scrollView.setScrollBarEnabled(false);
        this.titleView = findViewById(R.id.tws_title_bar);
        this.tvAverageHigh = findViewById(R.id.tv_avg_high);
        this.tvAverageLow = findViewById(R.id.tv_avg_low);
        this.tvRangeHigh = findViewById(R.id.tv_range_high);
        this.tvRangeLow = findViewById(R.id.tv_range_low);
        this.viewChartContainer = findViewById(R.id.view_chart_container);
        this.dayChart = findViewById(R.id.dayChart);
        this.weekChart = findViewById(R.id.weekChart);
        this.monthChart = findViewById(R.id.monthChart);
        this.yearChart = findViewById(R.id.yearChart);
        this.viewDividerTop = findViewById(R.id.view_divider_top);
        this.tvChartTitle = findViewById(R.id.tv_chart_title);
        this.viewDividerBottom = findViewById(R.id.view_divider_bottom);
        this.tvStatOne = findViewById(R.id.tv_stat_one);
        this.tvStatTwo = findViewById(R.id.tv_stat_two);
        this.tvStatThree = findViewById(R.id.tv_stat_three);
        this.tvStatFour = findViewById(R.id.tv_stat_four);
        this.tvStatFive = findViewById(R.id.tv_stat_five);
        this.tvAverageLabel = findViewById(R.id.tv_average_label);
        this.tvAboutLink = findViewById(R.id.tv_about_link);
        this.tvAboutLink.setOnClickListener(new TemClickListener(this, 1));
        this.toggleAverage = findViewById(R.id.toggle_average);
        this.toggleRange = findViewById(R.id.toggle_range);
        this.layoutAverageCard = findViewById(R.id.layout_average_card);
        this.layoutRangeCard = findViewById(R.id.layout_range_card);
        this.tvMaxValue = findViewById(R.id.tv_max_value);
        this.tvMinValue = findViewById(R.id.tv_min_value);
        this.tvCurrentValue = findViewById(R.id.tv_current_value);
        this.tvRangeLabel = findViewById(R.id.tv_range_label);
        this.tvLowBound = findViewById(R.id.tv_low_bound);
        this.tvHighBound = findViewById(R.id.tv_high_bound);
        this.tabLayout = findViewById(R.id.tl_tabs);
        this.tabLayout.setMoveType(1);
        this.tabLayout.addTab(getString(R.string.timbre_test_day));
        this.tabLayout.addTab(getString(R.string.timbre_test_week));
        this.tabLayout.addTab(getString(R.string.timbre_test_month));
        this.tabLayout.addTab(getString(R.string.timbre_test_year));
        this.tabLayout.addOnTabSelectedListener(this);
        this.dotAverage = findViewById(R.id.view_dot_average);
        this.viewAverageLine = findViewById(R.id.view_line_average);
        this.dotRange = findViewById(R.id.view_dot_range);
        this.viewRangeLine = findViewById(R.id.view_line_range);
        this.tvSettingsEntry = findViewById(R.id.tv_settings_entry);
        this.tvRangeUnit = findViewById(R.id.tv_range_unit);
        this.tvRangeUnit.setTypeface(TypefaceUtils.getTypeface(50));
        ConstraintLayout constraintLayout = findViewById(R.id.clRoot);
        constraintLayout.setPadding(constraintLayout.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, constraintLayout.getPaddingRight(), constraintLayout.getPaddingBottom());
        if (ViewUtils.useSystemTextColor(AppContextHolder.context.getApplicationContext())) {
            ViewUtils.applyTextColor(this.tvAverageHigh);
            ViewUtils.applyTextColor(this.tvAverageLow);
            ViewUtils.applyTextColor(this.tvRangeHigh);
            ViewUtils.applyTextColor(this.tvRangeLow);
            ViewUtils.applyTextColor(this.tvChartTitle);
            ViewUtils.applyTextColor(this.tvStatOne);
            ViewUtils.applyTextColor(this.tvStatTwo);
            ViewUtils.applyTextColor(this.tvStatThree);
            ViewUtils.applyTextColor(this.tvStatFour);
            ViewUtils.applyTextColor(this.tvStatFive);
            ViewUtils.applyTextColor(this.tvAverageLabel);
            ViewUtils.applyTextColor(this.tvRangeLabel);
            ViewUtils.applyTextColor(this.tvMaxValue);
            ViewUtils.applyTextColor(this.tvMinValue);
            ViewUtils.applyTextColor(this.tvCurrentValue);
            ViewUtils.applyTextColor(this.tvCurrentValue);
            ViewUtils.applyTextColor(this.tvLowBound);
            ViewUtils.applyTextColor(this.tvHighBound);
            ViewUtils.applyTextColor(this.tvSettingsEntry);
            ViewUtils.applyTextColor(this.tvRangeUnit);
        }
        // Tablet layout only. It gives the chart and summary cards rounded backgrounds and removes
        // the shadow layouts' radius and offsets. It also sets margins, padding and minimum
        // heights from CommonUtilsAliases.r and restyles the unit and link text.
        if (ViewUtils.isTabletMode()) {
            int spacing14 = CommonUtilsAliases.r(14.0f);
            int spacing16 = CommonUtilsAliases.r(16.0f);
            CommonUtilsAliases.r(20.0f);
            RoundConstraintLayout roundConstraintLayout = findViewById(R.id.cl_chart_card);
            roundConstraintLayout.setCornerRadius(CommonUtilsAliases.r(12.0f));
            ViewUtils.applyCardBackground(roundConstraintLayout);
            ConstraintLayout constraintLayout2 = findViewById(R.id.cl_chart_frame);
            ViewUtils.applyCardBackground(constraintLayout2);
            com.torviria.core.utils.RoundCornerUtils.i(constraintLayout2, CommonUtilsAliases.r(12.0f));
            constraintLayout2.setPadding(0, spacing16, 0, CommonUtilsAliases.r(12.0f));
            ((ConstraintLayout.LayoutParams) constraintLayout2.getLayoutParams()).setMargins(0, spacing16, 0, 0);
            if (GlobalThemeUtils.f(this)) {
                this.tabLayout.setBackgroundColor(ResUtils.getThemeColor(R.color.temperature_tab_dark));
            } else {
                this.tabLayout.setBackgroundColor(ResUtils.getThemeColor(R.color.temperature_tab_bg));
            }
            this.tabLayout.Y(ResUtils.getThemeColor(R.color.temperature_tab_text_unselect_dark), ResUtils.getThemeColor(R.color.temperature_tab_text_select), ResUtils.getThemeColor(R.color.temperature_tab_chart_dar), ResUtils.getThemeColor(R.color.color_08c781));
            this.tabLayout.setIndicatorColor(ResUtils.getThemeColor(R.color.temperature_tab_dark_indicator));
            // 4 is View.INVISIBLE, so the divider keeps its space in the layout.
            findViewById(R.id.view_horizontal_divider1).setVisibility(4);
            ShadowLayout shadowLayout = findViewById(R.id.cl_high_card);
            shadowLayout.shadowRadius = 0.0f;
            shadowLayout.shadowDx = 0.0f;
            shadowLayout.shadowDy = 0.0f;
            shadowLayout.cornerRadius = 0.0f;
            shadowLayout.invalidate();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shadowLayout.getLayoutParams();
            layoutParams.setMarginStart(CommonUtilsAliases.r(10.0f));
            layoutParams.setMarginEnd(CommonUtilsAliases.r(10.0f));
            shadowLayout.setBackgroundColor(ResUtils.getThemeColor(R.color.temperature_tab_card_dark));
            this.toggleAverage.setMinimumHeight(CommonUtilsAliases.r(54.0f));
            findViewById(R.id.view_press_average).setMinimumHeight(CommonUtilsAliases.r(54.0f));
            View averageCard = findViewById(R.id.view_average_card);
            averageCard.setBackgroundColor(ResUtils.getThemeColor(R.color.temperature_tab_card_dark));
            averageCard.setMinimumHeight(CommonUtilsAliases.r(54.0f));
            ShadowLayout shadowLayout2 = findViewById(R.id.cl_low_card);
            shadowLayout2.shadowRadius = 0.0f;
            shadowLayout2.shadowDx = 0.0f;
            shadowLayout2.shadowDy = 0.0f;
            shadowLayout2.cornerRadius = 0.0f;
            shadowLayout2.invalidate();
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) shadowLayout2.getLayoutParams();
            layoutParams2.setMarginStart(CommonUtilsAliases.r(10.0f));
            layoutParams2.setMarginEnd(CommonUtilsAliases.r(10.0f));
            shadowLayout2.setBackgroundColor(ResUtils.getThemeColor(R.color.temperature_tab_card_dark));
            this.toggleRange.setMinimumHeight(CommonUtilsAliases.r(54.0f));
            findViewById(R.id.view_press_range).setMinimumHeight(CommonUtilsAliases.r(54.0f));
            View rangeCard = findViewById(R.id.view_range_card);
            rangeCard.setBackgroundColor(ResUtils.getThemeColor(R.color.temperature_tab_card_dark));
            rangeCard.setMinimumHeight(CommonUtilsAliases.r(54.0f));
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.tvChartTitle.getLayoutParams();
            layoutParams3.setMarginStart(spacing14);
            layoutParams3.setMarginEnd(spacing14);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.tvRangeLabel.getLayoutParams();
            layoutParams4.setMarginStart(spacing14);
            layoutParams4.setMarginEnd(spacing14);
            ConstraintLayout.LayoutParams layoutParams5 = (ConstraintLayout.LayoutParams) this.viewChartContainer.getLayoutParams();
            layoutParams5.setMarginStart(spacing14);
            layoutParams5.setMarginEnd(spacing14);
            ViewUtils.applyCardBackground(this.layoutRangeCard);
            this.layoutAverageCard.setBackground(new VivoListViewSelectorDrawable(this));
            com.torviria.core.utils.RoundCornerUtils.i(this.layoutRangeCard, CommonUtilsAliases.r(12.0f));
            this.layoutAverageCard.setPadding(0, spacing14, 0, spacing14);
            ConstraintLayout.LayoutParams layoutParams6 = (ConstraintLayout.LayoutParams) this.tvMaxValue.getLayoutParams();
            ((ConstraintLayout.LayoutParams) this.tvMinValue.getLayoutParams()).setMarginEnd(spacing14);
            layoutParams6.setMarginStart(spacing14);
            ((ConstraintLayout.LayoutParams) findViewById(R.id.tv_avg_unit).getLayoutParams()).setMarginEnd(spacing14);
            TextView textView = findViewById(R.id.tv_max_unit);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension resource, already in pixels,
            // is used as it is.
            textView.setTextSize(0, getResources().getDimension(R.dimen.primary_label_medium));
            textView.setTypeface(TypefaceUtils.getTypeface(50));
            ViewUtils.applyTextColor(textView);
            TextView textView2 = findViewById(R.id.tv_min_unit);
            textView2.setTextSize(0, getResources().getDimension(R.dimen.primary_label_medium));
            textView2.setTextColor(ResUtils.getThemeColor(R.color.temperature_70));
            ViewUtils.applyTextColor(textView2);
            this.tvAboutLink.setTextSize(0, getResources().getDimension(R.dimen.primary_body_text_medium));
            this.tvAboutLink.setTypeface(TypefaceUtils.getTypeface(50));
            RoundLinearLayout roundLinearLayout = findViewById(R.id.layout_settings_entry);
            ViewUtils.applyCardBackground(roundLinearLayout);
            com.torviria.core.utils.RoundCornerUtils.i(roundLinearLayout, CommonUtilsAliases.r(12.0f));
            roundLinearLayout.setPadding(spacing14, spacing14, spacing14, spacing14);
            this.tvRangeUnit.setTextSize(0, getResources().getDimension(R.dimen.primary_body_text_big_medium));
            this.tvRangeUnit.setTextColor(ResUtils.getThemeColor(R.color.temperature_secondary));
            ViewUtils.applyTextColor(this.tvRangeUnit);
            this.tvRangeUnit.setTypeface(TypefaceUtils.getTypeface(50));
            this.tvRangeUnit.setPadding(0, spacing16, 0, CommonUtilsAliases.r(40.0f));
            // When both GlobalThemeUtils.f(this) and WidgetUtils.h0(cardColor) hold, the card
            // color from ViewUtils replaces the backgrounds set above on the chart card, chart
            // frame, tabs, range card and settings entry.
            int cardColor = ViewUtils.getCardBackgroundColor();
            if (GlobalThemeUtils.f(this) && WidgetUtils.h0(cardColor)) {
                roundConstraintLayout.setBackgroundColor(cardColor);
                constraintLayout2.setBackgroundColor(cardColor);
                this.tabLayout.setBackgroundColor(cardColor);
                this.layoutRangeCard.setBackgroundColor(cardColor);
                roundLinearLayout.setBackgroundColor(cardColor);
            }
        }
    }

    @Override
    public final BasePresenter createPresenter() {
        return new TemPresenter(this, this.connectedDevice);
    }

    /**
     * Animates the text color of textView from fromColor to toColor over 250 ms. The ints are
     * blended with ColorEvaluator rather than counted as plain integers. The animator is added to
     * runningAnimators before it starts, so onDestroy can cancel it even while it runs.
     */
    public final void animateTextColor(int fromColor, int toColor, TextView textView) {
        ValueAnimator animator = ValueAnimator.ofInt(fromColor, toColor);
        animator.setDuration(250L);
        animator.setEvaluator(new ColorEvaluator());
        animator.addUpdateListener(new ViewAnimatorUpdater(textView, 8));
        animator.addListener(new TabAnimatorListener(this, 7, animator));
        this.runningAnimators.add(animator);
        animator.start();
    }

    /**
     * Decides whether the frequency tip shows, checking in order. A user dismissal leaves it
     * unchanged. Otherwise the tip is hidden when the device is not connected, when the intent has
     * no device or an empty address, or when any read fails. It is shown only when the per-address
     * multi-process store holds "detection_frequency" as false. For example, with no stored key
     * the default true applies and the tip stays hidden.
     */
    public final void dealFrequencyTip(boolean connected) {
        if (this.closedByUser) {
            TwsLogUtils.logDebug(TAG, "dealFrequencyTipWithIntent close by user");
            return;
        }
        if (!connected) {
            hideFrequencyTip();
            TwsLogUtils.logDebug(TAG, "dealFrequencyTipWithIntent not connected");
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            try {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("bt_device");
                if (bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                    hideFrequencyTip();
                    return;
                }
                String address = bluetoothDevice.getAddress();
                if (AppContextHolder.context.getApplicationContext() != null && !TextUtils.isEmpty(address)
                        && !MMKVUtil.getMultiProcessMMKV(address).getBoolean("detection_frequency", true)) {
                    ((ShadowLayout) findViewById(R.id.sl_frequency_tip)).setVisibility(View.VISIBLE);
                    return;
                }
                hideFrequencyTip();
                return;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "dealFrequencyTipWithIntent", e);
                hideFrequencyTip();
                return;
            }
        }
        hideFrequencyTip();
    }

    /**
     * Needs a bundle, a known device and a non-empty "key_temperature_report_type". When all are
     * present, it asks for the earbud information for that device and gives the report type to the
     * NotificationClickReporter. If any is missing, nothing is sent.
     */
    public final void handleReportType(Bundle bundle) {
        if (bundle == null || this.connectedDevice == null) {
            return;
        }
        String string = bundle.getString("key_temperature_report_type", null);
        if (TextUtils.isEmpty(string)) {
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", this.connectedDevice.getAddress(), ""), new NotificationClickReporter(string, 2));
    }

    @Override
    public final void initData() {
        this.dayChart.setOnColumnSelectListener(this);
        this.dayChart.setOnDataLoaderListener(new TypedHolder(28, this));
        this.weekChart.setOnDataLoaderListener(new BluetoothAccountHelper(28, this));
        this.monthChart.setOnDataLoaderListener(new ChartCallbacks(this));
        this.yearChart.setOnDataLoaderListener(new DelegatingHandler(26, this));
    }

    @Override
    public final void initViews() {
        this.titleView.setNavigationIcon(3859);
        this.titleView.setNavigationOnClickListener(new TemClickListener(this, 0));
        this.titleView.setTitle(getString(R.string.daily_temperature));
        ViewUtils.setToolbarTitleStyle(this.titleView);
        this.titleBarHeight = ViewUtils.getDimenPixelSize(this, R.dimen.toolbar_height);
        View view = this.layoutRangeCard;
        EarUtils.checkHealthService(AppContextHolder.context.getApplicationContext());
        view.setVisibility(View.GONE);
        this.dayChart.post(new DispatchRunnable(13, this));
        updateModeTabs(TemMode.AVERAGE);
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        this.accentColor = colors[2];
        updateTextColors();
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        this.accentColor = colors[1];
        updateTextColors();
    }

    @Override
    public final void setSystemColorRom13AndLess(float value) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            this.accentColor = SystemStyleConfig.d;
            updateTextColors();
            return;
        }
        setViewDefaultColor();
    }

    @Override
    public final void setViewDefaultColor() {
        this.accentColor = getColor(R.color.color_08c781);
        updateTextColors();
    }
}
