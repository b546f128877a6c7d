/*
 * Stores trace events for each module in a table managed by SqliteTraceDbHelper, behind a single
 * shared instance. insertRecord writes one row, and then afterInsert or afterBatchInsert decides
 * what happens next. When the network, the config switch and ConditionManager allow it and an
 * immediate event is present, checkAndTriggerUpload starts an upload; otherwise deleteExpiredData
 * prunes the table. queryRecords reads back a batch of rows that may be uploaded, filtered by
 * network type, the deleted flag and the delay. deleteExpiredData updates the inherited
 * moduleCounts and delayCounts while holding the inherited lock, and reports the event ids it
 * removed.
 */
package com.vivo.vcodeimpl.db.sqlite.trace;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.ConditionManager;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.sqlite.interf.DbTableManager;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.trace.TraceManager;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class SqliteTraceDao extends DbTableManager<TraceDbEntity, SqliteTraceDbHelper> implements DbHelper<TraceDbEntity> {

    /**
     * The instance is built when SingletonHolder is first used, so every caller shares one DAO.
     */
    public static SqliteTraceDao getInstance() {
        return SqliteTraceDao.SingletonHolder.get();
    }

    /**
     * NetworkUtils types 0 and 1 pass through unchanged, and every other value, including -1 and
     * 2, becomes -1, which makes queryRecords return null.
     */
    private int getNetworkType() {
        int netWorkType = NetworkUtils.getNetWorkType();
        switch (netWorkType) {
            case -1:
            case 2:
            default:
                return -1;
            case 0:
                return 0;
            case 1:
                return 1;
        }
    }

    @Override
    public void onUploaded(int uploadCount) {

    }

    @Override
    public void onDeleted(String tableName, int expireCount) {

    }

    /**
     * No update is done; the method always reports 0 rows changed.
     */
    @Override
    public int updateRecord(SQLiteDatabase db, String tableName, TraceDbEntity entity) {
        return 0;
    }

    /**
     * Each call constructs a new SqliteTraceDbHelper; it is not cached.
     */
    @Override
    public SqliteTraceDbHelper getHelper() {
        return new SqliteTraceDbHelper();
    }

    /**
     * 是否上传trace数据
     */
    public void checkAndTriggerUpload(String moduleId) {
        ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (null == moduleConfig) {
            LogUtil.e(tag, "may upload trace data error, config is null");
            return;
        }
        int currentCount = getCount(moduleId);
        int delayCount = getDelayCount(moduleId);
        if (currentCount - delayCount < moduleConfig.getLimitConfig().getUploadThreshold()) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        TraceManager.getInstance().uploadTraceFromDb(moduleId, false);
    }

    /**
     * Pruning happens only once the cached count reaches the module's maxCount. It first deletes
     * rows older than 15 days and then, if the table is still full, deletes the oldest rows by
     * _id.
     */
    private void deleteExpiredData(SQLiteDatabase db, String moduleId) {
        ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (null == moduleConfig) {
            LogUtil.e(tag, "may delete trace data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] datas;
            // Counting, deleting and updating the cached counts all happen under one lock so the
            // cached counts match the table.
            synchronized (lock) {
                int curCount = getCount(moduleId);
                if (curCount < moduleConfig.getLimitConfig().getMaxCount()) {
                    return;
                }
                LogUtil.d(tag, "delete expireData!!!");
                String tableName = helper.getTableName(moduleId);
                // 1.先删除15天前的数据
                long beginTime = (System.currentTimeMillis() - 15L * 24L * 60L * 60L * 1000L);
                LogUtil.d(tag, "delete begin time = " + beginTime);
                // The ids are read before the delete so they can still be reported afterwards;
                // rows with te equal to 1 are left out of this age-based pruning.
                cursor = db.query(tableName, new String[]{"event_id"},
                        "event_time <= ?  and te <> 1",
                        new String[]{String.valueOf(beginTime)}, null, null, null);
                datas = extractEventIds(cursor);
                int delCount = db.delete(tableName, "event_time <= ?  and te <> 1",
                        new String[]{String.valueOf(beginTime)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // When nothing was deleted, the ids are dropped so that rows still in the
                    // table are not reported as removed.
                    datas = null;
                }
                // 2.删除数量的10%或100条数据(两者取较小值)
                if (curCount >= moduleConfig.getLimitConfig().getMaxCount()) {
                    LogUtil.i(tag, "table " + moduleId + " is full! delete more!!!");
                    // count is the smaller of 10% of maxCount and 100. For example, with maxCount
                    // 500 and curCount 520, count is 50 and the limit is 520 − 500 + 50 = 70, so
                    // the 70 lowest _id rows go and 450 remain.
                    int count = Math.min((int) (moduleConfig.getLimitConfig().getMaxCount() * 0.1f), 100);
                    String whereClause = "_id in (select _id from " + tableName
                            + " order by _id limit " + (curCount - moduleConfig.getLimitConfig().getMaxCount() + count) + ")";
                    // The cursor from step 1 is closed before the variable is reused; the finally
                    // block closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(tableName, new String[]{"event_id"}, whereClause, null, null, null, null);
                    String[] preDatas = extractEventIds(cursor);
                    // 3.计算被删除数据并删除
                    delCount = db.delete(tableName, whereClause, null);
                    if (delCount > 0) {
                        // The ids from both steps are merged so a single report covers everything
                        // removed.
                        datas = CollectionUtil2.merge(datas, preDatas);
                        curCount -= delCount;
                        LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // The delay count is recomputed from the table because the deleted rows may have
                // included delayed ones.
                moduleCounts.put(moduleId, curCount);
                // 延迟列表有可能发生了变化
                delayCounts.put(moduleId, countDelayRows(db, moduleId));
            }
            // The report is sent after the lock is released, and datas can be null when nothing
            // was removed.
            QualityEventReporter.getInstance().report(moduleId, 0, datas);
        } catch (Exception e) {
            LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * The array is sized to the full row count, but empty ids are skipped, so its last slots can
     * stay null. A null cursor yields null.
     */
    private String[] extractEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int idx = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[idx] = eventId;
                    idx++;
                }
            }
        }
        return eventIds;
    }

    @Override
    public void upload(String tableName, boolean ignoreInterval) {
        TraceManager.getInstance().uploadTraceFromDb(tableName, ignoreInterval);
    }

    @Override
    public void initTable(String moduleId) {
        super.initTable(moduleId);
    }

    @Override
    public List<TraceDbEntity> queryRecords(SQLiteDatabase db, String tableName, String moduleId) {
        Cursor cursor = null;
        try {
            // 查询数据时过滤下延迟数据
            int networkType = getNetworkType();
            // 网络不可用直接返回空
            if (networkType == -1) {
                LogUtil.e(tag, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            String whereClause = "net_limit <= ? and deleted =? and " +
                    "abs ( ? - event_time ) >= delay_time";
            // The argument order matches the placeholders: network type, deleted equal to 0, then
            // the current time used in the delay check.
            String[] whereArgs = {String.valueOf(networkType), String.valueOf(0), String.valueOf(System.currentTimeMillis())};
            // The batch is at least 100 rows and grows to the upload threshold when that is
            // larger; for example, a threshold of 50 gives 100 and a threshold of 300 gives 300.
            int size = 100;
            if (moduleConfig != null && size <= moduleConfig.getLimitConfig().getUploadThreshold()) {
                // 配置值不小于该值时取配置值
                size = moduleConfig.getLimitConfig().getUploadThreshold();
            }
            cursor = db.query(tableName, null, whereClause, whereArgs, null, null, "event_time desc", String.valueOf(size));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(tag, "query traceEntity, cursor.count = " + cursor.getCount());
                List<TraceDbEntity> records = new ArrayList<>(cursor.getCount());
                do {
                    TraceDbEntity traceEntity = new TraceDbEntity();
                    traceEntity.setModuleId(moduleId);
                    traceEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    traceEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    traceEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    // The st column is read only when the table has it, since getColumnIndex
                    // returns -1 otherwise.
                    int stIndex = cursor.getColumnIndex("st");
                    if (stIndex != -1) {
                        traceEntity.setstartTime(cursor.getLong(stIndex));
                    }
                    traceEntity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    traceEntity.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                    traceEntity.setPierceParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                    traceEntity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                    traceEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    traceEntity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                    // 存储的版本信息
                    traceEntity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    traceEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    // Only rows with setup equal to 1 fill netLimit, traceId, preParams and size;
                    // for other rows those fields keep their defaults on the new entity.
                    boolean setup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                    traceEntity.setSetup(setup);
                    if (setup) {
                        int netLimit = cursor.getInt(cursor.getColumnIndex("net_limit"));
                        traceEntity.setNetLimit(netLimit);
                        traceEntity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                        String preParams = cursor.getString(cursor.getColumnIndex("pre_params"));
                        traceEntity.setPreParams(MapUtil.fromJson(preParams));
                        traceEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    }
                    records.add(traceEntity);
                } while (cursor.moveToNext());
                return records;
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return null;
    }

    @Override
    public int insertRecord(SQLiteDatabase db, String tableName, TraceDbEntity entity) {
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("event_time", entity.getEventTime());
        // 开始时间
        values.put("st", entity.getStartTime());
        values.put("net_limit", entity.getNetLimit());
        values.put("sid", entity.getSid());
        values.put("setup", entity.isSetup() ? 1 : 0);
        values.put("tid", entity.getTraceId());
        values.put("params", MapUtil.toJson(entity.getParams()));
        values.put("pierce_params", MapUtil.toJson(entity.getPierceParams()));
        values.put("pre_params", MapUtil.toJson(entity.getPreParams()));
        values.put("size", entity.getSize());
        values.put("ms", entity.getMs());
        values.put("no", entity.getNo());
        values.put("rid", entity.getRid());
        // New rows always start with deleted set to 0, which is the value queryRecords filters on.
        values.put("deleted", 0);
        values.put("versionInfo", entity.getVersionInfo());
        values.put("delay_time", entity.getDelayTime());
        values.put("te", entity.getTimeExc());
        // SQLiteDatabase.insert returns -1 on failure, and afterInsert treats any result of
        // 0 or below as an error.
        int result = (int) db.insert(tableName, null, values);
        values.clear();
        return result;
    }

    @Override
    public void afterInsert(SQLiteDatabase db, TraceDbEntity entity, int result) {
        if (result > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);
            if (NetworkUtils.isAvailable() && ConfigSwitch.isEnabled()
                    && !ConditionManager.getInstance().isLimited() && ConditionManager.getInstance().isReady()
                    && ConditionManager.getInstance().isAllowed()) {
                ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(entity.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
                if (eventConfig == null) {
                    deleteExpiredData(db, entity.getModuleId());
                    return;
                }
                // 延时存储的不触发, 当存在立即上报的单次事件时, 触发上传就可以
                if (eventConfig.getDelayTime() > 0) {
                    deleteExpiredData(db, entity.getModuleId());
                    return;
                }
                checkAndTriggerUpload(entity.getModuleId());
            } else {
                deleteExpiredData(db, entity.getModuleId());
            }
        } else {
            // On failure it reports code 4 for the rid and code 3 with the event id to
            // QualityEventReporter.
            LogUtil.e(tag, "insert trace error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            QualityEventReporter.getInstance().report(entity.getModuleId(),
                    3, entity.getEventId());
        }
    }

    @Override
    public void onUploadFail(String moduleId) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "onUploadTraceFail get db null!");
                return;
            }
            deleteExpiredData(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(tag, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    @Override
    public void afterBatchInsert(SQLiteDatabase db, String moduleId, int result, List<TraceDbEntity> traceDbEntities) {
        if (result > 0 && !CollectionUtil2.isEmpty(traceDbEntities)) {
            reportToPc(traceDbEntities, 1, null);

            if (NetworkUtils.isAvailable() && ConfigSwitch.isEnabled()
                    && !ConditionManager.getInstance().isLimited() && ConditionManager.getInstance().isReady()
                    && ConditionManager.getInstance().isAllowed()) {
                ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
                if (config == null) {
                    return;
                }
                if (!hasImmediateReportEntity(config, traceDbEntities)) {
                    deleteExpiredData(db, moduleId);
                    return;
                }
                checkAndTriggerUpload(moduleId);
            } else {
                deleteExpiredData(db, moduleId);
            }
        } else {
            LogUtil.e(tag, "insert single error!!!");
            reportToPc(traceDbEntities, 4, "insert error");
            // The quality report for a failed batch carries the number of entities instead of an
            // event id.
            QualityEventReporter.getInstance().report(moduleId, 3, traceDbEntities.size());
        }
    }

    @Override
    public String getTag() {
        return RuleUtil.genTag("SqliteTraceDao");
    }

    /**
     * @return true 表示上报的事件中包含立即上报的单次事件
     */
    public boolean hasImmediateReportEntity(ModuleConfig eventConfig, List<TraceDbEntity> traceDbEntities) {
        if (CollectionUtil2.isEmpty(traceDbEntities)) {
            return false;
        }

        for (TraceDbEntity entity : traceDbEntities) {
            ModuleConfig.EventConfig config = eventConfig.getEventConfig(entity.getEventId());
            if (config == null) {
                continue;
            }
            if (config.getDelayTime() == 0) {
                return true;
            }
        }
        return false;
    }

    public static class SingletonHolder {
        private final static SqliteTraceDao INSTANCE = new SqliteTraceDao();

        public static SqliteTraceDao get() {
            return INSTANCE;
        }
    }
}
