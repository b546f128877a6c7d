/*
 * Presenter behind the temperature detail screen. setChartMode and setTemMode push the chosen time
 * scale and display style straight into the activity's four bar charts. fetchChartData and
 * loadMoreData turn a mode and a timestamp into a millisecond range and send it as a
 * get_tem_chart_data request for the device's address, with each reply going to a HearingRequest.
 * The constructor registers the presenter as a DeviceCallback, so connection changes update the
 * activity's frequency tip, and initialize opens an async subscription; onDestroy undoes both.
 * presenterView must be a TemDetailActivity, because every view update casts to it.
 */
package temperature;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.LogJoiner;

import app.barchart.AbstractBarChartView;
import app.barchart.AggregateMode;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.Profile;
import app.bridge.ResponseSubscriber;
import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;
import app.context.AppContextHolder;
import request.HearingRequest;
import util.LogHelper;

import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;

import logutil.TwsLogUtils;

import ui.base.BasePresenter;

import vipc.helper.VipcHelper2;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TemPresenter extends BasePresenter implements DeviceCallback {
    /**
     * Time scale last applied through setChartMode, starting at DAY; the fetch methods take their
     * mode as a parameter instead of reading it.
     */
    public ChartMode chartMode;
    public final BluetoothDevice device;
    /**
     * Connection this presenter registered on; it stays null when the constructor returns early,
     * which is why onDestroy checks it.
     */
    public DeviceConnection deviceCallback;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    public final Handler handler;
    /**
     * Display style last applied through setTemMode, starting at AVERAGE.
     */
    public TemMode temMode;
    public AsyncCall subscription;
    private static final String TAG = "TemPresenter";
    private static final String APP_PKG = "com.vivo.tws.third.app";
    private static final String MODULE = "settings_feature";

    /**
     * With a null device, or when BleScanClient.getInstance yields null, the constructor logs and
     * returns before any connection lookup, leaving deviceCallback null.
     */
    public TemPresenter(TemDetailActivity temDetailActivity, BluetoothDevice bluetoothDevice) {
        super(temDetailActivity);
        this.chartMode = ChartMode.DAY;
        this.temMode = TemMode.AVERAGE;
        this.handler = new Handler(Looper.getMainLooper());
        this.device = bluetoothDevice;
        if (bluetoothDevice == null) {
            TwsLogUtils.logError(TAG, "registerCallBack device is null !");
            return;
        }
        BleScanClient manager = BleScanClient.getInstance(AppContextHolder.application.getApplicationContext());
        if (manager == null) {
            TwsLogUtils.logError(TAG, "registerCallBack manager is null !");
            return;
        }
        // When B returns null for the device, the result of s on the same cache is used instead.
        DeviceConnection connection = ((DeviceConnectionCache) manager.secondary).B(bluetoothDevice);
        this.deviceCallback = connection;
        if (connection == null) {
            this.deviceCallback = ((DeviceConnectionCache) manager.secondary).s(bluetoothDevice);
        }
        // Registration makes connection changes arrive in onStateChanged; onDestroy unregisters
        // it.
        this.deviceCallback.registerCallback(this);
    }

    /**
     * Sets HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND (Calendar fields 11 to 14) to 23:59:59.999
     * and leaves the date alone, so getTimeInMillis then gives an inclusive end for the day.
     */
    public static void setEndOfDay(Calendar calendar) {
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
    }

    /**
     * Sets the same four fields to 00:00:00.000, the inclusive start of the calendar's current
     * day.
     */
    public static void setStartOfDay(Calendar calendar) {
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
    }

    /**
     * The returned AsyncCall is kept so that onDestroy can unsubscribe it; the ResponseSubscriber
     * receives code 18 and this presenter.
     */
    @Override // ui.base.BasePresenter
    public final void initialize() {
        AsyncCall async = LogJoiner.b(2, APP_PKG, MODULE, "");
        this.subscription = async;
        async.onSubscribe(new ResponseSubscriber(18, this));
    }

    /**
     * Returns at once if the mode is unchanged. Otherwise every chart first loses its selected
     * column. Then only the new mode's chart is visible (0 is View.VISIBLE; 4 is View.INVISIBLE,
     * so hidden charts keep their layout space), and it is the only chart reporting column
     * selection to the activity. Both heading labels take that mode's string resources.
     */
    public final void setChartMode(ChartMode chartMode) {
        if (this.chartMode != chartMode) {
            TwsLogUtils.logDebug(TAG, "setChartMode: updateChartMode: " + chartMode);
            this.chartMode = chartMode;
            TemDetailActivity temDetailActivity = (TemDetailActivity) this.presenterView;
            TwsLogUtils.logDebug("TemDetailActivity", "onChartModeChanged: " + chartMode);
            temDetailActivity.dayChart.dismissSelectedColumn();
            temDetailActivity.weekChart.dismissSelectedColumn();
            temDetailActivity.monthChart.dismissSelectedColumn();
            temDetailActivity.yearChart.dismissSelectedColumn();
            temDetailActivity.currentMode = chartMode;
            int ordinal = chartMode.ordinal();
            if (ordinal == 0) {
                temDetailActivity.dayChart.setVisibility(0);
                temDetailActivity.weekChart.setVisibility(4);
                temDetailActivity.monthChart.setVisibility(4);
                temDetailActivity.yearChart.setVisibility(4);
                temDetailActivity.dayChart.setOnColumnSelectListener(temDetailActivity);
                temDetailActivity.weekChart.setOnColumnSelectListener(null);
                temDetailActivity.monthChart.setOnColumnSelectListener(null);
                temDetailActivity.yearChart.setOnColumnSelectListener(null);
                temDetailActivity.tvAverageHigh.setText(2131822147);
                temDetailActivity.tvRangeHigh.setText(2131822148);
            } else if (ordinal == 1) {
                temDetailActivity.dayChart.setVisibility(4);
                temDetailActivity.weekChart.setVisibility(0);
                temDetailActivity.monthChart.setVisibility(4);
                temDetailActivity.yearChart.setVisibility(4);
                temDetailActivity.dayChart.setOnColumnSelectListener(null);
                temDetailActivity.weekChart.setOnColumnSelectListener(temDetailActivity);
                temDetailActivity.monthChart.setOnColumnSelectListener(null);
                temDetailActivity.yearChart.setOnColumnSelectListener(null);
                temDetailActivity.tvAverageHigh.setText(2131822161);
                temDetailActivity.tvRangeHigh.setText(2131822162);
            } else if (ordinal != 2) {
                if (ordinal == 3) {
                    temDetailActivity.dayChart.setVisibility(4);
                    temDetailActivity.weekChart.setVisibility(4);
                    temDetailActivity.monthChart.setVisibility(4);
                    temDetailActivity.yearChart.setVisibility(0);
                    temDetailActivity.dayChart.setOnColumnSelectListener(null);
                    temDetailActivity.weekChart.setOnColumnSelectListener(null);
                    temDetailActivity.monthChart.setOnColumnSelectListener(null);
                    temDetailActivity.yearChart.setOnColumnSelectListener(temDetailActivity);
                    temDetailActivity.tvAverageHigh.setText(2131822163);
                    temDetailActivity.tvRangeHigh.setText(2131822164);
                }
            } else {
                temDetailActivity.dayChart.setVisibility(4);
                temDetailActivity.weekChart.setVisibility(4);
                temDetailActivity.monthChart.setVisibility(0);
                temDetailActivity.yearChart.setVisibility(4);
                temDetailActivity.dayChart.setOnColumnSelectListener(null);
                temDetailActivity.weekChart.setOnColumnSelectListener(null);
                temDetailActivity.monthChart.setOnColumnSelectListener(temDetailActivity);
                temDetailActivity.yearChart.setOnColumnSelectListener(null);
                temDetailActivity.tvAverageHigh.setText(2131822149);
                temDetailActivity.tvRangeHigh.setText(2131822150);
            }
            // All four charts, hidden ones included, get onPageShown with the index their
            // alignHolder already holds, so a mode switch leaves each chart's page index where it
            // was.
            AbstractBarChartView dayChart = temDetailActivity.dayChart;
            dayChart.onPageShown(dayChart.alignHolder.index);
            AbstractBarChartView weekChart = temDetailActivity.weekChart;
            weekChart.onPageShown(weekChart.alignHolder.index);
            AbstractBarChartView monthChart = temDetailActivity.monthChart;
            monthChart.onPageShown(monthChart.alignHolder.index);
            AbstractBarChartView yearChart = temDetailActivity.yearChart;
            yearChart.onPageShown(yearChart.alignHolder.index);
        }
    }

    /**
     * Returns at once if temMode already matches. The activity's chartType is a separate guard:
     * when it already equals the new mode, only this presenter's field changes and no chart or
     * toggle is touched.
     */
    public final void setTemMode(TemMode temMode) {
        if (this.temMode != temMode) {
            TwsLogUtils.logDebug(TAG, "setTemMode: updateTemMode: " + temMode);
            this.temMode = temMode;
            TemDetailActivity temDetailActivity = (TemDetailActivity) this.presenterView;
            TwsLogUtils.logDebug("TemDetailActivity", "onTemModeChanged: " + temMode);
            if (temDetailActivity.chartType != temMode) {
                int ordinal = temMode.ordinal();
                // Ordinal 0 is AVERAGE: its toggle shows, the range toggle hides and all charts
                // switch to AggregateMode.AVG. Ordinal 1, RANGE, mirrors this with
                // AggregateMode.RANGE. updateModeTabs receives the new mode in both cases.
                if (ordinal == 0) {
                    temDetailActivity.toggleAverage.startShowAnimation();
                    temDetailActivity.toggleRange.startHideAnimation();
                    AbstractBarChartView dayChart = temDetailActivity.dayChart;
                    AggregateMode aggregateMode = AggregateMode.AVG;
                    dayChart.setCurrentMode(aggregateMode);
                    temDetailActivity.weekChart.setCurrentMode(aggregateMode);
                    temDetailActivity.monthChart.setCurrentMode(aggregateMode);
                    temDetailActivity.yearChart.setCurrentMode(aggregateMode);
                    temDetailActivity.updateModeTabs(temMode);
                } else if (ordinal == 1) {
                    temDetailActivity.toggleAverage.startHideAnimation();
                    temDetailActivity.toggleRange.startShowAnimation();
                    AbstractBarChartView dayChart = temDetailActivity.dayChart;
                    AggregateMode aggregateMode = AggregateMode.RANGE;
                    dayChart.setCurrentMode(aggregateMode);
                    temDetailActivity.weekChart.setCurrentMode(aggregateMode);
                    temDetailActivity.monthChart.setCurrentMode(aggregateMode);
                    temDetailActivity.yearChart.setCurrentMode(aggregateMode);
                    temDetailActivity.updateModeTabs(temMode);
                }
                // Once the aggregate mode is set, each chart gets onPageShown at its current index
                // and drops its selected column. chartType is written last, so the guard above
                // then matches the style now shown.
                AbstractBarChartView dayChart = temDetailActivity.dayChart;
                dayChart.onPageShown(dayChart.alignHolder.index);
                AbstractBarChartView weekChart = temDetailActivity.weekChart;
                weekChart.onPageShown(weekChart.alignHolder.index);
                AbstractBarChartView monthChart = temDetailActivity.monthChart;
                monthChart.onPageShown(monthChart.alignHolder.index);
                AbstractBarChartView yearChart = temDetailActivity.yearChart;
                yearChart.onPageShown(yearChart.alignHolder.index);
                temDetailActivity.dayChart.dismissSelectedColumn();
                temDetailActivity.weekChart.dismissSelectedColumn();
                temDetailActivity.monthChart.dismissSelectedColumn();
                temDetailActivity.yearChart.dismissSelectedColumn();
                temDetailActivity.chartType = temMode;
            }
        }
    }

    @Override // app.bluetooth3.DeviceCallback
    public final void onStateChanged(Profile profile) {
        ConnectionState connectionState = BluetoothConnectionManager.instance.getConnectionState(this.device);
        boolean connected = ConnectionState.DISCONNECTED != connectionState;
        TemView temView = (TemView) this.presenterView;
        TemDetailActivity temDetailActivity = (TemDetailActivity) temView;
        temDetailActivity.dealFrequencyTip(connected);
    }

    /**
     * Builds the initial range: three consecutive units of the mode, with both bounds inclusive to
     * the millisecond. A timestamp of -1 means now, and the range then ends with the current unit.
     * Any other timestamp gives the unit before it, the unit holding it and the unit after it. DAY
     * to YEAR send types 1 to 4, and a null device is logged with nothing sent.
     */
    public final void fetchChartData(ChartMode chartMode, long timestamp) {
        long rangeStart;
        long rangeEnd;
        String type;
        TwsLogUtils.logDebug(TAG, "fetchChartData: ");
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            TwsLogUtils.logError(TAG, "fetchChartData, device null");
            return;
        }
        // Calendar.getInstance uses the default time zone and locale, so day bounds are local and
        // setting DAY_OF_WEEK follows the locale's first day of the week.
        Calendar calendar = Calendar.getInstance();
        int ordinal = chartMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        rangeEnd = 0;
                        rangeStart = 0;
                        type = "";
                    } else {
                        // YEAR with -1: month 11 (December) and its last day end the range, and
                        // January 1 two years earlier starts it, giving three whole years that
                        // close with the current one.
                        if (timestamp == -1) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.set(2, 11);
                            calendar.set(5, calendar.getActualMaximum(5));
                            setEndOfDay(calendar);
                            rangeEnd = calendar.getTimeInMillis();
                            calendar.set(2, 0);
                            calendar.set(5, 1);
                            calendar.add(1, -2);
                            setStartOfDay(calendar);
                            rangeStart = calendar.getTimeInMillis();
                        } else {
                            // YEAR with a timestamp: after going back 11 months, the month is
                            // January only if the timestamp lay in December, which needs one more
                            // year back; any other month is set to January. Both paths reach
                            // January 1 of the previous year; for example, a June timestamp goes
                            // back to the prior July and then to January. The end is December 31
                            // of the next year.
                            calendar.setTimeInMillis(timestamp);
                            calendar.set(5, 1);
                            setStartOfDay(calendar);
                            calendar.getTimeInMillis();
                            calendar.add(2, -11);
                            if (calendar.get(2) == 0) {
                                calendar.add(1, -1);
                            } else {
                                calendar.set(2, 0);
                            }
                            setStartOfDay(calendar);
                            rangeStart = calendar.getTimeInMillis();
                            calendar.setTimeInMillis(timestamp);
                            calendar.add(1, 1);
                            calendar.set(2, 11);
                            calendar.set(5, calendar.getActualMaximum(5));
                            setEndOfDay(calendar);
                            rangeEnd = calendar.getTimeInMillis();
                        }
                        type = "4";
                    }
                } else {
                    // MONTH with -1: the end is the last day of the current month, and the start
                    // is the 1st of the month two months earlier.
                    if (timestamp == -1) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(5, calendar.getActualMaximum(5));
                        setEndOfDay(calendar);
                        rangeEnd = calendar.getTimeInMillis();
                        calendar.set(5, 1);
                        calendar.add(2, -2);
                        setStartOfDay(calendar);
                        rangeStart = calendar.getTimeInMillis();
                    } else {
                        // Start is the first of the month before the one holding timestamp.
                        calendar.setTimeInMillis(timestamp);
                        setStartOfDay(calendar);
                        calendar.getTimeInMillis();
                        calendar.set(5, 1);
                        calendar.add(2, -1);
                        setStartOfDay(calendar);
                        rangeStart = calendar.getTimeInMillis();
                        // End: the 1st of the timestamp's month plus one month, then that month's
                        // last day at 23:59:59.999.
                        calendar.setTimeInMillis(timestamp);
                        calendar.set(5, 1);
                        calendar.add(2, 1);
                        calendar.set(5, calendar.getActualMaximum(5));
                        setEndOfDay(calendar);
                        rangeEnd = calendar.getTimeInMillis();
                    }
                    type = "3";
                }
            } else {
                // WEEK with -1: DAY_OF_WEEK 1 is Sunday, and any other day moves forward 8 - day
                // days to the coming Sunday; for example, Wednesday (4) moves 4 days. That
                // Sunday's end closes the range. Six days earlier is its Monday, and two weeks
                // before that Monday opens the range, giving three Monday-to-Sunday weeks.
                if (timestamp == -1) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int dayOfWeek = calendar.get(7);
                    if (dayOfWeek != 1) {
                        calendar.add(5, 8 - dayOfWeek);
                    }
                    setEndOfDay(calendar);
                    rangeEnd = calendar.getTimeInMillis();
                    calendar.add(5, -6);
                    setStartOfDay(calendar);
                    calendar.add(4, -2);
                    setStartOfDay(calendar);
                    rangeStart = calendar.getTimeInMillis();
                } else {
                    // WEEK with a timestamp: counting from six days before its day, a Monday goes
                    // back another week, a Sunday goes back six more days, and any other day is
                    // set to Monday. Each path lands on the Monday of the week before the
                    // timestamp's Monday-to-Sunday week; for example, a Thursday goes back 6 days
                    // to a Friday and then to that Friday's Monday.
                    calendar.setTimeInMillis(timestamp);
                    setStartOfDay(calendar);
                    calendar.getTimeInMillis();
                    calendar.add(5, -6);
                    int dayOfWeek = calendar.get(7);
                    if (dayOfWeek == 2) {
                        calendar.add(4, -1);
                    } else if (dayOfWeek == 1) {
                        calendar.add(5, -6);
                    } else {
                        calendar.set(7, 2);
                    }
                    setStartOfDay(calendar);
                    rangeStart = calendar.getTimeInMillis();
                    // End: the coming Sunday (or the timestamp's own day if it is a Sunday) plus
                    // one week, at 23:59:59.999, which closes the week after the timestamp's.
                    calendar.setTimeInMillis(timestamp);
                    int endDayOfWeek = calendar.get(7);
                    if (endDayOfWeek != 1) {
                        calendar.add(5, 8 - endDayOfWeek);
                    }
                    calendar.add(4, 1);
                    setEndOfDay(calendar);
                    rangeEnd = calendar.getTimeInMillis();
                }
                type = "2";
            }
        } else {
            // DAY with -1: today's end closes the range, and the start of the day two days earlier
            // opens it, three days in all.
            if (timestamp == -1) {
                System.currentTimeMillis();
                calendar.setTimeInMillis(System.currentTimeMillis());
                setEndOfDay(calendar);
                rangeEnd = calendar.getTimeInMillis();
                setStartOfDay(calendar);
                calendar.add(5, -2);
                rangeStart = calendar.getTimeInMillis();
            } else {
                // DAY with a timestamp: the range runs from the day before at 00:00 to the day
                // after at 23:59:59.999; for example, a timestamp on day 10 yields day 9 to day
                // 11.
                calendar.setTimeInMillis(timestamp);
                setStartOfDay(calendar);
                calendar.add(5, -1);
                rangeStart = calendar.getTimeInMillis();
                calendar.add(5, 2);
                setEndOfDay(calendar);
                rangeEnd = calendar.getTimeInMillis();
            }
            type = "1";
        }
        // The builder holds the type, the start and a trailing comma, and LogHelper.concat
        // receives it together with the literal ",-1,1" and rangeEnd to produce params.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append(",");
        sb.append(rangeStart);
        sb.append(",");
        String params = LogHelper.concat(sb, ",-1,1", rangeEnd);
        Format format = this.dateFormat;
        TwsLogUtils.logDebug(TAG, "LoadDataRange, init: " + format.format(Long.valueOf(rangeStart)) + " to " + format.format(Long.valueOf(rangeEnd)) + ", " + chartMode + "\r\ntimestamp: " + format.format(Long.valueOf(timestamp)) + ", alignTimestamp: " + format.format(Long.valueOf(-1L)));
        // The request goes to the settings_feature module as get_tem_chart_data for the device's
        // address, and its reply goes to a HearingRequest with code 22 rather than the 21 that
        // loadMoreData uses.
        VipcHelper2.requestAsync(VipcHelper2.createRequest(MODULE, "get_tem_chart_data", bluetoothDevice.getAddress(), params), new HearingRequest(22));
    }

    /**
     * Builds a paging range next to timestamp and requests it the same way as fetchChartData. With
     * isPre true, the first bound lies just before timestamp (for YEAR, at the end of the previous
     * day) and the second lies two units earlier, so the pair runs backwards in time. With isPre
     * false, both bounds lie after timestamp, and the second lies just before the point two units
     * later.
     */
    public final void loadMoreData(long timestamp, ChartMode chartMode, boolean isPre) {
        String type;
        long rangeEnd;
        long rangeStart;
        Long time = Long.valueOf(timestamp);
        Format format = this.dateFormat;
        String tag = TAG;
        TwsLogUtils.logDebug(tag, "LoadDataRange loadMoreData: " + chartMode + ", timestamp: " + format.format(time) + ", isPre: " + isPre);
        Calendar calendar = Calendar.getInstance();
        // move two units back for earlier data, two units forward for later data
        int offset = isPre ? -2 : 2;
        calendar.setTimeInMillis(timestamp);
        int ordinal = chartMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        rangeStart = -1;
                        type = "";
                        rangeEnd = -1;
                    } else {
                        // YEAR: the calendar moves to January on the same day of month and time,
                        // then two years back or ahead. Backwards, that point is the far bound,
                        // and the end of the day before timestamp is the near one. Forwards, the
                        // day before that point at 23:59:59.999 is the far bound, so a timestamp
                        // on January 1 of year Y ends on December 31 of Y+1, and the near bound is
                        // timestamp plus one month.
                        calendar.set(2, 0);
                        calendar.add(1, offset);
                        if (isPre) {
                            rangeEnd = calendar.getTimeInMillis();
                            calendar.setTimeInMillis(timestamp);
                            calendar.add(6, -1);
                            setEndOfDay(calendar);
                            rangeStart = calendar.getTimeInMillis();
                            type = "4";
                        } else {
                            calendar.add(6, -1);
                            setEndOfDay(calendar);
                            rangeEnd = calendar.getTimeInMillis();
                            calendar.setTimeInMillis(timestamp);
                            calendar.add(2, 1);
                            rangeStart = calendar.getTimeInMillis();
                            type = "4";
                        }
                    }
                } else {
                    // MONTH: the 1st of the timestamp's month, with the time kept, shifted by two
                    // months. Backwards, it is the far bound and timestamp - 1 is the near one.
                    // Forwards, the far bound is one millisecond before it, and the near bound is
                    // timestamp plus one day.
                    calendar.set(5, 1);
                    calendar.add(2, offset);
                    if (isPre) {
                        rangeEnd = calendar.getTimeInMillis();
                        rangeStart = timestamp - 1;
                    } else {
                        rangeEnd = calendar.getTimeInMillis() - 1;
                        calendar.setTimeInMillis(timestamp);
                        calendar.add(5, 1);
                        rangeStart = calendar.getTimeInMillis();
                    }
                    type = "3";
                }
            } else {
                // WEEK: the Monday of the timestamp's calendar week, with the time kept, shifted
                // by two weeks; the bounds then follow the MONTH rule, with the forward near bound
                // one day after timestamp.
                calendar.set(7, 2);
                calendar.add(4, offset);
                if (isPre) {
                    rangeEnd = calendar.getTimeInMillis();
                    rangeStart = timestamp - 1;
                } else {
                    rangeEnd = calendar.getTimeInMillis() - 1;
                    calendar.setTimeInMillis(timestamp);
                    calendar.add(5, 1);
                    rangeStart = calendar.getTimeInMillis();
                }
                type = "2";
            }
        } else {
            // DAY: midnight of the timestamp's day, shifted by two days. Backwards, it is the far
            // bound and timestamp - 1 is the near one. Forwards, the far bound is one millisecond
            // earlier (for a timestamp on day 10, midnight of day 12 minus 1 ms), and the near
            // bound is timestamp plus one hour.
            setStartOfDay(calendar);
            calendar.add(5, offset);
            if (isPre) {
                rangeEnd = calendar.getTimeInMillis();
                rangeStart = timestamp - 1;
            } else {
                rangeEnd = calendar.getTimeInMillis() - 1;
                calendar.setTimeInMillis(timestamp);
                calendar.add(11, 1);
                rangeStart = calendar.getTimeInMillis();
            }
            type = "1";
        }
        TwsLogUtils.logDebug(tag, "LoadDataRange, more: " + format.format(Long.valueOf(rangeStart)) + " to " + format.format(Long.valueOf(rangeEnd)) + ", " + chartMode);
        // Unlike fetchChartData, the builder holds the type, the start and the end, each followed
        // by a comma, before LogHelper.concat is given ",0" and timestamp.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append(",");
        sb.append(rangeStart);
        sb.append(",");
        sb.append(rangeEnd);
        sb.append(",");
        String params = LogHelper.concat(sb, ",0", timestamp);
        VipcHelper2.requestAsync(VipcHelper2.createRequest(MODULE, "get_tem_chart_data", this.device.getAddress(), params), new HearingRequest(21));
    }

    /**
     * The superclass runs first. Both cleanups check for null, because initialize may not have run
     * and the constructor may have returned early. An exception from unregisterCallback is logged
     * and swallowed, so destruction still finishes.
     */
    @Override // ui.base.BasePresenter
    public final void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        AsyncCall asyncCall = this.subscription;
        if (asyncCall != null) {
            asyncCall.unSubscribe();
        }
        DeviceConnection deviceConnection = this.deviceCallback;
        if (deviceConnection != null) {
            try {
                deviceConnection.unregisterCallback(this);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "unregisterCallback fail: ", e);
            }
        }
    }
}
