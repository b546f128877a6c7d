/*
 * Stores ear temperature readings from earbuds in a local Room database and turns them into chart
 * series for day, week, month and year views. Readings arrive as comma-separated strings through
 * addRecord, are scaled to degrees and saved against the MAC of the current earbud, which
 * setEarbudStatus must supply before rows can be tagged, queried or sent. getRecords parses a
 * request into TemperatureRequestParam, loads that earbud's rows for the time range, buckets them
 * per hour, day or month, averages each bucket and pushes the list as a settings notification.
 * HealthKit callbacks feed the same chart path from Record arrays, and mark database rows
 * authorized once an insert into HealthKit reports success.
 */
package com.vivo.service.eartemperature.healthkit;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vivo.commonbase.temperature.HealthKitAuthData;
import com.vivo.commonbase.temperature.ResponseData;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.commonbase.temperature.utils.DateTimeUtil;
import com.vivo.healthservice.kit.bean.DataCollector;
import com.vivo.healthservice.kit.bean.data.DataType;
import com.vivo.healthservice.kit.bean.data.Fields;
import com.vivo.healthservice.kit.bean.data.Record;
import com.vivo.healthservice.kit.bean.data.Value;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.SettingsServer;

import app.concurrent.TaskExecutor;
import app.dongle2.DeviceInfoUtils;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TemperatureDataManager implements HealthKitHelper.OnHealthDataListener {

    private static final String TAG = "TemperatureDataManager";
    private Context mApplicationContext;
    private HealthKitHelper mHealthKitHelper;
    /**
     * Compared against incoming results in onAuthDataResult; only a change from this stored state
     * triggers any work.
     */
    private HealthKitAuthData mAuthData;
    /**
     * Last result of getLatestTemRecord; it is returned again when a fresh lookup fails or no
     * earbud is set.
     */
    private SleepData mTempSleepData;
    private TemperatureDao mDao;
    /**
     * Source of the MAC used as the device key for every database query, insert and notification;
     * it may be null until setEarbudStatus is called.
     */
    private EarbudStatus mEarbudStatus;

    /**
     * Adds the authorized flag that tracks which rows have reached HealthKit; existing rows get 0,
     * the same value new readings from addRecord are stored with.
     */
    private static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE sleepdata ADD COLUMN `authorized` INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Holding the application context rather than the caller's context keeps the manager and its
     * database from being tied to a short-lived component; the DAO is built here, so it is ready
     * before any other method runs.
     */
    public TemperatureDataManager(Context context) {
        if (context instanceof  Application) {
            mApplicationContext = context;
        } else {
            mApplicationContext = context.getApplicationContext();
        }
        initHealthKitAndDataBase();
    }

    private Record createRecord(float temperatureValue, long recordTime) {
        DataCollector dataCollector = new DataCollector.Builder()
                .setDataType(DataType.BODY_TEMPERATURE)
                .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo(mEarbudStatus))
                .build();
        // Start and end time are the same instant, so each record is a point reading; a new random
        // UUID is used as the device data id on every call.
        return new Record.Builder(dataCollector)
                .setStartTime(recordTime)
                .setEndTime(recordTime)
                .setFieldValue(Fields.TEMPERATURE, temperatureValue)
                .setFieldValue(Fields.MEASURE_BODY_PART_OF_TEMPERATURE, 7)
                .setDevDataId(UUID.randomUUID().toString())
                .build();
    }

    /**
     * Builds a one-sample row where average, min and max all equal the reading and size is 1, so
     * later bucketing can treat it like any aggregated entry; the device MAC stays unset when no
     * earbud status is known.
     */
    private SleepData createSleepData(long timestamp,float temperature,boolean isAuthorized){
        SleepData sleepData = new SleepData();
        sleepData.setTimeStamp(timestamp);
        sleepData.setAuthorized(isAuthorized ? 1 : 0);
        sleepData.setAvgValue(temperature);
        sleepData.setMinValue(temperature);
        sleepData.setMaxValue(temperature);
        if( mEarbudStatus != null && mEarbudStatus.getAttr() != null) {
            sleepData.setDevice(mEarbudStatus.getAttr().getMac());
        }
        sleepData.setSize(1);
        return sleepData;
    }

    /**
     * Hourly buckets for the day view. The slot count is whole hours in the range (integer
     * division) plus one; e.g. a range of 23 h 59 min gives 23 + 1 = 24 slots, and a reading 90
     * minutes after start goes to index 1.
     */
    private void dealDay(List<SleepData> sleepData, TemperatureRequestParam param) {
        int dayDataSize=(int) Math.floor((param.getEndTime() - param.getStartTime()) / (1000 * 60 * 60)) + 1;
        List<SleepData>[] dbRecords = new List[dayDataSize];
        for (SleepData data : sleepData) {
            int index = (int) (Math.floor(data.getTimeStamp() - param.getStartTime()) / (1000 * 60 * 60));
            // Readings whose slot lies past the last bucket are dropped instead of overflowing the
            // array.
            if (index < dayDataSize) {
                if (dbRecords[index] == null) {
                    dbRecords[index] = new ArrayList<>();
                }
                dbRecords[index].add(data);
            }
        }
        sleepData2ChartData(dbRecords, param);
    }

    /**
     * The mode string picks the bucket size: "1" hours, "2" and "3" days, "4" calendar months; any
     * other mode sends nothing.
     */
    private void dealDbData(List<SleepData> sData, TemperatureRequestParam param) {
        String msg = "dealDbData, mode = " + param.getModeType() + ", data = " + sData;
        TwsLogUtils.logInfo(TAG, msg);
        String mode = param.getModeType();
        if (mode.equals("1")) {
            dealDay(sData, param);
        } else if (mode.equals("2")) {
            dealWeek(sData, param);
        } else if (mode.equals("3")) {
            dealMonth(sData, param);
        } else if (mode.equals("4")) {
            dealYear(sData, param);
        }
    }

    /**
     * Daily buckets with the same arithmetic as dealDay but a 24 h slot; e.g. start and end 29
     * days apart give 29 + 1 = 30 slots.
     */
    private void dealMonth(List<SleepData> sleepData, TemperatureRequestParam param) {
        int dayDataSize=(int) Math.floor((param.getEndTime()- param.getStartTime()) / (1000 * 60 * 60 * 24)) + 1;
        List<SleepData>[] dbRecords = new List[dayDataSize];
        for (SleepData data : sleepData) {
            int index = (int) (Math.floor(data.getTimeStamp() - param.getStartTime()) / (1000 * 60 * 60 * 24));
            if (index < dayDataSize) {
                if (dbRecords[index] == null) {
                    dbRecords[index] = new ArrayList<>();
                }
                dbRecords[index].add(data);
            }
        }
        sleepData2ChartData(dbRecords, param);
    }

    /**
     * Identical to dealMonth; the week and month views both use one slot per day.
     */
    private void dealWeek(List<SleepData> sleepData, TemperatureRequestParam param) {
        int dayDataSize=(int) Math.floor((param.getEndTime()- param.getStartTime()) / (1000 * 60 * 60 * 24)) + 1;
        List<SleepData>[] dbRecords = new List[dayDataSize];
        for (SleepData data : sleepData) {
            int index = (int) (Math.floor(data.getTimeStamp() - param.getStartTime()) / (1000 * 60 * 60 * 24));
            if (index < dayDataSize) {
                if (dbRecords[index] == null) {
                    dbRecords[index] = new ArrayList<>();
                }
                dbRecords[index].add(data);
            }
        }
        sleepData2ChartData(dbRecords, param);
    }

    /**
     * Calendar months differ in length, so slot count and index come from DateTimeUtil instead of
     * a fixed millisecond division.
     */
    private void dealYear(List<SleepData> sleepData, TemperatureRequestParam param) {
        int monthDataSize = DateTimeUtil.getMonthCountByTime(param.getStartTime(), param.getEndTime());
        TwsLogUtils.logDebug(TAG, "dealYear, len = " + monthDataSize);
        List<SleepData>[] dbRecords = new List[monthDataSize];
        for (SleepData data : sleepData) {
            int index = DateTimeUtil.getMonthIndexOfYears(param.getStartTime(), param.getEndTime(), data.getTimeStamp());
            if (index < monthDataSize) {
                if (dbRecords[index] == null) {
                    dbRecords[index] = new ArrayList<>();
                }
                dbRecords[index].add(data);
            }
        }
        sleepData2ChartData(dbRecords, param);
    }

    private void initHealthKitAndDataBase() {
        RoomDatabase.Builder<TemperatureDataBase> sqlDatabaseBuilder = Room.databaseBuilder(
                mApplicationContext, TemperatureDataBase.class, "temperature");
        sqlDatabaseBuilder.addMigrations(MIGRATION_2_3);
        // fallbackToDestructiveMigration makes Room drop and recreate the database when a version
        // change has no registered migration, so stored readings survive only the 2 to 3 upgrade.
        sqlDatabaseBuilder.fallbackToDestructiveMigration();
        TemperatureDataBase instance = sqlDatabaseBuilder.build();
        mDao = instance.temperatureDao();
        EarUtils.checkHealthService(mApplicationContext);
    }

    private void requestDataAuth() {
        mHealthKitHelper.getDataAuth(null, null);
    }

    /**
     * Drops records outside 32-44 degrees and aggregates the rest into one
     * chart entry per time slot.
     */
    private List<SleepData> recordsToChartData(List<Record>[] data, TemperatureRequestParam param) {
        // Returns null for a missing or empty array, so callers get no list in that case.
        if (data == null || data.length <= 0) {
            TwsLogUtils.logError(TAG, "recordsToChartData, records null");
            return null;
        }
        // Each empty slot gets a placeholder record holding -1, which fails the 32-44 range check
        // below, so the slot still yields one chart entry but with no average.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                data[i] = new ArrayList<>();
                Record record = new Record();
                record.setDataTypeName(DataType.BODY_TEMPERATURE.getName());
                Value ta = new Value();
                Map<String, Value> map = new HashMap<>();
                ta.setFloatValue(-1);
                map.put(Fields.TEMPERATURE.getName(), ta);
                record.setValues(map);
                data[i].add(record);
            }
        }
        List<SleepData> sleepDataList = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            SleepData sleepData = new SleepData();
            int count = 0;
            float sum = 0;
            for (int j = 0; j < data[i].size(); j++) {
                Record record = data[i].get(j);
                float tmp = -1;
                // Only a Float stored under the temperature field counts; any other type or a
                // missing value leaves tmp at -1 and the record is skipped.
                if (record != null && record.getValues() != null &&
                        record.getValues().containsKey(Fields.TEMPERATURE.getName()) &&
                        record.getValues().get(Fields.TEMPERATURE.getName()).getValue() != null &&
                        record.getValues().get(Fields.TEMPERATURE.getName()).getValue() instanceof Float) {
                    tmp = (Float) record.getValues().get(Fields.TEMPERATURE.getName()).getValue();
                }
                if (tmp >= 32 && tmp <= 44) {
                    count++;
                    sum += tmp;
                    sleepData.setMaxValue(Math.max(sleepData.getMaxValue(), tmp));
                    // -1 serves as the unset marker for the minimum, so the first in-range value
                    // is taken directly instead of being compared with -1.
                    if (sleepData.getMinValue() == -1) {
                        sleepData.setMinValue(tmp);
                    } else {
                        sleepData.setMinValue(Math.min(sleepData.getMinValue(), tmp));
                    }
                }
            }
            // Size counts every record in the slot, placeholders and out-of-range ones included,
            // so an empty slot reports 1.
            sleepData.setSize(data[i].size());
            if (count > 0) {
                // The average is rounded half-up to one decimal; e.g. 36.5 and 37.0 sum to 73.5,
                // divide to 36.75 and are stored as 36.8.
                float avg = new BigDecimal(sum / count).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                sleepData.setAvgValue(avg);
            }
            // Slot timestamps are rebuilt from the slot index, not taken from the records: hour
            // steps for mode 1, day steps for modes 2 and 3, month starts for mode 4.
            String mode = param.getModeType();
            if (mode.equals("1")) {
                sleepData.setTimeStamp(param.getStartTime() + i * (60 * 60 * 1000L));
            } else if (mode.equals("2")) {
                sleepData.setTimeStamp(param.getStartTime() + i * (24 * 60 * 60 * 1000L));
            } else if (mode.equals("3")) {
                sleepData.setTimeStamp(param.getStartTime() + i * (24 * 60 * 60 * 1000L));
            } else if (mode.equals("4")) {
                sleepData.setTimeStamp(DateTimeUtil.getMonthStartTimeByIndex(i, param.getStartTime(), param.getEndTime()));
            }
            TwsLogUtils.logInfo(TAG, "recordsToChartData,sleepData = " + sleepData);
            sleepDataList.add(sleepData);
        }
        return sleepDataList;
    }

    /**
     * Queries all unauthorized records of the current earbud from the
     * database and adds them to HealthKit.
     */
    private void saveDBData2HealthKit() {
        // Runs on the shared executor rather than the calling thread; the Room query and the
        // HealthKit call both happen there, and any failure, including a missing earbud status, is
        // logged and swallowed.
        TaskExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    List<SleepData> unAuthorizedData = mDao.getUnAuthorizedData(mEarbudStatus.getAttr().getMac());
                    TwsLogUtils.logInfo(TAG, "saveDBData2HealthKit, list = " + unAuthorizedData);
                    if (!unAuthorizedData.isEmpty()) {
                        // Rows are marked authorized only later, in onDBDataInsertResult, once the
                        // helper reports the insert succeeded.
                        mHealthKitHelper.addRecordsFromDB(unAuthorizedData);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "saveDBData2HealthKit", e);
                }
            }
        });
    }

    /**
     * The response carries the request's init-load, align-time and load-previous values back so
     * the receiver can place the series; the fourth argument is false on every call here. Without
     * an earbud MAC the list is logged and dropped.
     */
    private void sendData(List<SleepData> list, String command, TemperatureRequestParam param) {
        String msg = "sendData, command = " + command + ", list = " + list;
        TwsLogUtils.logInfo(TAG, msg);
        ResponseData data = new ResponseData(param.isInitLoad(), param.getAlignTime(), list, false, param.isLoadPre());
        if( mEarbudStatus != null && mEarbudStatus.getAttr() != null) {
            BaseServer.sendNotification(SettingsServer.class, command, mEarbudStatus.getAttr().getMac(), data);
        } else {
            TwsLogUtils.logError(TAG, "sendData, mEarbudStatus error");
        }
    }

    /**
     * Aggregation for database rows, mirroring recordsToChartData but reading each row's average
     * value instead of a record field.
     */
    private void sleepData2ChartData(List<SleepData>[] records, TemperatureRequestParam param) {
        if (records == null || records.length <= 0) {
            TwsLogUtils.logError(TAG, "sleepData2ChartData, records null");
            // A missing or empty array is reported with the day command whatever the mode,
            // carrying a null list.
            sendData(null, "set_tem_chart_data_day", param);
            return;
        }
        String logStr = "sleepData2ChartData, records = " + Arrays.asList(records);
        TwsLogUtils.logInfo(TAG, logStr);
        String mode = param.getModeType();
        for (int i = 0; i < records.length; i++) {
            // A default SleepData fills each empty slot so every slot produces an entry; it counts
            // toward size and adds to the average only if its average value lies within 32-44.
            if (records[i] == null) {
                records[i] = new ArrayList<>();
                SleepData data = new SleepData();
                records[i].add(data);
            }
        }
        List<SleepData> sleepDataList = new ArrayList<>();
        for (int i = 0; i < records.length; i++) {
            SleepData sleepData = new SleepData();
            int count = 0;
            float sum = 0;
            for (int j = 0; j < records[i].size(); j++) {
                float tmp = records[i].get(j).getAvgValue();
                // Readings outside 32-44 degrees are left out of min, max and average but still
                // counted in size.
                if (tmp >= 32 && tmp <= 44) {
                    count++;
                    sum += tmp;
                    sleepData.setMaxValue(Math.max(sleepData.getMaxValue(), tmp));
                    if (sleepData.getMinValue() == -1) {
                        sleepData.setMinValue(tmp);
                    } else {
                        sleepData.setMinValue(Math.min(sleepData.getMinValue(), tmp));
                    }
                }
            }
            sleepData.setSize(records[i].size());
            if (count > 0) {
                float avg = new BigDecimal(sum / count).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                sleepData.setAvgValue(avg);
            }
            if (mode.equals("1")) {
                sleepData.setTimeStamp(param.getStartTime() + i * (60 * 60 * 1000L));
            } else if (mode.equals("2")) {
                sleepData.setTimeStamp(param.getStartTime() + i * (24 * 60 * 60 * 1000L));
            } else if (mode.equals("3")) {
                sleepData.setTimeStamp(param.getStartTime() + i * (24 * 60 * 60 * 1000L));
            } else if (mode.equals("4")) {
                sleepData.setTimeStamp(DateTimeUtil.getMonthStartTimeByIndex(i, param.getStartTime(), param.getEndTime()));
            }
            String msg = "sleepData2ChartData,sleepData = " + sleepData;
            TwsLogUtils.logInfo(TAG, msg);
            sleepDataList.add(sleepData);
        }
        // The notification command follows the mode; an unknown mode builds the list but sends
        // nothing.
        if (mode.equals("1")) {
            sendData(sleepDataList, "set_tem_chart_data_day", param);
        } else if (mode.equals("2")) {
            sendData(sleepDataList, "set_tem_chart_data_week", param);
        } else if (mode.equals("3")) {
            sendData(sleepDataList, "set_tem_chart_data_month", param);
        } else if (mode.equals("4")) {
            sendData(sleepDataList, "set_tem_chart_data_year", param);
        }
    }

    /**
     * Expects at least four comma-separated fields: field 0 a flag of "0" or "1" and field 2 the
     * temperature in hundredths of a degree; fields 1 and 3 are not read.
     */
    public void addRecord(String params) {
        String log = "add Record, params = " + params;
        TwsLogUtils.logDebug(TAG, log);
        if (params == null) {
            TwsLogUtils.logError(TAG, "updateReceiveTemperature: params is null!");
            return;
        }
        String[] split = params.split(",");
        if (split.length < 4) {
            TwsLogUtils.logError(TAG, "updateReceiveTemperature: params error: " + Arrays.toString(split));
            return;
        }
        String flag = split[0];
        if (!(TextUtils.equals(flag, "1") || TextUtils.equals(flag, "0"))) {
            TwsLogUtils.logError(TAG, "addRecord fail, params invalid");
            return;
        }
        try {
            float temperatureValue = Float.parseFloat(split[2]);
            // 3200-4400 hundredths is 32.00-44.00 degrees, the same range the chart aggregation
            // accepts.
            if (temperatureValue >= 3200 && temperatureValue <= 4400) {
                // Locale.US forces a dot as the decimal separator so the formatted text parses
                // back with Float.parseFloat; e.g. 3672 becomes 36.72, is formatted as "36.7" and
                // stored as 36.7.
                DecimalFormat df = new DecimalFormat("00.0", DecimalFormatSymbols.getInstance(Locale.US));
                String s = df.format(temperatureValue / 100);
                float tem = Float.parseFloat(s);
                TwsLogUtils.logInfo(TAG, "addRecord, temperature = " + s);
                // The timestamp is the moment of receipt; no time is read from the params.
                long time = System.currentTimeMillis();
                EarUtils.checkHealthService(mApplicationContext);
                // Stored with authorized 0, the state that is switched to 1 only after a
                // successful HealthKit insert.
                SleepData sleepData = createSleepData(time,tem,false);
                mDao.insert(sleepData);
            } else {
                TwsLogUtils.logError(TAG, "addRecord fail, temperature value invalid");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "addRecord fail", e);
        }
    }

    /**
     * add a test record.
     */
    public void addTestRecord(String params) {
        TwsLogUtils.logDebug(TAG, "addTestRecord, params = "+params);
        if (params == null) {
            TwsLogUtils.logError(TAG, "addTestRecord: params is null!");
            return;
        }
        // Expects "date,temperature" with the temperature already in degrees; the date text goes
        // through DateTimeUtil.dateToStamp, and a missing field throws inside the try and is
        // logged.
        String[] split = params.split(",");
        try {
            long time = DateTimeUtil.dateToStamp(split[0]);
            float tem = Float.parseFloat(split[1]);
            TwsLogUtils.logInfo(TAG, "addTestRecord, time = " + time + ", tem = " + tem);
            if (tem >= 32 && tem <= 44) {
                SleepData sleepData = new SleepData();
                sleepData.setTimeStamp(time);
                sleepData.setAvgValue(tem);
                sleepData.setMinValue(tem);
                sleepData.setMaxValue(tem);
                // Unlike addRecord, a test row is not saved at all without an earbud MAC, and its
                // authorized flag is left at the SleepData default.
                if (mEarbudStatus != null && mEarbudStatus.getAttr() != null) {
                    sleepData.setDevice(mEarbudStatus.getAttr().getMac());
                } else {
                    TwsLogUtils.logError(TAG, "addRecord fail, mEarbudStatus error");
                    return;
                }
                sleepData.setSize(1);
                mDao.insert(sleepData);
            } else {
                TwsLogUtils.logError(TAG, "addRecord fail, temperature value invalid");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "addRecord fail", e);
        }
    }

    /**
     * Both arguments are ignored; the call only rechecks the health service.
     */
    public void getDataAuth(TwsVipcPacket twsVipcPacket, String command) {
        EarUtils.checkHealthService(mApplicationContext);
    }

    /**
     * Fetches the row the DAO returns first for the current earbud; on a failed query or missing
     * earbud the previously cached value, possibly null, is returned.
     */
    public SleepData getLatestTemRecord() {
        if( mEarbudStatus != null && mEarbudStatus.getAttr() != null) {
            try {
                mTempSleepData = mDao.getFirst(mEarbudStatus.getAttr().getMac());
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "getLatestTemRecord", e);
            }
        } else {
            TwsLogUtils.logError(TAG, "getLatestTemRecord, mEarbudStatus error");
        }
        TwsLogUtils.logInfo(TAG, "getLatestTemRecord = " + mTempSleepData);
        return mTempSleepData;
    }

    @Override
    public void onAuthDataResult(HealthKitAuthData data) {
        String log = "onAuthDataResult, previous: " + mAuthData + " , new: " + data;
        TwsLogUtils.logInfo(TAG, log);
        // Nothing happens until mAuthData holds a previous state; when the state changes to 2,
        // rows not yet marked authorized are pushed to HealthKit.
        if (mAuthData != null && mAuthData.getAuthState() != data.getAuthState()) {
            mAuthData.setAuthState(data.getAuthState());
            if (data.getAuthState() == 2) {
                saveDBData2HealthKit();
            }
        }
    }

    @Override
    public void onDayDataResult(List<Record>[] records, TemperatureRequestParam param) {
        // The day, week, month and year callbacks share recordsToChartData and differ only in the
        // command sent.
        List<SleepData> data = recordsToChartData(records, param);
        TwsLogUtils.logDebug(TAG, "onDayDataResult, param = " + param + ", size = " + data.size());
        sendData(data, "set_tem_chart_data_day", param);
    }

    @Override
    public void onDBDataInsertResult(boolean res, List<SleepData> sourceList) {
        // On success each source row is set to authorized 1 and updated one at a time in the
        // background; a failing update is logged and the loop moves on. A failed insert leaves the
        // rows unauthorized.
        if (res) {
            TaskExecutor.getInstance().execute(new Runnable(){
                @Override
                public void run() {
                    for (SleepData data : sourceList) {
                        try {
                            data.setAuthorized(1);
                            mDao.updateData(data);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable(TAG, "onDBDataInsertResult", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onWeekDataResult(List<Record>[] records, TemperatureRequestParam param) {
        List<SleepData> data = recordsToChartData(records, param);
        TwsLogUtils.logDebug(TAG, "onWeekDataResult, param = " + param + ", size = " + data.size());
        sendData(data, "set_tem_chart_data_week", param);
    }

    @Override
    public void onMonthDataResult(List<Record>[] records, TemperatureRequestParam param) {
        List<SleepData> data = recordsToChartData(records, param);
        TwsLogUtils.logDebug(TAG, "onMonthDataResult, param = " + param + ", size = " + data.size());
        sendData(data, "set_tem_chart_data_month", param);
    }

    @Override
    public void onYearDataResult(List<Record>[] records, TemperatureRequestParam param) {
        List<SleepData> data = recordsToChartData(records, param);
        TwsLogUtils.logDebug(TAG, "onYearDataResult, param = " + param + ", size = " + data.size());
        sendData(data, "set_tem_chart_data_year", param);
    }

    /**
     * Like getDataAuth, it ignores its arguments and only rechecks the health service.
     */
    public void requestPermission(TwsVipcPacket twsVipcPacket, String command) {
        EarUtils.checkHealthService(mApplicationContext);
    }

    /**
     * Queries the stored temperature records of the current earbud, groups them
     * for the requested mode and sends the chart data.
     */
    public void getRecords(String params) {
        // Requires five comma-separated fields, the layout TemperatureRequestParam parses; fewer
        // fields end the request with only a debug log and no response.
        if (TextUtils.isEmpty(params)) {
            TwsLogUtils.logError(TAG, "getRecords, invalid param");
            return;
        }
        String[] split = params.split(",");
        if (split.length < 5) {
            TwsLogUtils.logDebug(TAG, "fetch data request param error!");
            return;
        } else {
            TemperatureRequestParam param = new TemperatureRequestParam(params);
            String msg1 = "getRecords, param = ";
            StringBuilder append = new StringBuilder(msg1).append(params);
            String msg = append.toString();
            TwsLogUtils.logDebug(TAG, msg);
            EarUtils.checkHealthService(mApplicationContext);
            if( mEarbudStatus != null && mEarbudStatus.getAttr() != null) {
                getRecordsByDataBase(mEarbudStatus.getAttr().getMac(), param);
            } else {
                TwsLogUtils.logError(TAG, "getRecordsByDataBase, mEarbudStatus error");
            }

        }
    }

    /**
     * The query runs on the calling thread and its result goes straight to bucketing; exceptions
     * are logged at debug level and no response is sent.
     */
    private void getRecordsByDataBase(String mac, TemperatureRequestParam param) {
        try {
            List<SleepData> data =  mDao.getDataByTimeStamp(param.getStartTime(),param.getEndTime(),mac);
            TwsLogUtils.logInfo(TAG, "getRecordsByDataBase: = "+data);
            dealDbData(data, param);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable(TAG, "getRecordsByDataBase", e);
        }
    }

    /**
     * Must be called before readings can be tagged with a device or charts sent; each call also
     * rechecks the health service.
     */
    public void setEarbudStatus(EarbudStatus earbudStatus) {
        mEarbudStatus = earbudStatus;
        EarUtils.checkHealthService(mApplicationContext);
    }
}
