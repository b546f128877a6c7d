/*
 * Stores file-upload records for each module in its own SQLite table and decides, after each
 * insert, whether to start an upload or prune old rows. The base table manager calls insertRecord,
 * then afterInsert; afterInsert either calls maybeUploadFileData, which asks FileReportManager to
 * upload, or calls maybeDeleteExpireData, which trims the table to the module's row limit.
 * queryRecords rebuilds entities for the uploader from rows whose delay has passed. The inherited
 * lock, moduleCounts and delayCounts are shared with the base class, and pruning rewrites both
 * count caches so later getCount and getDelayCount calls see the new totals.
 */
package com.vivo.vcodeimpl.db.sqlite.file;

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
import com.vivo.vcodeimpl.db.file.FileDbEntity;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.sqlite.interf.DbTableManager;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.file.FileReportManager;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SqliteFileDao extends DbTableManager<FileDbEntity, SqliteFileDbHelper>
        implements DbHelper<FileDbEntity> {

    /**
     * The holder class creates INSTANCE the first time it is touched, so the DAO is built lazily
     * and only once without explicit locking.
     */
    public static class SingletonHolder {
        private static final SqliteFileDao INSTANCE = new SqliteFileDao();

        public static SqliteFileDao getInstance() {
            return INSTANCE;
        }
    }

    public static SqliteFileDao getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public String getTag() {
        return RuleUtil.genTag("SqliteFileDao");
    }

    /**
     * Each call builds a new helper rather than reusing one, so callers should hold on to the
     * result.
     */
    @Override
    public SqliteFileDbHelper getHelper() {
        return new SqliteFileDbHelper();
    }

    @Override
    public int insertRecord(SQLiteDatabase db, String tableName, FileDbEntity entity) {
        // The event time goes into start_time, which both the expiry delete and the delay check in
        // queryRecords compare against.
        ContentValues values = new ContentValues();
        // put common data
        values.put("event_id", entity.getEventId());
        values.put("start_time", entity.getEventTime());
        // put extra data
        values.put("file_id", entity.getFileId());
        values.put("file_retry", entity.getFileRetry());
        values.put("url", entity.getUrl());
        values.put("delay_time", entity.getDelayTime());
        values.put("rid", entity.getRid());
        // params are stored as text
        Map<String, String> params = entity.getParams();
        if (params != null && !params.isEmpty()) {
            values.put("params", MapUtil.toJson(entity.getParams()));
        } else {
            values.put("params", "");
        }
        // New rows start as not deleted, which queryRecords requires before it will return them.
        values.put("deleted", 0);
        // SQLiteDatabase.insert returns -1 on failure, so a non-positive result is what
        // afterInsert treats as an error.
        int rowId = (int) db.insert(tableName, null, values);
        values.clear();
        return rowId;
    }

    @Override
    public int updateRecord(SQLiteDatabase db, String tableName, FileDbEntity entity) {
        ContentValues values = new ContentValues();
        values.put("file_retry", entity.getFileRetry());
        // Only the retry counter is written; rows are matched by file_id, which the helper
        // declares UNIQUE, so at most one row changes.
        return db.update(tableName, values, "file_id = ? ", new String[]{entity.getFileId()});
    }

    @Override
    public void afterInsert(SQLiteDatabase db, FileDbEntity entity, int dbId) {
        // A positive row id means the insert succeeded; the PC report gets status 1 on success and
        // 4 on failure.
        if (dbId > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);

            // Uploading is considered only when every condition holds; if any one fails, the code
            // falls through to pruning instead.
            if (NetworkUtils.isWifi()
                    && ConfigSwitch.isEnabled()
                    && !ConditionManager.getInstance().isLimited()
                    && ConditionManager.getInstance().isAllowed()
                    && ConditionManager.getInstance().isReady()) {
                ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(entity.getModuleId());
                // With no module config this branch returns without pruning, whereas
                // maybeDeleteExpireData would also stop at the same null config.
                if (moduleConfig == null) {
                    return;
                }
                // maybe there is a special config for one event
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
                if (eventConfig == null) {
                    maybeDeleteExpireData(db, entity);
                    return;
                }

                // A positive skip flag keeps files local and only enforces the row limit.
                if (eventConfig.getSkipUploadFlag() > 0) {
                    // only delete, do not upload file
                    maybeDeleteExpireData(db, entity);
                    return;
                }
                // upload
                maybeUploadFileData(entity.getModuleId());
                return;
            }
            // not match -> maybe delete expire data
            maybeDeleteExpireData(db, entity);
        } else {
            LogUtil.e(tag, "insert file error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            QualityEventReporter.getInstance().report(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    @Override
    public void afterBatchInsert(SQLiteDatabase db,
                                          String moduleId,
                                          int result,
                                          List<FileDbEntity> appendedList) {
        // Success needs both a positive result and a non-empty list; any other case, including a
        // null list, is reported with status 4.
        if (result > 0 && !CollectionUtil2.isEmpty(appendedList)) {
            reportToPc(appendedList, 1, null);
        } else {
            reportToPc(appendedList, 4, "insert error");
        }
    }

    /**
     * Runs only when the table holds at least the module's maximum count. It first removes rows
     * older than 15 days, then, if still at the limit, removes the oldest rows by _id plus a 10%
     * margin. The event ids of removed rows are reported to QualityEventReporter with code 0, and
     * any exception is logged and swallowed.
     */
    private void maybeDeleteExpireData(SQLiteDatabase db, FileDbEntity entity) {
        ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(entity.getModuleId());
        if (moduleConfig == null) {
            LogUtil.e(tag, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        String[] eventIds = null;
        try {
            // Counting, deleting and updating the cached counts are done under the shared lock so
            // another writer cannot change the count in between.
            synchronized (lock) {
                int curCount = getCount(entity.getModuleId());
                String tableName = helper.getTableName(entity.getModuleId());
                if (curCount >= moduleConfig.getLimitConfig().getMaxCount()) {
                    long now = System.currentTimeMillis();
                    // 15 days is 1,296,000,000 ms, which still fits in an int, so the product does
                    // not overflow before widening to long.
                    long expire = now - 15 * 24 * 60 * 60 * 1000;
                    cursor = db.query(tableName,
                            new String[]{"event_id"}, "start_time <= ? and te <> 1",
                            new String[]{String.valueOf(expire)},
                            null, null, null);
                    // Ids are read before the delete because the rows cannot be queried once they
                    // are gone.
                    eventIds = extractEventIds(cursor);
                    int delCount = db.delete(tableName,
                            "start_time <= ? and te <> 1",
                            new String[]{String.valueOf(expire)});

                    if (delCount > 0) {
                        curCount = curCount - delCount;

                        LogUtil.d(tag, "del expire count = " + delCount + ", curCount = " + curCount);
                    } else {
                        // If nothing was deleted, the collected ids are dropped so they are not
                        // reported as removed.
                        eventIds = null;
                    }
                    if (curCount >= moduleConfig.getLimitConfig().getMaxCount()) {
                        // still need to delete more data
                        int delNumber = curCount - moduleConfig.getLimitConfig().getMaxCount()
                                + (int) (moduleConfig.getLimitConfig().getMaxCount() * 0.1);

                        String whereString = "_id in (select _id from " + tableName + " order by _id limit "
                                + delNumber + ")";
                        // The first cursor is closed before it is replaced; the finally block only
                        // closes the last one.
                        IoUtil.closeQuietly(cursor);
                        cursor = db.query(tableName,
                                new String[]{"event_id"},
                                whereString, null, null, null, null);
                        String[] eventIds2 = extractEventIds(cursor);
                        delCount = db.delete(tableName, whereString, null);
                        if (delCount > 0) {
                            // The ids from both passes are joined only when this second delete
                            // removed rows.
                            eventIds = CollectionUtil2.concat(eventIds, eventIds2);
                            curCount = curCount - delCount;
                            LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                        }
                    }
                    moduleCounts.put(entity.getModuleId(), curCount);
                    delayCounts.put(entity.getModuleId(), countDelayRows(db, entity.getModuleId()));
                } else {
                    // Below the limit it returns from inside the try, so no quality report is
                    // sent, but finally still closes the cursor.
                    return;
                }
            }
            // state report
            QualityEventReporter.getInstance().report(entity.getModuleId(), 0, eventIds);
        } catch (Exception exception) {
            LogUtil.e(tag, "maybeDeleteExpireData error " +exception.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * The array is sized to the cursor's row count, but empty ids are skipped, so its last slots
     * stay null when any id is empty. A null cursor yields null.
     */
    private String[] extractEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String id = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(id)) {
                    eventIds[i++] = id;
                }
            }
        }
        return eventIds;
    }

    @Override
    public List<FileDbEntity> queryRecords(SQLiteDatabase db, String tableName, String moduleId) {
        List<FileDbEntity> dataList = null;
        Cursor cursor = null;
        try {
            ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);

            // The batch size is the module's upload count when that is larger than 100, and 100
            // otherwise.
            int size = 100;
            if (moduleConfig != null) {
                if (size < moduleConfig.getLimitConfig().getUploadCount()) {
                    size = moduleConfig.getLimitConfig().getUploadCount();
                }
            }
            cursor = db.query(tableName, null,

                    // only rows whose delay has passed: abs((cur_time - start_time)) >= delay_time
                    "deleted =? and abs ( ? - start_time ) >= delay_time",

                    new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())},

                    null, null, "start_time desc", String.valueOf(size));

            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(tag, "query FileDbEntity, cursor.count = " + cursor.getCount());

                dataList = new ArrayList<>();
                do {
                    FileDbEntity file = new FileDbEntity();
                    // put common data
                    file.setId(cursor.getInt(cursor
                            .getColumnIndex("_id")));

                    // The module id is not a column, so it is taken from the argument; the table
                    // itself is already per module.
                    file.setModuleId(moduleId);
                    file.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    file.setEventId(cursor.getString(cursor
                            .getColumnIndex("event_id")));
                    file.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    // put extra data
                    file.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    file.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    file.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    file.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    file.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));

                    dataList.add(file);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        // Returns null rather than an empty list when the cursor is null or has no rows.
        return dataList;
    }

    @Override
    public void upload(String moduleId, boolean isRealTime) {
        FileReportManager.getInstance().reportFileDataFromDb(moduleId, isRealTime);
    }

    @Override
    public void onUploaded(int count) {

    }

    @Override
    public void uploadIfNeeded(String moduleId) {

    }

    @Override
    public void onDeleted(String moduleId, int delCount) {

    }

    @Override
    public void onTableChange(String dbCount) {

    }

    /**
     * Asks for an upload only when the rows that are ready reach the module's upload count.
     * Example: 60 rows with 15 still delayed and an upload count of 50 gives 45 < 50, so nothing
     * is sent.
     */
    public void maybeUploadFileData(String moduleId) {
        ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(tag, "may upload file data error, config is null");
            return;
        }
        int curCount = getCount(moduleId) - getDelayCount(moduleId);
        if (curCount < moduleConfig.getLimitConfig().getUploadCount()) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        FileReportManager.getInstance().reportFileDataFromDb(moduleId, false);
    }
}
