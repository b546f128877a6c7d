/*
 * Connects the earbud temperature feature to the health kit's permission and record controllers.
 * Permission calls turn the result into a numeric auth state in the shared authData, send it back
 * to the requesting settings client and, for getDataAuth, hand it to the listener. Record queries
 * fetch body-temperature records for a time window and split them into hourly, daily or monthly
 * buckets before passing the bucket array to the listener. Every controller call is asynchronous,
 * so results arrive only through the listener, which must be set first.
 */
package com.vivo.service.eartemperature.healthkit;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.preference.LogHelper;

import com.google.gson.Gson;
import com.vivo.commonbase.temperature.HealthKitAuthData;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.commonbase.temperature.utils.DateTimeUtil;
import com.vivo.healthservice.kit.CallResult;
import com.vivo.healthservice.kit.HealthKitManager;
import com.vivo.healthservice.kit.OnCallback;
import com.vivo.healthservice.kit.bean.DataCollector;
import com.vivo.healthservice.kit.bean.Permission;
import com.vivo.healthservice.kit.bean.data.DataType;
import com.vivo.healthservice.kit.bean.data.Fields;
import com.vivo.healthservice.kit.bean.data.Record;
import com.vivo.healthservice.kit.bean.dbOperation.Insert;
import com.vivo.healthservice.kit.bean.dbOperation.Query;
import com.vivo.healthservice.kit.bean.dbOperation.QuerySortOrder;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.SettingsServer;

import app.dongle2.DeviceInfoUtils;
import logging.ValueLogger;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HealthKitHelper {

    private static final String TAG = "HealthKitHelper";
    /**
     * One auth-state holder reused by every permission call; a reply with no body-temperature
     * entry, or with a level above 3, leaves the state from an earlier call in place.
     */
    HealthKitAuthData authData = new HealthKitAuthData();
    private Context mApplicationContext;
    private OnHealthDataListener mListener;
    /**
     * Fetched once in the constructor; requestPermissionNull and requestRecordNull re-check it and
     * its controllers before each use.
     */
    private HealthKitManager manager;
    /**
     * Feeds DeviceInfoUtils.buildDeviceInfo for every query and converted record; it stays null
     * until setEarbudStatus is called.
     */
    private EarbudStatus mEarbudStatus;
    private static final int MSG_LOGIN = 100;

    public HealthKitHelper(Context context) {
        mApplicationContext = context;
        // Keeps the given context and asks the manager for its instance from it once.
        manager = HealthKitManager.getInstance(mApplicationContext);
    }

    public void setOnHealthDataListener(OnHealthDataListener listener) {
        mListener = listener;
    }

    /**
     * Asks the user to grant the list from createPermissionList. Only the not-logged-in result,
     * code -127, is reported back, as auth state 4; success and the -124 and -125 failures are
     * only logged, and any other code is ignored.
     */
    public void requestPermission(final TwsVipcPacket inPacket, final String address) {
        if (requestPermissionNull()) {
            TwsLogUtils.logError(TAG, "requestPermission, request null");
            // Gson serialises the string literal itself, so the payload sent under the caller's
            // own command is a quoted JSON string rather than an object.
            BaseServer.sendNotification(SettingsServer.class, inPacket.getCommand(), address,
                    new Gson().toJson("{\"fake\":\"1\"}"));
            return;
        }
        manager.getPermissionController().requestDataAuth(createPermissionList(),
                new OnCallback<List<Permission>>() {

                    // 权限请求回调
                    @Override
                    public void onCallResult(CallResult<List<Permission>> callResult) {
                        TwsLogUtils.logInfo(TAG, "requestDataAuth,callResult:" + callResult);
                        if (callResult != null) {
                            if (callResult.getCode() == -127) {
                                TwsLogUtils.logInfo(TAG, "requestPermission => not logged in");
                                authData.setAuthState(4);
                                // This path replies under a fixed command name, unlike
                                // getDataAuth, which replies with the incoming packet's command,
                                // and it does not notify the listener.
                                if ((inPacket != null) && (address != null)) {
                                    BaseServer.sendNotification(SettingsServer.class,
                                            "get_health_auth_state", address, authData);
                                }
                                return;
                            }
                            if (callResult.isSuccess()) {
                                TwsLogUtils.logInfo(TAG, "requestPermission success");
                            } else {
                                if (callResult.getCode() == -124) {
                                    TwsLogUtils.logInfo(TAG,
                                            "requestPermission fail,Some data types do not exist:" + callResult.getData());
                                } else if (callResult.getCode() == -125) {
                                    TwsLogUtils.logInfo(TAG,
                                            "requestPermission fail,Some permissions do not match for devPermission:"
                                                    + callResult.getData());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reads the current body-temperature grant and reports it to the settings client when packet
     * and address are both given, and always to the listener, so setOnHealthDataListener must have
     * been called first. Not being logged in ends the call with state 4 without querying the
     * grant.
     */
    public void getDataAuth(final TwsVipcPacket inPacket, final String address) {
        if (requestPermissionNull()) {
            TwsLogUtils.logError(TAG, "getDataAuth, request null");
            BaseServer.sendNotification(SettingsServer.class, inPacket.getCommand(), address,
                    new Gson().toJson("{\"fake\":\"1\"}"));
            return;
        }
        if (manager.getPermissionController() == null) {
            TwsLogUtils.logError(TAG, "PermissionController is null");
            return;
        }
        // Only an isLogin value of exactly 1 counts as logged in; any other value gives state 4.
        if (manager.getPermissionController().isLogin() != 1) {
            authData.setAuthState(4);
            TwsLogUtils.logInfo(TAG, "getDataAuth => not logged in");
            if ((inPacket != null) && (address != null)) {
                BaseServer.sendNotification(SettingsServer.class,
                        inPacket.getCommand(), address, authData);
            }
            mListener.onAuthDataResult(authData);
            return;
        }
        manager.getPermissionController().getDataAuth(new OnCallback<List<Permission>>() {

            @Override
            public void onCallResult(CallResult<List<Permission>> callResult) {
                TwsLogUtils.logInfo(TAG, "getDataAuth onCallResult" + callResult);
                // A null result, null data or an empty permission list all mean no grant, state 1.
                if ((callResult == null) || (callResult.getData() == null) || callResult.getData().isEmpty()) {
                    authData.setAuthState(1);
                } else {
                    // User permission level maps as: 0 or below gives 1, 1 or 2 gives 3, exactly 3
                    // gives 2; e.g. level 2 yields state 3. If several body-temperature entries
                    // appear, the last one sets the state.
                    for (Permission permission : callResult.getData()) {
                        if (permission.getDataTypeName().equals(DataType.BODY_TEMPERATURE.getName())) {
                            if (permission.getUserPermission() <= 0) {
                                authData.setAuthState(1);
                            } else if (permission.getUserPermission() > 0
                                    && permission.getUserPermission() < 3
                            ) {
                                authData.setAuthState(3);
                            } else if (permission.getUserPermission() == 3) {
                                authData.setAuthState(2);
                            }
                        }
                    }
                }
                TwsLogUtils.logInfo(TAG, "getDataAuth: " + authData);
                // Reply goes out under the incoming command name, then the listener receives the
                // same authData object.
                if ((inPacket != null) && (address != null)) {
                    BaseServer.sendNotification(SettingsServer.class,
                            inPacket.getCommand(), address, authData);
                }
                mListener.onAuthDataResult(authData);
            }
        });

    }

    /**
     * True when either the manager or its permission controller is missing; the public callers
     * then return before touching the controller.
     */
    private boolean requestPermissionNull() {
        if ((manager == null) || (manager.getPermissionController() == null)) {
            TwsLogUtils.logInfo(TAG, "manager or manager.getPermissionController() null");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same check for the record controller, used before each query and insert.
     */
    private boolean requestRecordNull() {
        if ((manager == null) || (manager.getRecordController() == null)) {
            TwsLogUtils.logError(TAG, "manager or manager.getRecordController() null");
            return true;
        } else {
            return false;
        }
    }


    /**
     * Dispatches on the mode string: 1 for the day view with hourly buckets, 2 for week and 3 for
     * month with daily buckets, 4 for year with monthly buckets. Any other value does nothing, and
     * the mode must not be null because equals is called on it.
     */
    public void getRecords(TemperatureRequestParam requestParam) {
        String type = requestParam.getModeType();
        if (type.equals("1")) {
            getDayRecords(requestParam);
        } else if (type.equals("2")) {
            getWeekRecords(requestParam);
        } else if (type.equals("3")) {
            getMonthRecords(requestParam);
        } else if (type.equals("4")) {
            getYearRecords(requestParam);
        }
    }

    /**
     * 查询请求时间段内全部的数据，按逐小时将数据划分
     *
     * @param requestParam 请求参数
     */
    public void getDayRecords(final TemperatureRequestParam requestParam) {
        // Without a record controller the request is dropped and the listener never hears back.
        if (requestRecordNull()) {
            TwsLogUtils.logError(TAG, "addTestRecord, request null");
            return;
        }
        TwsLogUtils.logInfo(TAG, "get3DayRecords, params  = " + requestParam);
        // The query covers the request's start and end times and carries the device info built
        // from mEarbudStatus at this moment.
        Query query = new Query.Builder(DataType.BODY_TEMPERATURE).setStartTime(requestParam.getStartTime()).
                setEndTime(requestParam.getEndTime())
                .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo(mEarbudStatus)).build();
        // Results arrive in descending order under sort type 1; bucketing places records by
        // timestamp, so the order only affects the order inside each bucket.
        QuerySortOrder querySortOrder = new QuerySortOrder();
        querySortOrder.orderType = 1;
        querySortOrder.ascending = false;

        query.setSortOrder(querySortOrder);
        // The callback runs asynchronously and captures requestParam, so bucketing uses the same
        // window that was queried.
        manager.getRecordController().query(query, new OnCallback<List<Record>>() {
            @Override
            public void onCallResult(CallResult<List<Record>> callResult) {
                TwsLogUtils.logInfo(TAG, "getDayRecords callResult:" + callResult);
                if (callResult == null) {
                    return;
                }
                // An empty success still reaches the listener, as an array whose buckets are all
                // null; a failed or null result never reaches the listener.
                if (callResult.isSuccess()) {
                    if ((callResult.getData() != null) && (callResult.getData().size() > 0)) {
                        int size = (callResult.getData()).size();

                        List<Record> recordList = callResult.getData();
                        dealDayRecords(recordList, requestParam);
                        TwsLogUtils.logDebug(TAG, "DayRecords, size = " + size);
                    } else {
                        TwsLogUtils.logDebug(TAG, "No day records, fill empty records");
                        List<Record> nullRecord = new ArrayList<>();
                        dealDayRecords(nullRecord, requestParam);
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "getDayRecords fail：" + callResult.getMsg() + "\n");
                }
            }
        });
    }

    /**
     * 查询请求时间段内全部的数据，按逐天将数据划分
     *
     * @param requestParam 请求参数
     */
    public void getWeekRecords(final TemperatureRequestParam requestParam) {
        if (requestRecordNull()) {
            TwsLogUtils.logError(TAG, "getWeekRecords, request null");
            return;
        }
        TwsLogUtils.logInfo(TAG, "get3WeekRecords, requestParam  = " + requestParam);
        Query query = new Query.Builder(DataType.BODY_TEMPERATURE).setStartTime(requestParam.getStartTime()).
                setEndTime(requestParam.getEndTime())
                .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo(mEarbudStatus)).build();
        QuerySortOrder querySortOrder = new QuerySortOrder();
        querySortOrder.orderType = 1;
        querySortOrder.ascending = false;
        query.setSortOrder(querySortOrder);
        manager.getRecordController().query(query, new OnCallback<List<Record>>() {
            @Override
            public void onCallResult(CallResult<List<Record>> callResult) {
                TwsLogUtils.logDebug(TAG, "getWeekRecords callResult:" + callResult);
                if (callResult == null) {
                    return;
                }
                // Same handling as the day query: empty success gives all-null daily buckets, and
                // failure only logs.
                if (callResult.isSuccess()) {
                    if ((callResult.getData() != null) && (callResult.getData().size() > 0)) {
                        int size = (callResult.getData()).size();

                        List<Record> recordList = callResult.getData();
                        dealWeekRecords(recordList, requestParam);

                        TwsLogUtils.logDebug(TAG, " WeekRecords, size = " + size);
                    } else {
                        TwsLogUtils.logDebug(TAG, "No week records, fill empty records");
                        List<Record> nullRecord = new ArrayList<>();
                        dealWeekRecords(nullRecord, requestParam);
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "getWeekRecords fail：" + callResult.getMsg() + "\n");
                }
            }
        });
    }

    /**
     * 查询请求时间段内全部的数据，按逐天将数据划分
     *
     * @param requestParam 请求参数
     */
    public void getMonthRecords(final TemperatureRequestParam requestParam) {
        if (requestRecordNull()) {
            TwsLogUtils.logError(TAG, "getMonthRecords, request null");
            return;
        }
        TwsLogUtils.logInfo(TAG, "get3MonthRecords, requestParam  = " + requestParam);
        Query query = new Query.Builder(DataType.BODY_TEMPERATURE).setStartTime(requestParam.getStartTime()).
                setEndTime(requestParam.getEndTime())
                .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo(mEarbudStatus)).build();
        QuerySortOrder querySortOrder = new QuerySortOrder();
        querySortOrder.orderType = 1;
        querySortOrder.ascending = false;
        query.setSortOrder(querySortOrder);
        manager.getRecordController().query(query, new OnCallback<List<Record>>() {
            @Override
            public void onCallResult(CallResult<List<Record>> callResult) {
                TwsLogUtils.logDebug(TAG, "getMonthRecords callResult:" + callResult);
                if (callResult == null) {
                    return;
                }
                // Same handling as the week query, bucketed by day through dealMonthRecords.
                if (callResult.isSuccess()) {
                    if ((callResult.getData() != null) && (callResult.getData().size() > 0)) {
                        int size = (callResult.getData()).size();

                        List<Record> recordList = callResult.getData();

                        dealMonthRecords(recordList, requestParam);

                        TwsLogUtils.logDebug(TAG, "MonthRecords, size = " + size);
                    } else {
                        TwsLogUtils.logDebug(TAG, "No month records, fill empty records");
                        List<Record> nullRecord = new ArrayList<>();
                        dealMonthRecords(nullRecord, requestParam);
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "getMonthRecords fail：" + callResult.getMsg() + "\n");
                }
            }
        });
    }

    /**
     * 查询请求时间段内全部的数据，按逐月将数据划分
     *
     * @param requestParam 请求参数
     */
    public void getYearRecords(final TemperatureRequestParam requestParam) {
        if (requestRecordNull()) {
            TwsLogUtils.logError(TAG, "getYearRecords, request null");
            return;
        }
        TwsLogUtils.logInfo(TAG, "get3YearRecords, params  = " + requestParam);
        Query query = new Query.Builder(DataType.BODY_TEMPERATURE).setStartTime(requestParam.getStartTime()).
                setEndTime(requestParam.getEndTime())
                .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo(mEarbudStatus)).build();
        QuerySortOrder querySortOrder = new QuerySortOrder();
        querySortOrder.orderType = 1;
        querySortOrder.ascending = false;

        query.setSortOrder(querySortOrder);
        manager.getRecordController().query(query, new OnCallback<List<Record>>() {
            @Override
            public void onCallResult(CallResult<List<Record>> callResult) {
                TwsLogUtils.logDebug(TAG, "getYearRecords callResult:" + callResult);
                if (callResult == null) {
                    return;
                }
                // Same handling as the other queries, with monthly buckets from dealYearRecords.
                if (callResult.isSuccess()) {
                    if ((callResult.getData() != null) && (callResult.getData().size() > 0)) {
                        int size = (callResult.getData()).size();

                        List<Record> recordList = callResult.getData();
                        ValueLogger.logValue(size, "Year records, size = ", TAG);
                        dealYearRecords(recordList, requestParam);
                    } else {
                        TwsLogUtils.logDebug(TAG, "No year records, fill empty records");
                        List<Record> nullRecord = new ArrayList<>();
                        dealYearRecords(nullRecord, requestParam);
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "getYearRecords fail：" + callResult.getMsg() + "\n");
                }
            }
        });
    }

    /**
     * Splits records into one bucket per day counted from the request start and hands the array to
     * onMonthDataResult.
     */
    private void dealMonthRecords(List<Record> recordList, TemperatureRequestParam requestParam) {
        // Counts whole days plus one; e.g. a window from 00:00 on day 1 to 23:59:59.999 on day 30
        // is 29 days plus 86,399,999 ms, which divides to 29, so len is 30.
        int len = (int) Math.floor((requestParam.getEndTime() - requestParam.getStartTime()) / DateUtils.DAY_IN_MILLIS) + 1;

        List<Record>[] listArray = new List[len];

        for (Record record : recordList) {
            // The long division truncates before Math.floor runs, so index is the whole number of
            // days since the start; a record 2.5 days in lands at index 2.
            int index = (int) (Math.floor((record.getStartTime() - requestParam.getStartTime()) / DateUtils.DAY_IN_MILLIS));
            // Records at or after bucket len, i.e. past the window end, are skipped; days without
            // records stay null rather than empty lists.
            if (index < len) {
                if (listArray[index] == null) {
                    listArray[index] = new ArrayList<Record>();
                }
                listArray[index].add(record);
            }
        }

        mListener.onMonthDataResult(listArray, requestParam);
    }

    /**
     * Same per-day bucketing as dealMonthRecords; a window from midnight to 23:59:59.999 of the
     * seventh day gives 6 + 1 = 7 buckets, delivered through onWeekDataResult.
     */
    private void dealWeekRecords(List<Record> recordList, TemperatureRequestParam requestParam) {
        int len = (int) Math.floor((requestParam.getEndTime() - requestParam.getStartTime()) / DateUtils.DAY_IN_MILLIS) + 1;

        List<Record>[] listArray = new List[len];

        for (Record record : recordList) {
            int index = (int) (Math.floor((record.getStartTime() - requestParam.getStartTime()) / DateUtils.DAY_IN_MILLIS));
            if (index < len) {
                if (listArray[index] == null) {
                    listArray[index] = new ArrayList<Record>();
                }
                listArray[index].add(record);
            }
        }

        mListener.onWeekDataResult(listArray, requestParam);
    }

    /**
     * Buckets by hour from the start time: a window from 00:00 to 23:59:59.999 spans 86,399,999
     * ms, which divides to 23, so len is 24; a record at 05:30 is 19,800,000 ms in and goes to
     * index 5.
     */
    private void dealDayRecords(List<Record> recordList, TemperatureRequestParam requestParam) {
        int len = (int) Math.floor((requestParam.getEndTime() - requestParam.getStartTime()) / DateUtils.HOUR_IN_MILLIS) + 1;
        LogHelper.logValue(len, "onDayDataResult, len = ", TAG);

        List<Record>[] listArray = new List[len];
        for (Record record : recordList) {
            int index = (int) (Math.floor((record.getStartTime() - requestParam.getStartTime()) / DateUtils.HOUR_IN_MILLIS));
            if (index < len) {
                if (listArray[index] == null) {
                    listArray[index] = new ArrayList<Record>();
                }
                listArray[index].add(record);
            }
        }
        mListener.onDayDataResult(listArray, requestParam);
    }

    /**
     * Monthly buckets whose count and indices come from DateTimeUtil; as with the other splitters,
     * an index at or past len is dropped and empty months stay null.
     */
    private void dealYearRecords(List<Record> recordList, TemperatureRequestParam requestParam) {
        int len = DateTimeUtil.getMonthCountByTime(requestParam.getStartTime(), requestParam.getEndTime());
        List<Record>[] listArray = new List[len];
        for (Record record : recordList) {
            int index = DateTimeUtil.getMonthIndexOfYears(requestParam.getStartTime(), requestParam.getEndTime(),
                    record.getStartTime());
            LogHelper.logValue(index, "yeah index = ", TAG);
            if (index < len) {
                if (listArray[index] == null) {
                    listArray[index] = new ArrayList<Record>();
                }
                listArray[index].add(record);
            }
        }

        mListener.onYearDataResult(listArray, requestParam);
    }

    /**
     * Requests level 3 for body temperature only, the level that getDataAuth reports as auth state
     * 2.
     */
    public List<Permission> createPermissionList() {
        ArrayList<Permission> permissions = new ArrayList<>();
        Permission permission = new Permission();
        permission.setDataTypeName(DataType.BODY_TEMPERATURE.getName());
        permission.setUserPermission(3);
        permissions.add(permission);
        return permissions;
    }

    /**
     * Converts each stored sample into a point-in-time body-temperature record, with start and end
     * both at the sample's timestamp, carrying its average value and body-part field value 7. Each
     * record gets a fresh random UUID as its device data id, so converting the same samples twice
     * gives records with different ids. A null or empty list gives an empty list.
     */
    private List<Record> sleep2Record(List<SleepData> pageInfo) {
        ArrayList<Record> list = new ArrayList<>();
        if ((pageInfo != null) && (!pageInfo.isEmpty())) {
            for (SleepData sleepData : pageInfo) {
                DataCollector dataCollector = new DataCollector.Builder()
                        .setDataType(DataType.BODY_TEMPERATURE)
                        .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo(mEarbudStatus))
                        .build();

                Record record = new Record.Builder(dataCollector)
                        .setStartTime(sleepData.getTimeStamp())
                        .setEndTime(sleepData.getTimeStamp())
                        .setFieldValue(Fields.TEMPERATURE, sleepData.getAvgValue())
                        .setFieldValue(Fields.MEASURE_BODY_PART_OF_TEMPERATURE, 7)
                        .setDevDataId(UUID.randomUUID().toString())
                        .build();
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Inserts one record; the outcome is only logged and the listener is not told.
     */
    public void addRecord(Record record) {
        Insert insert = new Insert.Builder().addRecord(record).build();
        if (requestRecordNull()) {
            TwsLogUtils.logError(TAG, "addRecord, request null");
            return;
        }
        manager.getRecordController().insert(insert, new OnCallback<Void>() {
            @Override
            public void onCallResult(CallResult<Void> callResult) {
                TwsLogUtils.logInfo(TAG, "addRecord onCallResult : " + callResult);
                if (callResult == null) {
                    return;
                }
                if (callResult.isSuccess()) {
                    TwsLogUtils.logInfo(TAG, "add tem Record success");
                } else {
                    TwsLogUtils.logInfo(TAG, "add tem Record fail");
                }
            }
        });
    }

    /**
     * Converts the samples and inserts them in one batch, then passes the original SleepData list
     * with a success flag to onDBDataInsertResult. A missing controller or a null result means the
     * listener is never called.
     */
    public void addRecordsFromDB(final List<SleepData> list) {
        List<Record> recordList = sleep2Record(list);
        Insert insert = new Insert.Builder().addRecords(recordList).build();
        if (requestRecordNull()) {
            TwsLogUtils.logError(TAG, "addRecordsFromDB, request null");
            return;
        }
        manager.getRecordController().insert(insert, new OnCallback<Void>() {
            @Override
            public void onCallResult(CallResult<Void> callResult) {
                TwsLogUtils.logInfo(TAG, "addRecordsFromDB onCallResult : " + callResult);
                if (callResult == null) {
                    return;
                }
                if (callResult.isSuccess()) {
                    TwsLogUtils.logInfo(TAG, "addRecordsFromDB success");
                    mListener.onDBDataInsertResult(true, list);
                } else {
                    TwsLogUtils.logInfo(TAG, "addRecordsFromDB fail");
                    mListener.onDBDataInsertResult(false, list);
                }
            }
        });
    }

    /**
     * Read when later queries are built and samples are converted; requests already built keep the
     * status set at that time.
     */
    public void setEarbudStatus(EarbudStatus status) {
        mEarbudStatus = status;
    }

    /**
     * Bucket arrays hold one slot per hour, day or month of the request window, in time order from
     * the start; slots with no records are null.
     */
    public interface OnHealthDataListener {

        void onMonthDataResult(List<Record>[] listArray, TemperatureRequestParam param);

        void onWeekDataResult(List<Record>[] listArray, TemperatureRequestParam param);

        void onDayDataResult(List<Record>[] listArray, TemperatureRequestParam param);

        void onYearDataResult(List<Record>[] listArray, TemperatureRequestParam param);

        void onAuthDataResult(HealthKitAuthData authData);

        void onDBDataInsertResult(boolean isSuccess, List<SleepData> list);
    }
}
