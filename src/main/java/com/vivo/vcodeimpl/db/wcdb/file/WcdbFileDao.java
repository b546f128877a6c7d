/*
 * Stores file-upload records for each module in a WCDB table, filling the row-mapping and
 * post-insert hooks of the shared entity DAO. Each insert writes one row with deleted set to 0,
 * and queryRows later reads back rows whose delay has passed, newest first. After a successful
 * insert, onInserted either checks whether the pending count has reached the module's upload
 * threshold or, when uploading is not possible or the event is delayed, prunes the table. Pruning
 * runs under the inherited lock, updates the cached moduleCounts and delayCounts, and reports the
 * event ids it removed.
 */
package com.vivo.vcodeimpl.db.wcdb.file;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.core.ConditionManager;
import com.vivo.vcodeimpl.db.file.FileDbEntity;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseEntityDao;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.file.FileReportManager;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class WcdbFileDao
        extends BaseEntityDao<FileDbEntity, WcdbFileDbHelper>
        implements DbHelper<FileDbEntity> {

    public static WcdbFileDao getInstance() {
        return WcdbFileDao.SingletonHolder.getInstance();
    }

    /**
     * The JVM creates INSTANCE once, when this holder class is first initialised, so getInstance
     * needs no locking of its own.
     */
    public static class SingletonHolder {
        private static final WcdbFileDao INSTANCE = new WcdbFileDao();

        public static WcdbFileDao getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public WcdbFileDbHelper getDbHelper() {
        // A new helper object is built on every call rather than cached here.
        return new WcdbFileDbHelper();
    }

    @Override
    public void uploadIfNeeded(String moduleId) {
        // nop.
    }

    /**
     * Starts a file report for the module only when its row count, minus its delay count, has
     * reached the configured upload threshold. With no config it logs an error and does nothing.
     */
    public void triggerUploadIfNeeded(String moduleId) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(tag, "may upload file data error, config is null");
            return;
        }

        // With 120 rows, 30 delayed and a threshold of 100, 90 is below 100, so no upload starts.
        if ((getCount(moduleId) - getDelayCount(moduleId)) < config.getLimitConfig().getUploadThreshold()) {
            return;
        }

        LogUtil.d(tag, "trigger upload data");
        FileReportManager.getInstance().reportFileDataFromDb(moduleId, false);
    }

    @Override
    public String getTag() {
        return RuleUtil.genTag("WCDBFileDao");
    }

    @Override
    public void onTagChanged(String newTag) {
        // nop.
    }

    @Override
    public void onCountUpdated(String moduleId, int newCount) {
        // nop.
    }

    @Override
    public int updateRetry(SQLiteDatabase database, String tabName, FileDbEntity data) {
        ContentValues values = new ContentValues();
        values.put("file_retry", data.getFileRetry());
        // Only the retry counter changes, and the row is matched by file_id, not by _id.
        return database.update(tabName, values, "file_id = ? ", new String[]{data.getFileId()});
    }

    @Override
    public int insert(SQLiteDatabase database, String tabName, FileDbEntity data) {
        ContentValues values = new ContentValues();
        values.put("event_id", data.getEventId());
        values.put("start_time", data.getEventTime());
        values.put("file_id", data.getFileId());
        values.put("file_retry", data.getFileRetry());
        values.put("url", data.getUrl());
        values.put("delay_time", data.getDelayTime());
        values.put("rid", data.getRid());
        // Null or empty params are stored as an empty string; otherwise the map is saved as JSON
        // for queryRows to parse back.
        if (data.getParams() != null && !data.getParams().isEmpty()) {
            values.put("params", MapUtil.toJson(data.getParams()));
        } else {
            values.put("params", "");
        }
        // New rows start as not deleted, which the deleted = 0 filter in queryRows needs.
        values.put("deleted", 0);

        // The row id is cast to int and handed to onInserted, which treats a value above 0 as
        // success.
        int id = (int) database.insert(tabName, null, values);

        values.clear();
        return id;
    }

    @Override
    public List<FileDbEntity> queryRows(SQLiteDatabase database, String tabName, String moduleId) {
        Cursor cursor = null;
        List<FileDbEntity> dataList = null;

        try {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);

            // Picks undeleted rows where the gap between now and start_time is at least
            // delay_time. The row limit is the upload threshold but never below 100: a threshold
            // of 50 gives 100, a threshold of 300 gives 300, and a missing config gives 100.
            cursor = database.query(
                    tabName,
                    null,
                    "deleted =? and abs ( ? - start_time ) >= delay_time",
                    new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())},
                    null,
                    null,
                    "start_time desc",
                    String.valueOf(
                            (config == null || 100 > config.getLimitConfig().getUploadThreshold())
                                    ? 100
                                    : config.getLimitConfig().getUploadThreshold()
                    )
            );

            // An empty result returns null, not an empty list, so callers must check for null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            LogUtil.d(tag, "query FileDbEntity, cursor.count = " + cursor.getCount());
            dataList = new ArrayList<>();

            do {
                FileDbEntity data = new FileDbEntity();
                data.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                // The module id is not read from the row; it is taken from the argument.
                data.setModuleId(moduleId);
                data.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                data.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                data.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                data.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                data.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                data.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                dataList.add(data);
            } while (cursor.moveToNext());

            return dataList;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    public void onInserted(SQLiteDatabase database, FileDbEntity data, int resultId) {
        // A positive id means the row was written, and a report with code 1 is sent for its rid.
        if (resultId > 0) {
            // 埋点
            PCConnUtil.eventReport(data.getRid(), 1, null);
            // Without Wi-Fi, with the switch off, or with the condition manager limited, not ready
            // or not allowed, no upload is tried and the table is only pruned.
            if (!NetworkUtils.isWifi()
                    || !ConfigSwitch.isEnabled()
                    || ConditionManager.getInstance().isLimited()
                    || !ConditionManager.getInstance().isReady()
                    || !ConditionManager.getInstance().isAllowed()) {
                maybeDeleteExpiredData(database, data);
                return;
            }

            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(data.getModuleId());
            // A missing module config stops here without pruning.
            if (config == null) {
                return;
            }

            ModuleConfig.EventConfig eventConfig = config.getEventConfig(data.getEventId());
            if (eventConfig == null) {
                maybeDeleteExpiredData(database, data);
                return;
            }

            // Events with a delay are not uploaded now; queryRows picks them up once the delay has
            // passed.
            if (eventConfig.getDelayTime() > 0) {
                maybeDeleteExpiredData(database, data);
                return;
            }

            triggerUploadIfNeeded(data.getModuleId());
        } else {
            // On failure the rid is reported with code 4, and a quality event of type 3 is sent
            // for the event id.
            LogUtil.e(tag, "insert file error!!!");
            PCConnUtil.eventReport(data.getRid(), 4, "insert error");
            QualityEventReporter.getInstance().report(data.getModuleId(), 3, data.getEventId());
        }
    }

    @Override
    public void onRowsDeleted(int delCount) {
        // nop.
    }

    @Override
    public void onBatchInserted(SQLiteDatabase database, String tabName, int resultCode, List<FileDbEntity> datas) {
        // An empty or null list goes to the error branch even when resultCode is positive.
        if (resultCode > 0 && !CollectionUtil2.isEmpty(datas)) {
            insertBatch(datas, 1, null);
        } else {
            insertBatch(datas, 4, "insert error");
        }
    }

    /**
     * Keeps the module's table under its maxCount. Once the count reaches the limit, it deletes
     * rows older than 15 days, except those with te equal to 1. If the count is still at or over
     * the limit, it deletes the lowest _id rows down to 90% of maxCount. Exceptions are logged and
     * swallowed.
     */
    private void maybeDeleteExpiredData(SQLiteDatabase database, FileDbEntity newData) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(newData.getModuleId());
        if (config == null) {
            LogUtil.e(tag, "may delete file data error, config is null");
            return;
        }

        Cursor cursor = null;
        try {
            String[] eventIds = null;
            // Counting, deleting and updating the cached counts share the inherited lock, so no
            // other holder of it can change the count in between.
            synchronized (lock) {
                // 先判断总条数是否超过阈值
                int curCount = getCount(newData.getModuleId());
                if (curCount < config.getLimitConfig().getMaxCount()) {
                    // Returning here skips the quality report; the finally block still runs.
                    return;
                }

                String tabName = dbHelper.getTableName(newData.getModuleId());

                // 将超过15天的数据删除
                long time = System.currentTimeMillis() - (15 * 24 * 60 * 60 * 1000);

                String selection = "start_time <= ? and te <> 1";
                cursor = database.query(
                        tabName,
                        new String[]{"event_id"},
                        selection,
                        new String[]{String.valueOf(time)},
                        null,
                        null,
                        null
                );
                // The event ids are read before the delete with the same selection, so they
                // describe the rows that are about to go.
                eventIds = collectEventIds(cursor);
                int expireCount = database.delete(tabName, selection, new String[]{String.valueOf(time)});
                if (expireCount > 0) {
                    curCount -= expireCount;
                    LogUtil.d(tag, "del expire count = " + expireCount + ", curCount = " + curCount);
                } else {
                    // If nothing expired, the collected ids are dropped so no deletions are
                    // reported.
                    eventIds = null;
                }

                // 总条数超过阈值时，将最前面的 N 条数据优先删掉
                if (curCount >= config.getLimitConfig().getMaxCount()) {
                    // The limit is the excess plus 10% of maxCount. With maxCount 1000 and 1050
                    // rows, 1050 − 1000 + 100 = 150 of the oldest rows are deleted, leaving 900.
                    String whereClause = "_id in (select _id from " + tabName + " order by _id limit " + (curCount - config.getLimitConfig().getMaxCount() + (int) (config.getLimitConfig().getMaxCount() * 0.1)) + ")";
                    // The first cursor is closed before the variable is reused, because finally
                    // closes only the last cursor.
                    IoUtil.closeQuietly(cursor);
                    cursor = database.query(
                            tabName,
                            new String[]{"event_id"},
                            whereClause,
                            null,
                            null,
                            null,
                            null
                    );
                    String[] deletedEventIds = collectEventIds(cursor);
                    int del = database.delete(tabName, whereClause, null);
                    if (del > 0) {
                        // The ids from the second delete are merged with any ids kept from the
                        // expiry step.
                        eventIds = CollectionUtil2.merge(eventIds, deletedEventIds);
                        curCount -= del;
                        LogUtil.d(tag, "delCount = " + del + ", curCount = " + curCount);
                    }
                }

                // update count
                moduleCounts.put(newData.getModuleId(), curCount);
                // The delay count is taken again from the database, not worked out from the
                // deletions.
                delayCounts.put(newData.getModuleId(), getValidCount(database, newData.getModuleId()));
            }
            // 上报被删除的事件
            QualityEventReporter.getInstance().report(newData.getModuleId(), 0, eventIds);
        } catch (Exception e) {
            LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns one slot per cursor row, in cursor order. Rows with an empty event_id are skipped
     * and their slots at the end stay null. A null cursor gives null.
     */
    private String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        String[] eventIds = new String[cursor.getCount()];
        int index = 0;

        // A cursor fresh from the query sits before its first row, so moveToNext reaches the first
        // row.
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() <= 0) {
                continue;
            }

            String cur = cursor.getString(cursor.getColumnIndex("event_id"));
            if (!TextUtils.isEmpty(cur)) {
                eventIds[index++] = cur;
            }
        }

        return eventIds;
    }

    @Override
    public void uploadData(String moduleId, boolean sync) {
        // Unlike triggerUploadIfNeeded, this reports at once with the caller's sync flag, with no
        // threshold check.
        FileReportManager.getInstance().reportFileDataFromDb(moduleId, sync);
    }
}
