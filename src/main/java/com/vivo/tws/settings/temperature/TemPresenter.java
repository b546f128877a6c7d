/*
 * Drives a temperature-chart screen for one Bluetooth device. Requests go out as Bluetooth
 * commands, and replies come back through a data-bus subscription opened in initPresenter. Each
 * reply is posted to the main thread, routed by its command name, parsed from JSON with Gson and
 * handed to the view. For chart data, that is either the first load or an extension for one of
 * four chart modes. fetchChartData builds the first time window and loadMoreData builds an
 * adjacent one; both send the same "range,start,end,base,initFlag" payload. The selected chart and
 * temperature modes are held here and reported to the view only when they change, and onDestroy
 * undoes the subscription and callback registration.
 */
package com.vivo.tws.settings.temperature;

import util.DeviceUtils;
import common.AppLog;

import temperature.ChartMode;
import temperature.TemMode;
import temperature.TemView;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vivo.commonbase.temperature.HealthKitAuthData;
import com.vivo.commonbase.temperature.ResponseData;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fast_learning.base.BasePresenter;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import btcommand.BtCommandHelper;
import appcontext.AppContext;
import connection.BtConnectionManager;
import btdevice.DeviceManager;
import btdevice.DeviceProxy;
import events.ConnectionEvent;

/**
 * Bound to a single device for its whole life; it also receives connection events for that device
 * through DeviceProxy.DeviceCallback.
 */
public class TemPresenter extends BasePresenter<TemView> implements DeviceProxy.DeviceCallback {

    private static final String TAG = "TemPresenter";

    /**
     * Set by initPresenter and released in onDestroy; it stays null if the presenter is destroyed
     * before initPresenter has run.
     */
    private AsyncCall subscription;
    /**
     * The starting mode; setChartMode compares against it, so asking for DAY first produces no
     * view callback.
     */
    private ChartMode chartMode = ChartMode.DAY;
    /**
     * The starting mode; setTemMode compares against it, so asking for AVERAGE first produces no
     * view callback.
     */
    private TemMode temMode = TemMode.AVERAGE;
    /**
     * May be null. fetchChartData, fetchHealthAuthData, requestAuthPermission,
     * cancelTemperatureNotify and registerCallBack check for null and return without sending.
     */
    private BluetoothDevice device;
    /**
     * Used only to format window bounds in log lines, with milliseconds after the seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private DeviceProxy deviceProxy;
    /**
     * Bound to the main looper so that every view call made from a bus response runs on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TemPresenter(TemView view, BluetoothDevice device) {
        super(view);
        this.device = device;
        // Registration happens during construction, so connection events can reach the view before
        // initPresenter runs.
        registerCallBack();
    }

    @Override
    protected void initPresenter() {
        // One subscription covers every reply routed below: the health auth state and all four
        // chart-data commands share this channel, action and empty body.
        subscription = Request.obtain("com.vivo.tws.third.app", "settings_feature")
                .action(2)
                .body("")
                .asyncCall();
        subscription.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // The bus may call back on any thread, so the response is handed to the main
                // thread before it touches the view.
                mainHandler.post(() -> dispatchResponse(response));
            }

            private void dispatchResponse(Response response) {
                onHealthAuthResponse(response);
            }
        });
    }

    /**
     * 处理 settings feature 返回结果（健康授权状态和体温图表数据）
     */
    private void onHealthAuthResponse(Response response) {
        // Every response is logged first; a response that is not successful stops here without any
        // view callback.
        AppLog.info(TAG, "SettingsFeature.SCHEMA onResponse" + response.toString());
        if (response.isSuccess()) {
            AppLog.info(TAG, "Health auth response: " + response);
            // The payload is read as a TwsVipcPacket; without one there is no command to route, so
            // the method returns.
            TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
            if (packet == null) {
                AppLog.info(TAG, "Request health auth: packet is null");
                return;
            }
            String command = packet.getCommand();
            AppLog.info(TAG, "Health Auth command:" + command + ", device:" + DeviceUtils.maskAddress(packet.getDeviceAddress()) + ", data:" + packet.getData());
            // Routes on the packet's command name; a command not listed here is logged above and
            // otherwise ignored.
            switch (command) {
                case "get_health_auth_state":
                    try {
                        // The JSON in the packet's data is mapped to HealthKitAuthData. If the
                        // text cannot be parsed, the view still gets a callback with a freshly
                        // constructed HealthKitAuthData instead of nothing.
                        HealthKitAuthData healthKitAuthData = new Gson().fromJson(packet.getData(), HealthKitAuthData.class);
                        getView().onHealthAuthDataLoaded(healthKitAuthData);
                    } catch (JsonSyntaxException e) {
                        AppLog.error(TAG, "Listen AuthData error: ", e);
                        getView().onHealthAuthDataLoaded(new HealthKitAuthData());
                    }
                    break;
                // The four chart cases differ only in the ChartMode passed on. The reply's
                // isInitLoad flag chooses between replacing the chart with onInitDataLoaded and
                // extending it with onMoreDataLoaded.
                case "set_tem_chart_data_day":
                    ResponseData responseData = new Gson().fromJson(packet.getData(), ResponseData.class);
                    // The size is read from getDataList() for the log line before the data goes to
                    // the view.
                    AppLog.info(TAG, "SET_TEM_CHART_DATA_DAY onResponse: " + responseData.getDataList().size());
                    if (responseData.isInitLoad()) {
                        getView().onInitDataLoaded(responseData, ChartMode.DAY);
                    } else {
                        getView().onMoreDataLoaded(responseData, ChartMode.DAY);
                    }
                    if (responseData.isInitLoad()) {
                        AppLog.info(TAG, "LoadDataRange init data load: " + responseData.getDataList().size() + ",   DAY");
                    }
                    break;
                case "set_tem_chart_data_week":
                    ResponseData responseData2 = new Gson().fromJson(packet.getData(), ResponseData.class);
                    AppLog.info(TAG, "SET_TEM_CHART_DATA_WEEK onResponse: " + responseData2.getDataList().size());
                    if (responseData2.isInitLoad()) {
                        getView().onInitDataLoaded(responseData2, ChartMode.WEEK);
                    } else {
                        getView().onMoreDataLoaded(responseData2, ChartMode.WEEK);
                    }
                    if (responseData2.isInitLoad()) {
                        AppLog.info(TAG, "LoadDataRange init data load: " + responseData2.getDataList().size() + ",   WEEK");
                    }
                    break;
                case "set_tem_chart_data_month":
                    ResponseData responseData3 = new Gson().fromJson(packet.getData(), ResponseData.class);
                    AppLog.info(TAG, "SET_TEM_CHART_DATA_MONTH onResponse: " + responseData3.getDataList().size());
                    if (responseData3.isInitLoad()) {
                        getView().onInitDataLoaded(responseData3, ChartMode.MONTH);
                    } else {
                        getView().onMoreDataLoaded(responseData3, ChartMode.MONTH);
                    }
                    if (responseData3.isInitLoad()) {
                        AppLog.info(TAG, "LoadDataRange init data load: " + responseData3.getDataList().size() + ",   MONTH");
                    }
                    break;
                case "set_tem_chart_data_year":
                    ResponseData responseData4 = new Gson().fromJson(packet.getData(), ResponseData.class);
                    AppLog.info(TAG, "SET_TEM_CHART_DATA_YEAR onResponse: " + responseData4.getDataList().size());
                    if (responseData4.isInitLoad()) {
                        getView().onInitDataLoaded(responseData4, ChartMode.YEAR);
                    } else {
                        getView().onMoreDataLoaded(responseData4, ChartMode.YEAR);
                    }
                    if (responseData4.isInitLoad()) {
                        AppLog.info(TAG, "LoadDataRange init data load: " + responseData4.getDataList().size() + ",   YEAR");
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the calendar's date and moves it to 00:00:00.000 of that day, mutating the passed
     * Calendar in place.
     */
    private void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Keeps the calendar's date and moves it to 23:59:59.999, the last millisecond of that day, in
     * place.
     */
    private void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Builds a window of three whole periods (days, weeks, months or years) and requests its chart
     * data. The window is based on the current time when timestamp is -1, or centred on the given
     * instant otherwise. Inside each case the order of field changes matters, because every step
     * works from the calendar's current position.
     */
    public void fetchChartData(ChartMode mode, long timestamp/**-1 代表等于系统时间，其他代表是指定时间*/) {
        AppLog.info(TAG, "fetchChartData: ");
        if (device == null) {
            AppLog.warn(TAG, "fetchChartData, device null");
            return;
        }
        // "1" in the last payload field marks a first load; loadMoreData sends "0" there.
        String initLoadParam = "1";
        long init_start = 0;
        long init_end = 0;

        String rangeParam = "";
        Calendar calendar = Calendar.getInstance();
        // Stays -1 for the first load; loadMoreData puts its base timestamp in the same payload
        // field.
        long alignTimestamp = -1;
        switch (mode) {
            case DAY:
                // 按自然日取整，向前扩展两天
                rangeParam = "1";
                if (timestamp == -1) {
                    // 系统时间
                    long currentTime = System.currentTimeMillis();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // today
                    setEndOfDay(calendar);
                    // The end is today's last millisecond; the start is computed afterwards by
                    // moving from this same calendar.
                    init_end = calendar.getTimeInMillis();
                    // two days before
                    setStartOfDay(calendar);
                    // Going to 00:00 and then two days back makes three whole days. Example: today
                    // the 10th gives the 8th 00:00 through the 10th 23:59:59.999.
                    calendar.add(Calendar.DAY_OF_MONTH, -2);
                    init_start = calendar.getTimeInMillis();
                } else {
                    // 指定时间
                    calendar.setTimeInMillis(timestamp);
                    // The window is centred on the given day. The 10th gives the 9th 00:00 as the
                    // start, then one day back plus two days forward reaches the 11th for the end.
                    setStartOfDay(calendar);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    init_start = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_MONTH, 2);
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();
                }
                break;
            case WEEK:
                // 按自然周取整，向前扩展两周
                rangeParam = "2";
                if (timestamp == -1) {
                    // 系统时间
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7. Adding 8 minus that
                    // value moves forward to the coming Sunday, so a Wednesday (4) moves 4 days; a
                    // Sunday stays where it is.
                    int todayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (todayOfWeek != Calendar.SUNDAY) {
                        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY + 1 - todayOfWeek);
                    }
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();

                    // Six days back from that Sunday is the Monday of the same week. Two more
                    // weeks back gives three Monday-to-Sunday weeks ending with the current one,
                    // 21 days in all.
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                    setStartOfDay(calendar);
                    calendar.add(Calendar.WEEK_OF_MONTH, -2);
                    setStartOfDay(calendar);
                    init_start = calendar.getTimeInMillis();
                } else {
                    // 指定时间
                    calendar.setTimeInMillis(timestamp);
                    setStartOfDay(calendar);
                    long startTime = calendar.getTimeInMillis();
                    // Six days back from the given day, and the weekday found there, decides how
                    // to reach the Monday of the previous week. A given Sunday lands on Monday, so
                    // one week back is enough.
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                    int startWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (startWeek == Calendar.MONDAY) {
                        // 左侧的第一周是指定时间的上一周
                        calendar.add(Calendar.WEEK_OF_MONTH, -1);
                    } else if (startWeek == Calendar.SUNDAY) {
                        // A given Saturday lands on the previous Sunday, and six more days back is
                        // the previous week's Monday.
                        calendar.add(Calendar.DAY_OF_MONTH, -6);
                    } else {
                        // 向前找到最近周一
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    }
                    // Other days land between Tuesday and Saturday of the previous week, and
                    // set(DAY_OF_WEEK, MONDAY) above moves to that week's Monday. For example, a
                    // Wednesday gives the previous Thursday, then the previous Monday.
                    setStartOfDay(calendar);
                    init_start = calendar.getTimeInMillis();

                    // Resets to the original instant, because the start computation moved the
                    // calendar; the same forward-to-Sunday step as in the current-time branch
                    // follows.
                    calendar.setTimeInMillis(timestamp);
                    int sundayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (sundayOfWeek != Calendar.SUNDAY) {
                        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY + 1 - sundayOfWeek);
                    }
                    // One week past the given week's Sunday makes the end the following week's
                    // Sunday. Together with the start, this covers previous, current and next
                    // week.
                    calendar.add(Calendar.WEEK_OF_MONTH, 1);// 右侧的下一周
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();
                }
                break;
            case MONTH:
                // 按自然月取整，向前扩展两个月
                rangeParam = "3";
                if (timestamp == -1) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // getActualMaximum respects the month's real length, so April ends on the 30th
                    // and February on the 28th or 29th.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();

                    // Day 1 is set before going two months back. Example: a current April gives
                    // February 1 00:00 through April 30 23:59:59.999.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.add(Calendar.MONTH, -2);
                    setStartOfDay(calendar);
                    init_start = calendar.getTimeInMillis();
                } else {
                    calendar.setTimeInMillis(timestamp);
                    setStartOfDay(calendar);
                    long startTime = calendar.getTimeInMillis();
                    // Going to day 1 and then one month back lands on the previous month. Example:
                    // March 15 goes to March 1, then to February 1.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.add(Calendar.MONTH, -1);
                    if (calendar.get(Calendar.DAY_OF_MONTH) != 1) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1); // 左侧定位到指定时间的上一个月
                    }
                    setStartOfDay(calendar);
                    init_start = calendar.getTimeInMillis();

                    // The calendar is reset to the given instant because the start computation
                    // moved it back by a month.
                    calendar.setTimeInMillis(timestamp);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // Moving from day 1 avoids day clamping, and the end is then set to the last
                    // day of the following month, so April 15 ends on May 31.
                    calendar.add(Calendar.MONTH, 1); // 定位到指定时间的下一个月
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();
                }
                break;
            case YEAR:
                // 按自然年取整，向前扩展两年
                rangeParam = "4";
                if (timestamp == -1) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // The month is set to December before asking for the maximum day, so the end
                    // is December 31 23:59:59.999 of the current year.
                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();

                    // January 1, two years back, gives three whole calendar years ending with the
                    // current one.
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.add(Calendar.YEAR, -2);
                    setStartOfDay(calendar);
                    init_start = calendar.getTimeInMillis();
                } else {
                    calendar.setTimeInMillis(timestamp);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    setStartOfDay(calendar);
                    long startTime = calendar.getTimeInMillis();
                    // Eleven months back from the 1st of the given month lands in January of the
                    // same year only when the given month is December. Taking one more year then,
                    // or otherwise snapping to January, always gives January 1 of the previous
                    // year. June gives July of last year, then January of last year.
                    calendar.add(Calendar.MONTH, -11);
                    if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                        calendar.add(Calendar.YEAR, -1);
                    } else {
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    }
                    setStartOfDay(calendar);
                    init_start = calendar.getTimeInMillis();

                    calendar.setTimeInMillis(timestamp);
                    // The end is built from the original instant: one year forward, then December
                    // and its last day, which is December 31 of the following year.
                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    setEndOfDay(calendar);
                    init_end = calendar.getTimeInMillis();
                }
                break;
        }
        // Field order is chart range code, window start, window end, base timestamp and load flag.
        // For a first DAY load this is "1,<start>,<end>,-1,1".
        String sendDataStr = rangeParam + "," + init_start + "," + init_end + "," + alignTimestamp + "," + initLoadParam;
        AppLog.info(TAG, "LoadDataRange, init: " + dateFormat.format(init_start) + " to " + dateFormat.format(init_end) + ", " + mode +
                "\r\ntimestamp: " + dateFormat.format(timestamp) + ", alignTimestamp: " + dateFormat.format(alignTimestamp));
        // The reply callback only logs. The view receives chart data only through the
        // subscription's set_tem_chart_data cases.
        BtCommandHelper.sendCommand(BtCommandHelper.createCommand("get_tem_chart_data", device.getAddress(), sendDataStr), TemPresenter::logDayChartData);
    }

    private static void logDayChartData(String message) {
        AppLog.info(TAG, "fetchDayChartData: " + message);
    }

    /**
     * Sends "1" as the payload; the subscription's get_health_auth_state case parses the matching
     * reply for the view.
     */
    public void fetchHealthAuthData() {
        if (device == null) {
            AppLog.warn(TAG, "fetchHealthAuthData, device null");
            return;
        }
        AppLog.info(TAG, "fetchHealthAuthData");

        BtCommandHelper.sendCommand(BtCommandHelper.createCommand("get_health_auth_state", device.getAddress(), "1"), TemPresenter::logHealthAuthState);
    }

    private static void logHealthAuthState(String message) {
        AppLog.info(TAG, "GET_HEALTH_AUTH_STATE: " + message);
    }

    public ChartMode getChartMode() {
        return chartMode;
    }

    private void registerCallBack() {
        if (device == null) {
            AppLog.warn(TAG, "registerCallBack device is null !");
            return;
        }
        DeviceManager manager = DeviceManager.getInstance(AppContext.getContext());
        if (manager == null) {
            AppLog.warn(TAG, "registerCallBack manager is null !");
        }
        // An existing proxy for the device is reused, and createProxy is called only when getProxy
        // returns null.
        deviceProxy = manager.getProxyProvider().getProxy(device);
        if (deviceProxy == null) {
            deviceProxy = manager.getProxyProvider().createProxy(device);
        }
        // Registration is undone in onDestroy, which releases this presenter's reference from the
        // proxy.
        deviceProxy.registerCallback(this);
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {
        // The event itself is not inspected; the state is read from BtConnectionManager. Any state
        // other than DISCONNECTED, including transitional ones, is reported as connected.
        boolean isConneted = BtConnectionManager.ConnectionState.DISCONNECTED != BtConnectionManager.getInstance().getConnectionState(device);
        getView().onConnectionChanged(isConneted);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Unsubscribing stops further bus responses from being posted for a destroyed view.
        super.onDestroy(owner);
        if (subscription != null) {
            subscription.unSubscribe();
        }
        if (deviceProxy != null) {
            try {
                // A failure while unregistering is logged and swallowed, so destruction still
                // completes.
                deviceProxy.unregisterCallback(TemPresenter.this);
            } catch (Exception e) {
                AppLog.error(TAG, "unregisterCallback fail: ", e);
            }
        }
    }

    /**
     * Only notifies the view, passing the new and previous modes; no data request is made here.
     */
    public void setChartMode(ChartMode chartModeMode) {
        if (this.chartMode != chartModeMode) {
            AppLog.info(TAG, "setChartMode: updateChartMode: " + chartModeMode);
            ChartMode lastChartMode = this.chartMode;
            this.chartMode = chartModeMode;
            getView().onChartModeChanged(chartMode, lastChartMode);
        }
    }

    /**
     * Like setChartMode, it is a no-op when the value is unchanged, and it passes only the new
     * mode to the view.
     */
    public void setTemMode(TemMode temMode) {
        if (this.temMode != temMode) {
            AppLog.info(TAG, "setTemMode: updateTemMode: " + temMode);
            this.temMode = temMode;
            getView().onTemModeChanged(this.temMode);
        }
    }

    public TemMode getTemMode() {
        return temMode;
    }

    /**
     * Builds a two-period window next to timestamp, before it when isPre is true and after it
     * otherwise. For isPre the end field is filled with the earlier instant and the start field
     * with the later one. The calendar's time of day is cleared only in the DAY case.
     */
    public void loadMoreData(long timestamp, ChartMode chartMode, boolean isPre) {
        AppLog.info(TAG, "LoadDataRange loadMoreData: " + chartMode + ", timestamp: " + dateFormat.format(timestamp) + ", isPre: " + isPre);
        Calendar calendar = Calendar.getInstance();
        // The step size is always two periods; the sign chooses the direction.
        int addCount = isPre ? -2 : 2;
        String rangeParam = "";
        long startOfTheDay = -1;
        long endOfTheDay = -1;
        calendar.setTimeInMillis(timestamp);
        switch (chartMode) {
            case DAY:
                // 先取整到当天开头，然后根据需要新增2天的跨度
                rangeParam = "1";
                // DAY case example, with timestamp the 10th at 12:00. With isPre, the end field
                // becomes the 8th 00:00 and the start field the 10th 11:59:59.999. Otherwise the
                // end field becomes the 11th 23:59:59.999 and the start field the 10th 13:00.
                setStartOfDay(calendar);
                calendar.add(Calendar.DAY_OF_MONTH, addCount);
                if (isPre) {
                    endOfTheDay = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(timestamp);
                    startOfTheDay = calendar.getTimeInMillis() - 1;
                } else {
                    endOfTheDay = calendar.getTimeInMillis() - 1;
                    calendar.setTimeInMillis(timestamp);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    startOfTheDay = calendar.getTimeInMillis();
                }
                break;
            case WEEK:
                // 先取整到周一，然后根据需要新增2周的跨度
                rangeParam = "2";
                // Moves to Monday within the calendar's week, whose first day follows the default
                // locale, and keeps the timestamp's time of day.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calendar.add(Calendar.WEEK_OF_MONTH, addCount);
                if (isPre) {
                    // With isPre and a Monday 00:00 timestamp, the end field is the Monday two
                    // weeks earlier and the start field is the Sunday 23:59:59.999 just before the
                    // timestamp.
                    endOfTheDay = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(timestamp);
                    startOfTheDay = calendar.getTimeInMillis() - 1;
                } else {
                    // Subtracting 1 ms from the Monday two weeks ahead ends the window on the
                    // Sunday before it; the start field is one day after the timestamp.
                    endOfTheDay = calendar.getTimeInMillis() - 1;
                    calendar.setTimeInMillis(timestamp);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    startOfTheDay = calendar.getTimeInMillis();
                }
                break;
            case MONTH:
                // 先取整到月初，然后根据需要新增2个月的跨度
                rangeParam = "3";
                // From an April 1 00:00 timestamp: with isPre, the end field is February 1 00:00
                // and the start field March 31 23:59:59.999. Otherwise, the end field is May 31
                // 23:59:59.999 (June 1 minus 1 ms) and the start field April 2 00:00.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, addCount);
                if (isPre) {
                    endOfTheDay = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(timestamp);
                    startOfTheDay = calendar.getTimeInMillis() - 1;
                } else {
                    endOfTheDay = calendar.getTimeInMillis() - 1;
                    calendar.setTimeInMillis(timestamp);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    startOfTheDay = calendar.getTimeInMillis();
                }
                break;
            case YEAR:
                // 先定位到一月，然后根据需要新增2年的跨度
                rangeParam = "4";
                // Only the month is changed, so the day and time of day from timestamp carry over
                // into the year step.
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.add(Calendar.YEAR, addCount);
                long startTime = calendar.getTimeInMillis();
                if (isPre) {
                    endOfTheDay = startTime;
                    // 前一天的结尾
                    calendar.setTimeInMillis(timestamp);
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    setEndOfDay(calendar);
                    startOfTheDay = calendar.getTimeInMillis();
                } else {
                    // 向前一天，取整到当天结尾
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    setEndOfDay(calendar);
                    endOfTheDay = calendar.getTimeInMillis();

                    calendar.setTimeInMillis(timestamp);
                    calendar.add(Calendar.MONTH, 1);
                    startOfTheDay = calendar.getTimeInMillis();
                }
                break;

        }
        AppLog.info(TAG, "LoadDataRange, more: " + dateFormat.format(startOfTheDay) + " to " + dateFormat.format(endOfTheDay) + ", " + chartMode);

        // The fourth payload field carries the timestamp the extension is based on; a first load
        // sends -1 there.
        long requestBaseTimestamp = timestamp;
        String initLoadParam = "0";
        String sendDataStr = rangeParam + "," + startOfTheDay + "," + endOfTheDay + "," + requestBaseTimestamp + "," + initLoadParam;
        // Payload order matches fetchChartData, with "0" as the load flag, so the reply's
        // isInitLoad decides whether the view appends or replaces data.
        BtCommandHelper.sendCommand(BtCommandHelper.createCommand("get_tem_chart_data", device.getAddress(), sendDataStr), TemPresenter::logLoadMoreChartData);
    }

    /**
     * Uses the same log prefix as logDayChartData, so in the log, replies to extension requests
     * look the same as replies to first loads.
     */
    private static void logLoadMoreChartData(String message) {
        AppLog.info(TAG, "fetchDayChartData: " + message);
    }

    /**
     * Sends an empty payload; with no device it does nothing and logs nothing.
     */
    public void cancelTemperatureNotify() {
        if (device != null) {
            BtCommandHelper.sendCommand(BtCommandHelper.createCommand("cancel_temperature_notify", device.getAddress(), ""), TemPresenter::logCancelTemNotify);
        }
    }

    private static void logCancelTemNotify(String message) {
        AppLog.info(TAG, "CANCEL_TEMPERATURE_NOTIFY: request temperature cancel notify：" + message);
    }

    /**
     * Sends "1" as the payload; the reply callback only logs, and no result is routed to the view
     * in this presenter.
     */
    public void requestAuthPermission() {
        if (device == null) {
            AppLog.warn(TAG, "requestAuthPermission, device null");
            return;
        }
        AppLog.info(TAG, "requestAuthPermission");

        BtCommandHelper.sendCommand(BtCommandHelper.createCommand("request_health_auth_permission", device.getAddress(), "1"), TemPresenter::logRequestAuthPermission);
    }

    private static void logRequestAuthPermission(String message) {
        AppLog.info(TAG, "REQUEST_HEALTH_AUTH_PERMISSION: " + message);
    }
}
