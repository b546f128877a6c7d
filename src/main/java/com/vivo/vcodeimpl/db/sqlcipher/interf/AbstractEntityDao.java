/*
 * Stores, reads, updates and deletes DbRecord entities in one encrypted SQLite table per module
 * id, with subclasses supplying the helper, the row mapping and the callbacks. Per-module row
 * counts and delayed-row counts are cached in two maps. Every mutating path except update keeps
 * those maps in step with the rows under a shared lock. A cached count of zero or no cached count
 * at all makes the count getters query the table, so a missing cache entry is rebuilt on demand.
 * After deletes, uploadIfNeeded uses the cached row count and the module's upload limit to decide
 * whether to trigger an upload.
 */
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import android.content.ContentValues;
import android.util.ArrayMap;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.logcat.DbLogger;
import com.vivo.vcodeimpl.utils.CollectionUtil2;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class AbstractEntityDao<T extends DbRecord, P extends CipherDb> {
    /**
     * Field initializers run while the superclass is constructed, before any subclass field
     * initializer. Implementations of getLogTag and createHelper must therefore not rely on
     * subclass instance state.
     */
    protected final String tag = getLogTag();
    protected final P dbHelper = createHelper();
    /**
     * Cached row count per module id. The wrapped ConcurrentHashMap rejects null keys and values,
     * so a null module id throws here.
     */
    protected final Map<String, Integer> tableCounts = Collections.synchronizedMap(new ConcurrentHashMap<>());
    /**
     * Cached count of rows whose delay time is positive, per module id. It is adjusted alongside
     * tableCounts and rebuilt from getRegularCount when it reads zero.
     */
    protected final Map<String, Integer> delayCounts = Collections.synchronizedMap(new ConcurrentHashMap<>());
    /**
     * Guards the read-modify-write of both count maps together with the database write in delete,
     * insert, insertBatch, deleteBatch and initTable.
     */
    protected final Object lock = new Object();

    /**
     * Counts uploadIfNeeded calls that pass its checks. It is reset every tenth call.
     */
    private final AtomicInteger uploadCounter = new AtomicInteger(0);

    /**
     * Returns the number of rows removed for the entity's _id, or -1 when the database cannot be
     * opened, the cached count is zero, or an exception occurs.
     */
    public int delete(T entity) {
        LogUtil.d(tag, "delete " + entity.getType() + ", " + entity.getModuleId());
        entity.checkValid(getLogTag());
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return -1;
            }
            synchronized (lock) {
                // A count of zero here means the table is missing or empty, so nothing is deleted
                // and the method falls through to return -1.
                int count = getCount2(entity.getModuleId());
                if (count != 0) {
                    int deleteCount = db.delete(tableName, "_id =? ", new String[]{String.valueOf(entity.getId())});
                    if (deleteCount > 0) {
                        count = count - deleteCount;
                        tableCounts.put(entity.getModuleId(), count);
                        // The delayed count is lowered only for entities with a positive delay
                        // time, matching the condition insert uses to raise it.
                        if (entity.getDelayTime() > 0L) {
                            int delayCount = getDelayCount(entity.getModuleId()) - deleteCount;
                            delayCounts.put(entity.getModuleId(), delayCount);
                        }
                    } else {
                        // When no row matched, the row is flagged with deleted=1 instead and
                        // quality event 16 is reported. Cached counts stay unchanged.
                        markDeleted(db, tableName, entity);
                        QualityEventReporter.getInstance().report(entity.getModuleId(), 16);
                    }
                    LogUtil.d(tag, "delete id= " + deleteCount + ", del " + (deleteCount > 0) + ", " + entity.getModuleId() + " curCount= " + count);
                    // Subclasses are notified even when deleteCount is 0, while still inside the
                    // lock.
                    onDeleted(deleteCount);
                    return deleteCount;
                }
                LogUtil.i(tag, "table not exist or empty");
            }
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
            QualityEventReporter.getInstance().report(entity.getModuleId(), 16);
        }
        return -1;
    }

    /**
     * 删除后触发
     */
    public abstract void onDeleted(int deleteCount);

    /**
     * 查询数据库
     */
    public List<T> query(String moduleId) {
        // Returns null rather than an empty list when the database is unavailable, when the cached
        // count is zero, or when queryRows throws.
        LogUtil.d(tag, "query entities " + moduleId);
        List<T> result = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(tag, "Get db error");
                return result;
            }
            if (getCount2(moduleId) == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return result;
            }
            String tableName = dbHelper.getTableName(moduleId);
            result = queryRows(db, tableName, moduleId);
            LogUtil.d(tag, "query entities " + moduleId + "  result.size = " + (result == null ? 0 : result.size()) + ", " + moduleId + " curCount= " + getCount2(moduleId));
        } catch (Exception e) {
            LogUtil.e(tag, "query error " + moduleId + e.getMessage());
        }
        return result;
    }

    public abstract List<T> queryRows(SQLiteDatabase db, String tableName, String moduleId);

    /**
     * 初始化并创建表
     */
    public void initTable(String moduleId) {
        LogUtil.d(tag, "init db " + moduleId);
        // The SqlCipher utility is set up with the application context before the writable
        // database is opened below.
        SqlCipherUtils.init(TrackerConfigImpl.getInstance().getContext());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String tableName = dbHelper.getTableName(moduleId);
                synchronized (lock) {
                    // A new table starts both caches at 0. An existing table has both counts
                    // loaded from the database, so the caches match what is stored.
                    if (!dbHelper.isTableExist(db, tableName)) {
                        dbHelper.createTable(db, tableName);
                        tableCounts.put(moduleId, 0);
                        delayCounts.put(moduleId, 0);

                    } else {
                        int count = queryCount(db, moduleId);
                        tableCounts.put(moduleId, count);

                        int delayCount = getRegularCount(db, moduleId);
                        delayCounts.put(moduleId, delayCount);
                    }
                }
                // Runs only after the database opened, outside the lock, whether the table was
                // created or reloaded.
                onInitialized();
            } else {
                LogUtil.e(tag, "open db error!!! return.");
                return;
            }
        } catch (Exception e) {
            LogUtil.e(tag, "init table error " + moduleId, e);
        }
    }

    /**
     * Empty hook for subclasses, called by initTable after the counts are loaded.
     */
    public void onInitialized() {
    }

    /**
     * 获取延时的数据条数
     */
    public int getDelayCount(String moduleId) {
        // A cached value of zero is treated as unknown and re-read through getRegularCount. A
        // module with truly no delayed rows therefore queries the database on every call.
        Integer delayCount = CollectionUtil2.getMapValue(delayCounts, moduleId);
        if (delayCount == null || delayCount == 0) {
            delayCount = getRegularCount(dbHelper.getWritableDatabase(), moduleId);
            delayCounts.put(moduleId, delayCount);
        }
        return CollectionUtil2.getMapValue(delayCounts, moduleId);
    }

    /**
     * Folds the per-module totals of a batch into the caches. A module with a cached count gets
     * the batch total added, e.g. 5 cached plus 3 inserted gives 8.
     */
    private void mergeBatchCounts(SQLiteDatabase db, Map<String, Integer> batchCounts, Map<String, Integer> batchDelayCounts) {
        if (batchCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2json(batchCounts));
            }
            for (Map.Entry<String, Integer> entry : batchCounts.entrySet()) {
                String moduleId = entry.getKey();
                Integer count = entry.getValue();
                Integer curCount = tableCounts.get(moduleId);
                // With no cached entry, getCount2 loads the count from the database instead of
                // adding the batch total. The table is created only if that count is zero and the
                // table does not exist.
                if (curCount == null) {
                    if (getCount2(moduleId) == 0) {
                        String tableName = dbHelper.getTableName(moduleId);
                        if (!dbHelper.isTableExist(db, dbHelper.getTableName(moduleId))) {
                            dbHelper.createTable(db, tableName);
                            tableCounts.put(moduleId, 0);
                            delayCounts.put(moduleId, 0);
                        }
                    }
                } else {
                    curCount = curCount + count;
                    tableCounts.put(moduleId, curCount);
                }
            }
        }
        if (batchDelayCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2Str(batchDelayCounts));
            }
            for (Map.Entry<String, Integer> entry : batchDelayCounts.entrySet()) {
                String moduleId = entry.getKey();
                Integer count = entry.getValue();
                Integer curDelayCount = delayCounts.get(moduleId);
                // With no cached delayed count, getDelayCount reads it from the database and
                // caches it, rather than adding this batch's figure.
                if (curDelayCount == null) {
                    getDelayCount(moduleId);
                } else {
                    curDelayCount = curDelayCount + count;
                    delayCounts.put(moduleId, curDelayCount);
                }
            }
        }
    }

    /**
     * Returns 0 for a null database, so getCount2 caches 0 for that module.
     */
    private int queryCount(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableCount(db, tableName);
    }

    /**
     * 插入单条数据到数据库
     */
    public void insert(T entity) {
        // Inserts one entity, assigns it the new row id and increments the cached counts. Database
        // failures are reported instead of thrown.
        DbLogger.performance(tag, "insert " + entity.getType() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        entity.checkValid(getLogTag());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String tableName = dbHelper.getTableName(entity.getModuleId());
                int rowId;
                synchronized (lock) {
                    int count = getCount2(entity.getModuleId());
                    // The table is created only when the cached count is zero and the table is
                    // absent. Both caches then start at 0 for that module.
                    if (count == 0 && !dbHelper.isTableExist(db, tableName)) {
                        dbHelper.createTable(db, tableName);
                        tableCounts.put(entity.getModuleId(), 0);
                        delayCounts.put(entity.getModuleId(), 0);
                    }
                    // The delayed count is read before the row is inserted, so a value rebuilt
                    // from the database does not yet include this row before the +1 below.
                    int delayCount = getDelayCount(entity.getModuleId());
                    rowId = insertRow(db, tableName, entity);
                    // Only a positive row id counts as success. For example, a cached count of 4
                    // becomes 5, and the delayed count rises only for a positive delay time.
                    if (rowId > 0) {
                        entity.setId(rowId);
                        tableCounts.put(entity.getModuleId(), ++count);
                        if (entity.getDelayTime() > 0L) {
                            delayCounts.put(entity.getModuleId(), delayCount + 1);
                        }
                    }
                    DbLogger.performance(tag, "insert id= " + rowId + ", insert " + (rowId > 0 ? true : false) + ", " + entity.getModuleId() + " curCount= " + count);
                }
                // Called outside the lock with the raw rowId, so subclasses also see failed
                // inserts.
                onInserted(db, entity, rowId);
            } else {
                // A null database reports quality event 15 and a PC connection error with code 4
                // for the entity's rid.
                LogUtil.e(tag, "insert get db error!!" + entity.getEventId());
                QualityEventReporter.getInstance().report(entity.getModuleId(), 15, entity.getEventId());
                PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            }
        } catch (Exception e) {
            // Any exception during the insert reports code 4 to the PC connection and quality
            // event 3 with the event id.
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            LogUtil.e(tag, e.getMessage());
            QualityEventReporter.getInstance().report(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    /**
     * 单条插入后触发
     */
    public abstract void onInserted(SQLiteDatabase db, T entity, int rowId);

    /**
     * 根据表名和传入的数据，更新db
     */
    public abstract int updateRow(SQLiteDatabase db, String tableName, T entity);

    /**
     * 更新接口
     */
    public void update(T entity) {
        // Updates the entity's row through updateRow without taking the lock or touching the
        // cached counts.
        LogUtil.d(tag, "update " + entity.getType() + ", moduleId = " + entity.getModuleId());
        entity.checkValid(getLogTag());
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return;
            }
            // A zero cached count skips the update, treating the table as missing or empty.
            int count = getCount2(entity.getModuleId());
            if (count == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return;
            }
            int updateCount = updateRow(db, tableName, entity);
            if (updateCount > 0) {
                LogUtil.d(tag, "update success ! count = " + updateCount);
            } else {
                LogUtil.i(tag, "update fail !");
            }
            LogUtil.d(tag, "update id = " + entity.getId() + ", update " + (updateCount > 0) + ", " + entity.getModuleId() + " curCount= " + count);
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
        }
    }


    /**
     * Same caching rule as getDelayCount. Missing or zero entries are re-read with queryCount and
     * stored before the map value is returned.
     */
    public int getCount2(String moduleId) {
        Integer tableCount = CollectionUtil2.getMapValue(tableCounts, moduleId);
        if (tableCount == null || tableCount == 0) {
            tableCount = queryCount(dbHelper.getWritableDatabase(), moduleId);
            tableCounts.put(moduleId, tableCount);
        }
        return CollectionUtil2.getMapValue(tableCounts, moduleId);
    }


    /**
     * 批量插入，基于单条插入，维护几个表的数据与计数
     */
    public void insertBatch(final List<T> entities) {
        // The self module id is used only for error reporting and the onBatchInserted callback.
        // Each entity is written to the table of its own module id.
        String moduleId = ModuleIdManager.getSelfModuleId();
        if (moduleId == null) {
            moduleId = "";
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "insert get db error!!" + moduleId);
                reportBatchError(entities, 4, "db error");
                QualityEventReporter.getInstance().report(moduleId, 15);
                return;
            }
            int success = 0;
            synchronized (lock) {
                ArrayMap<String, Integer> countMapOfBatch = new ArrayMap<>();
                ArrayMap<String, Integer> delayCountMapOfBatch = new ArrayMap<>();
                // All rows and the count merge happen in one transaction under the lock. An
                // exception before setTransactionSuccessful makes endTransaction roll back the
                // inserted rows.
                db.beginTransaction();
                for (T entity : entities) {
                    String id = entity.getModuleId();
                    String tableName = dbHelper.getTableName(id);
                    int rowId = insertRow(db, tableName, entity);
                    success = accumulateInsert(success, countMapOfBatch, delayCountMapOfBatch, entity, id, rowId);
                }
                mergeBatchCounts(db, countMapOfBatch, delayCountMapOfBatch);
                db.setTransactionSuccessful();
                LogUtil.d(tag, "insert count= " + entities.size() + ", success " + success);
                // The transaction is ended here, inside the lock. The inTransaction check in
                // finally then stops it from being ended a second time.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
            // Runs outside the lock with the number of rows that got a positive id.
            onBatchInserted(db, moduleId, success, entities);
        } catch (Exception e) {
            // On failure every entity gets a code 4 report and quality event 3 is sent with the
            // batch size.
            LogUtil.e(tag, e.getMessage());
            reportBatchError(entities, 4, "db error");
            QualityEventReporter.getInstance().report(moduleId, 3, entities.size());

        } finally {
            // Ends a transaction still open after an exception, which rolls it back because it was
            // never marked successful.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Sends one event per record, only while a PC connection is up and the list is non-empty.
     */
    public void reportBatchError(List<T> records, int errorCode, String errorMsg) {
        if (PCConnUtil.isConnection() && !CollectionUtil2.isEmpty(records)) {
            for (T entity : records) {
                PCConnUtil.eventReport(entity.getRid(), errorCode, errorMsg);
            }
        }
    }

    /**
     * For a positive rowId, sets the entity's id and bumps per-module tallies. For example, two
     * successful rows for module "a", one of them delayed, leave countMap a=2 and delayMap a=1,
     * and the return value rises by 2.
     */
    private int accumulateInsert(int success, Map<String, Integer> countMapOfBatch, Map<String, Integer> delayCountMapOfBatch, T entity, String id, int rowId) {
        if (rowId > 0) {
            entity.setId(rowId);
            success++;
            Integer count = countMapOfBatch.get(id);
            countMapOfBatch.put(id, (count == null ? 0 : count) + 1);
            if (entity.getDelayTime() > 0L) {
                Integer count4Batch = delayCountMapOfBatch.get(id);
                delayCountMapOfBatch.put(id, (count4Batch == null ? 0 : count4Batch) + 1);
            }
        }
        return success;
    }

    /**
     * Sets deleted=1 on the row with the entity's _id instead of removing it. Cached counts are
     * left alone.
     */
    public void markDeleted(SQLiteDatabase db, String tableName, T entity) {
        ContentValues cv = new ContentValues(1);
        cv.put("deleted", 1);
        db.update(tableName, cv, "_id =?", new String[]{String.valueOf(entity.getId())});
    }

    /**
     * 获取常规上传数据数量
     */
    public int getRegularCount(SQLiteDatabase db, String moduleId) {
        // Its result is what the caches store as the delayed-row count. A null database yields 0.
        if (db == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableReguCount(db, tableName);
    }

    /**
     * 批量插入完成后触发
     */
    public abstract void onBatchInserted(SQLiteDatabase db, String mid, int successCount, List<T> entities);

    /**
     * 插入一行
     */
    public abstract int insertRow(SQLiteDatabase db, String tableName, T entity);

    /**
     * 批量删除数据
     */
    public int deleteBatch(String moduleId, List<T> records) {
        // Returns the number of rows deleted, or -1 when the database is null, the cached count is
        // zero, or an exception occurs.
        int count = -1;
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return count;
            }

            synchronized (lock) {
                int curCount = getCount2(moduleId);
                int curDelayCount = getDelayCount(moduleId);
                if (curCount == 0) {
                    LogUtil.w(tag, "table not exist or empty");
                    return count;
                }

                int size = records.size();
                int delayRemoveCount = 0;
                String[] deleteEntities = new String[size];
                int index = 0;
                for (T srcEntity : records) {
                    // Records that are null or have id 0 are skipped and do not count toward the
                    // delayed removals.
                    if (srcEntity == null || srcEntity.getId() == 0) {
                        continue;
                    }
                    deleteEntities[index++] = String.valueOf(srcEntity.getId());
                    if (srcEntity.getDelayTime() > 0L) {
                        delayRemoveCount++;
                    }
                }
                // Builds one placeholder per record. For example, size 3 gives "(?,?,?)", where
                // the final delete strips the trailing comma.
                StringBuilder params = new StringBuilder();
                params.append("(");
                for (int i = 0; i < size; i++) {
                    params.append("?,");
                }
                params.delete(params.length() - 1, params.length());
                params.append(")");
                count = db.delete(tableName, "_id in " + params.toString(), deleteEntities);
                if (count > 0) {
                    curCount = curCount - count;
                    tableCounts.put(moduleId, curCount);
                    // On a partial delete the delayed count is re-read from the database when
                    // delayed records were involved. The records are then flagged as deleted and
                    // quality event 16 is reported.
                    if (records.size() != count) {
                        LogUtil.w(tag, "some records can not be deleted!");
                        if (delayRemoveCount > 0) {
                            int delayCount = getRegularCount(db, moduleId);
                            delayCounts.put(moduleId, delayCount);
                        }
                        markBatchDeleted(db, tableName, moduleId, records);
                        QualityEventReporter.getInstance().report(moduleId, 16);
                    } else if (delayRemoveCount > 0) {
                        // A full delete lowers the delayed count arithmetically. For example, 6
                        // delayed minus 2 delayed records removed leaves 4.
                        delayCounts.put(moduleId, curDelayCount - delayRemoveCount);
                    }
                } else {
                    // When nothing was deleted, every record is flagged and the cached counts are
                    // unchanged.
                    markBatchDeleted(db, tableName, moduleId, records);
                    QualityEventReporter.getInstance().report(moduleId, 16);
                }

                LogUtil.d(tag, "deleteBatch count= " + count + ", delete " + (count > 0) + ", " + moduleId + " curCount= " + curCount);
                onBatchDeleted(moduleId, count);
            }
        } catch (Exception e) {
            // Any exception returns -1 after reporting quality event 16.
            LogUtil.e(tag, "Could not delete entities in table " + tableName + " , list size = " + records.size(), e);
            QualityEventReporter.getInstance().report(moduleId, 16);
            return -1;
        }
        return count;
    }

    /**
     * 批量删除后触发
     */
    public abstract void onBatchDeleted(String deleteModuleId, int deleteCount);

    /**
     * Rows already flagged as deleted are removed first, then each record in the list is flagged,
     * so only the latest failed batch stays flagged.
     */
    private void markBatchDeleted(SQLiteDatabase db, String tableName, String moduleId, List<T> records) {
        //先清除已标记deleted的记录
        clearDeletedRecords(db, tableName, moduleId);

        //逐条标记为deleted
        for (T srcEntity : records) {
            markDeleted(db, tableName, srcEntity);
        }
    }

    /**
     * Removes every row flagged deleted=1 and lowers the cached row count by that number. For
     * example, 10 cached rows with 3 flagged leaves 7. The delayed count is not adjusted here.
     */
    public void clearDeletedRecords(SQLiteDatabase db, String tableName, String moduleId) {
        int curCount = getCount2(moduleId);
        int deletedCount = db.delete(tableName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(tag, "clearDeletedRecords " + deletedCount);
        if (deletedCount > 0) {
            tableCounts.put(moduleId, curCount - deletedCount);
        }
    }

    /**
     * Does nothing without a network, a module config or a non-zero cached count.
     */
    public void uploadIfNeeded(final String moduleId) {
        if (NetworkUtils.isAvailable()) {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(tag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }
            int curCount = getCount2(moduleId);
            if (curCount == 0) {
                LogUtil.i(tag, "uploadCount is not enough or curCount is empty");
                return;
            }
            // Calls 1 to 9 that pass the checks upload. The tenth resets the counter to 0 and
            // returns without uploading.
            int count = uploadCounter.incrementAndGet();
            if (count >= 10) {
                uploadCounter.set(0);
                LogUtil.i(tag, "upload count is reach the limit");
                return;
            }
            // Forces the upload once the cached row count reaches the module's configured upload
            // count, e.g. 50 rows with a limit of 50.
            boolean isForceToUpload = curCount >= config.getLimitConfig().getUploadCount();
            upload(moduleId, isForceToUpload);
        }
    }


    /**
     * 上传单条数据
     */
    public abstract void upload(String moduleId, boolean isForceToUpload);

    /**
     * 创建
     */
    public abstract P createHelper();

    /**
     * Called from a field initializer during construction, so it must return without using
     * subclass fields.
     */
    public abstract String getLogTag();
}
