/*
 * Keeps file-upload event records in per-module tables of an encrypted SQLite database, and after
 * each insert decides whether to upload them or shrink the table. insertRow and queryRows map
 * FileDbEntity fields to and from columns, and updateRow changes only the retry count. onInserted
 * runs with the insert result. It either calls triggerUploadIfNeeded, which compares stored rows
 * minus delayed rows with the module's upload threshold, or trimModuleData. trimModuleData deletes
 * expired rows and then the oldest rows under the shared lock, and refreshes the cached
 * tableCounts and delayCounts. Module settings are read from ModuleConfigManager on every call.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

import android.content.ContentValues;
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
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractEntityDao;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.file.FileReportManager;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class FileEventDao extends AbstractEntityDao<FileDbEntity, FileEventDbHelper> implements DbHelper<FileDbEntity> {

    /**
     * The single instance is built when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        private static final FileEventDao INSTANCE = new FileEventDao();

        public static FileEventDao getInstance() {
            return INSTANCE;
        }
    }

    public static FileEventDao getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onBatchInserted(SQLiteDatabase database, String str, int i, List<FileDbEntity> list) {
        // A zero or negative result, or an empty list, reports status 4 with "insert error" for
        // the batch; otherwise the batch is reported with status 1 and no message.
        if (i <= 0 || CollectionUtil2.isEmpty(list)) {
            reportBatchError(list, 4, "insert error");
        } else {
            reportBatchError(list, 1, (String) null);
        }
    }

    @Override
    public void onBatchDeleted(String str, int i) {
    }

    @Override
    public void onModuleRemoved(String str) {
    }

    @Override
    public FileEventDbHelper createHelper() {
        return new FileEventDbHelper();
    }

    @Override
    public int updateRow(SQLiteDatabase sQLiteDatabase, String str, FileDbEntity fileDbEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_retry", Integer.valueOf(fileDbEntity.getFileRetry()));
        // Matches rows by file_id, which the schema declares UNIQUE, so at most one row changes;
        // returns the number of rows updated.
        return sQLiteDatabase.update(str, contentValues, "file_id = ? ", new String[]{fileDbEntity.getFileId()});
    }

    @Override
    public void uploadIfNeeded(String str) {
    }

    @Override
    public void onDeleted(int i) {
    }

    @Override
    public int insertRow(SQLiteDatabase sQLiteDatabase, String str, FileDbEntity fileDbEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", fileDbEntity.getEventId());
        contentValues.put("start_time", Long.valueOf(fileDbEntity.getEventTime()));
        contentValues.put("file_id", fileDbEntity.getFileId());
        contentValues.put("file_retry", Integer.valueOf(fileDbEntity.getFileRetry()));
        contentValues.put("url", fileDbEntity.getUrl());
        contentValues.put("delay_time", Long.valueOf(fileDbEntity.getDelayTime()));
        contentValues.put("rid", fileDbEntity.getRid());
        Map<String, String> params = fileDbEntity.getParams();
        // Null or empty params are stored as an empty string rather than as JSON.
        if (params == null || params.isEmpty()) {
            contentValues.put("params", "");
        } else {
            contentValues.put("params", MapUtil.toJson(fileDbEntity.getParams()));
        }
        // New rows start undeleted, which is what queryRows filters on.
        contentValues.put("deleted", 0);
        int insert = (int) sQLiteDatabase.insert(str, null, contentValues);
        contentValues.clear();
        return insert;
    }

    public void triggerUploadIfNeeded(String str) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(str);
        if (config == null) {
            LogUtil.e(tag, "may upload file data error, config is null");
            return;
        }
        // Uploads once ready rows reach the threshold; e.g. 120 stored, 30 delayed and threshold
        // 100 gives 90, so nothing is sent.
        if (getCount2(str) - getDelayCount(str) >= config.getDataConfig().getUploadThreshold()) {
            LogUtil.d(this.tag, "trigger upload data");
            FileReportManager.getInstance().reportFileDataFromDb(str, false);
        }
    }

    @Override
    public List<FileDbEntity> queryRows(SQLiteDatabase sQLiteDatabase, String str, String str2) {
        ArrayList<FileDbEntity> arrayList = null;
        Cursor cursor = null;
        try {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(str2);
            // The row limit is the upload threshold but never below 100: threshold 50 gives 100,
            // threshold 300 gives 300, and a missing config gives 100.
            int limit = (config == null || 100 > config.getDataConfig().getUploadThreshold()) ? 100 : config.getDataConfig().getUploadThreshold();
            // Selects undeleted rows whose delay has passed, newest first; e.g. start_time 1000,
            // delay_time 500 and now 1400 gives abs(400) < 500, so that row waits.
            cursor = sQLiteDatabase.query(str, null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(limit));
            // With no matching rows the method returns null, not an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(this.tag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                arrayList = new ArrayList<>();
                do {
                    FileDbEntity fileDbEntity = new FileDbEntity();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Module id is not a column, so it is filled in from the argument.
                    fileDbEntity.setModuleId(str2);
                    fileDbEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    fileDbEntity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    fileDbEntity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                    arrayList.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return arrayList;
    }

    @Override
    public String getLogTag() {
        return RuleUtil.genTag("SqlcipherFileDao");
    }

    @Override
    public void onInserted(SQLiteDatabase sQLiteDatabase, FileDbEntity fileDbEntity, int i) {
        if (i > 0) {
            PCConnUtil.eventReport(fileDbEntity.getRid(), 1, (String) null);
            // If any condition blocks upload (no Wi-Fi, switch off, limited, not ready or not
            // allowed), the row stays queued and the table is trimmed instead.
            if (!NetworkUtils.isWifi() || !ConfigSwitch.isEnabled() || ConditionManager.getInstance().isLimited() || !ConditionManager.getInstance().isReady() || !ConditionManager.getInstance().isAllowed()) {
                trimModuleData(sQLiteDatabase, fileDbEntity);
                return;
            }
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
            // A missing module config ends here without trimming or uploading.
            if (config == null) {
                return;
            }
            ModuleConfig.EventConfig eventConfig = config.getEventConfig(fileDbEntity.getEventId());
            if (eventConfig == null) {
                trimModuleData(sQLiteDatabase, fileDbEntity);
            } else if (eventConfig.getDelayTime() > 0) {
                trimModuleData(sQLiteDatabase, fileDbEntity);
            } else {
                triggerUploadIfNeeded(fileDbEntity.getModuleId());
            }
        } else {
            LogUtil.e(this.tag, "insert file error!!!");
            // A failed insert reports status 4 and quality code 3 for the event.
            PCConnUtil.eventReport(fileDbEntity.getRid(), 4, "insert error");
            QualityEventReporter.getInstance().report(fileDbEntity.getModuleId(), 3, fileDbEntity.getEventId());
        }
    }

    /**
     * Runs only when the module holds at least its maximum store count. It first deletes rows
     * older than 15 days, then, if still at or over the limit, deletes the oldest rows by _id, and
     * finally reports the deleted event ids.
     */
    private void trimModuleData(SQLiteDatabase sQLiteDatabase, FileDbEntity fileDbEntity) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
        if (config == null) {
            LogUtil.e(this.tag, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] deletedEventIds;
            // Counting, deleting and updating the cached counts happen under one lock, so the
            // counts match the table for other users of the lock.
            synchronized (this.lock) {
                int count2 = getCount2(fileDbEntity.getModuleId());
                // This early return also skips the quality report; the finally block still runs.
                if (count2 < config.getDataConfig().getMaxStoreCount()) {
                    return;
                }
                String moduleId = fileDbEntity.getModuleId();
                String tableName = this.dbHelper.getTableName(moduleId);
                // Rows older than 15 days are expired
                long expireTime = System.currentTimeMillis() - 1296000000L;
                // Event ids are read before the delete so the removed events can be reported; rows
                // with te equal to 1 are kept.
                cursor = sQLiteDatabase.query(tableName, new String[]{"event_id"}, "start_time <= ? and te <> 1", new String[]{String.valueOf(expireTime)}, null, null, null);
                deletedEventIds = extractEventIds(cursor);
                int delete = sQLiteDatabase.delete(tableName, "start_time <= ? and te <> 1", new String[]{String.valueOf(expireTime)});
                if (delete > 0) {
                    count2 -= delete;
                    LogUtil.d(this.tag, "del expire count = " + delete + ", curCount = " + count2);
                } else {
                    // No expired rows were removed, so the ids read above are dropped from the
                    // report.
                    deletedEventIds = null;
                }
                if (count2 >= config.getDataConfig().getMaxStoreCount()) {
                    // Still over the limit: drop the oldest rows plus a tenth of the limit
                    int limit = count2 - config.getDataConfig().getMaxStoreCount() + (int) (config.getDataConfig().getMaxStoreCount() * 0.1);
                    // Example: max 1000 and 1050 rows left gives a limit of 1050 - 1000 + 100 =
                    // 150, leaving 900 rows.
                    String str = "_id in (select _id from " + tableName + " order by _id limit " + limit + ")";
                    // The first cursor is closed before the variable is reused; finally only
                    // closes the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = sQLiteDatabase.query(tableName, new String[]{"event_id"}, str, null, null, null, null);
                    String[] oldestEventIds = extractEventIds(cursor);
                    delete = sQLiteDatabase.delete(tableName, str, null);
                    if (delete > 0) {
                        deletedEventIds = CollectionUtil2.concat(deletedEventIds, oldestEventIds);
                        count2 -= delete;
                        LogUtil.d(this.tag, "delCount = " + delete + ", curCount = " + count2);
                    }
                }
                // Cached counts are refreshed so later threshold checks see the trimmed table.
                this.tableCounts.put(moduleId, count2);
                this.delayCounts.put(moduleId, getRegularCount(sQLiteDatabase, moduleId));
            }
            // Reported outside the lock; the id array may be null when nothing was deleted.
            QualityEventReporter.getInstance().report(fileDbEntity.getModuleId(), 0, deletedEventIds);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the insert that triggered the trim is not
            // affected.
            LogUtil.e(this.tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns null for a null cursor. The array is sized to the row count, and empty ids are
     * skipped, so trailing entries stay null; e.g. rows "a", "", "b" give [a, b, null]. The cursor
     * must be positioned before its first row, because moveToNext is called before each read.
     */
    private String[] extractEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] strArr = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String string = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(string)) {
                    strArr[i] = string;
                    i++;
                }
            }
        }
        return strArr;
    }

    /**
     * Passes the flag straight through; triggerUploadIfNeeded always passes false.
     */
    @Override
    public void upload(String str, boolean z) {
        FileReportManager.getInstance().reportFileDataFromDb(str, z);
    }
}
