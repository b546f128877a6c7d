/*
 * Keeps one table per module id, named by the helper's getTableName, and runs the insert, update,
 * delete, query and upload-trigger steps shared by concrete record DAOs, leaving row-level SQL and
 * follow-up hooks to subclasses. Two in-memory caches hold, per module, the row count and a second
 * count seeded from the helper's getTableReguCount and raised for records with a positive delay
 * time. The write paths adjust both caches under one lock instead of recounting. initTable or the
 * first getCount/getDelayCount call fills the caches, and a cached zero is treated as unknown and
 * reloaded from the table. Failed deletes fall back to flagging rows with deleted = 1, which a
 * later batch delete purges.
 */
package com.vivo.vcodeimpl.db.wcdb.interf;

import android.content.ContentValues;
import android.util.ArrayMap;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.logcat.DbLogger;
import com.vivo.vcodeimpl.utils.CollectionUtil2;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the record type whose module id picks the table and whose id and delay time drive the
 * counters; P supplies table names, counting queries and the writable database.
 */
public abstract class BaseEntityDao<T extends DbRecord, P extends BaseWcdbDbHelper> {
    /**
     * Both fields are computed once while this base constructor runs, by calling the subclass's
     * getTag and getDbHelper before the subclass's own field initializers have run.
     */
    protected final String tag = getTag();
    protected final P dbHelper = getDbHelper();
    /**
     * Cached row count per module. The ConcurrentHashMap underneath rejects null keys and values,
     * so put with a null module id throws NullPointerException. Compound read-then-put updates
     * rely on lock, not on this wrapper.
     */
    protected final Map<String, Integer> moduleCounts =
        Collections.synchronizedMap(new ConcurrentHashMap<>());
    /**
     * Cached per-module count that is incremented only for records whose getDelayTime() is
     * positive and is reloaded through getValidCount.
     */
    protected final Map<String, Integer> delayCounts =
        Collections.synchronizedMap(new ConcurrentHashMap<>());
    /**
     * Guards the check-then-write steps on tables and both caches in initTable, insertEntity,
     * insertBatch, deleteEntity and deleteBatch; updateEntity, query and uploadIfNeeded read the
     * caches without it.
     */
    protected final Object lock = new Object();

    /**
     * Shared by all modules, so the cap in uploadIfNeeded counts calls across modules, not per
     * module.
     */
    private final AtomicInteger uploadCounter = new AtomicInteger(0);

    public abstract String getTag();

    public abstract P getDbHelper();

    /**
     * Called after insertBatch commits, with the self module id and the number of rows whose
     * insertRow returned a positive id.
     */
    public abstract void onBatchInserted(
        SQLiteDatabase database, String moduleId, int insertCount, List<T> entities);

    /**
     * The returned list is passed straight back to callers of query.
     */
    public abstract List<T> queryRows(SQLiteDatabase database, String tableName, String moduleId);

    /**
     * Receives deleteEntity's result, which is 0 when no row matched and the row was flagged
     * instead.
     */
    public abstract void onRowsDeleted(int deleteCount);

    /**
     * A positive return is taken as the new row id and as success; zero or less counts as a failed
     * insert and leaves the caches alone.
     */
    public abstract int insertRow(SQLiteDatabase database, String tableName, T entity);

    /**
     * insertId is 0 or less when the insert failed.
     */
    public abstract void onRowInserted(SQLiteDatabase database, T entity, int insertId);

    /**
     * A positive return is logged as success; nothing else depends on it.
     */
    public abstract int updateRow(SQLiteDatabase database, String tableName, T entity);

    /**
     * Called inside lock at the end of deleteBatch with the number of rows hard-deleted, which may
     * be 0.
     */
    public abstract void onCountUpdated(String moduleId, int deleteCount);

    /**
     * reachThreshold is true when the cached row count is at least the module's configured upload
     * count.
     */
    public abstract void uploadData(String moduleId, boolean reachThreshold);

    /**
     * Empty hook run after initTable has released lock, on both the create and the existing-table
     * branch; it is not run when the database could not be opened.
     */
    public void onTableReady() {

    }

    /**
     * A null database gives 0, which getCount stores, and a stored 0 makes the next getCount query
     * again.
     */
    private int queryCount(SQLiteDatabase database, String moduleId) {
        if (database == null) {
            return 0;
        }
        String tableName = this.dbHelper.getTableName(moduleId);
        return this.dbHelper.getTableCount(database, tableName);
    }

    public void initTable(String moduleId) {
        LogUtil.d(this.tag, "init db " + moduleId);
        String tableName = this.dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (database != null) {
                synchronized (this.lock) {
                    // Check and create run under lock so an insert holding the same lock cannot
                    // create the table between them.
                    if (!this.dbHelper.isTableExist(database, tableName)) {
                        this.dbHelper.createTable(database, tableName);
                        this.moduleCounts.put(moduleId, 0);
                        this.delayCounts.put(moduleId, 0);
                    } else {
                        // For an existing table both caches are overwritten with fresh counts,
                        // discarding earlier cached values.
                        int count = queryCount(database, moduleId);
                        this.moduleCounts.put(moduleId, Integer.valueOf(count));
                        int delayCount = getValidCount(database, moduleId);
                        this.delayCounts.put(moduleId, Integer.valueOf(delayCount));
                    }
                }
                onTableReady();
                return;
            }
            LogUtil.e(this.tag, "open db error!!! return.");
        } catch (Exception e) {
            LogUtil.e(this.tag, "init table error " + moduleId, e);
        }
    }

    public int getDelayCount(String moduleId) {
        Integer delayCount = CollectionUtil2.getMapValue(this.delayCounts, moduleId);
        // A cached zero is treated like a missing entry, so a module with no delayed rows hits the
        // database on every call; a null database yields 0 through getValidCount.
        if (delayCount == null || delayCount.intValue() == 0) {
            delayCount = Integer.valueOf(getValidCount(this.dbHelper.getWritableDatabase(), moduleId));
            this.delayCounts.put(moduleId, delayCount);
        }
        return CollectionUtil2.getMapValue(this.delayCounts, moduleId);
    }

    public int getCount(String moduleId) {
        Integer count = CollectionUtil2.getMapValue(this.moduleCounts, moduleId);
        // Example: cache holds 0 and the table has 5 rows, so 5 is queried, stored and returned;
        // if the table is still empty, 0 is stored again.
        if (count == null || count.intValue() == 0) {
            count = Integer.valueOf(queryCount(this.dbHelper.getWritableDatabase(), moduleId));
            this.moduleCounts.put(moduleId, count);
        }
        return CollectionUtil2.getMapValue(this.moduleCounts, moduleId);
    }

    /**
     * map holds per-module successful inserts and map2 per-module delayed inserts from one batch;
     * it runs inside the batch transaction and lock.
     */
    private void syncBatchCounts(
        SQLiteDatabase database, Map<String, Integer> map, Map<String, Integer> map2) {
        if (map.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(this.tag, " batch count : " + JsonUtil.map2json(map));
            }
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String moduleId = entry.getKey();
                Integer insertNum = entry.getValue();
                Integer curCount = this.moduleCounts.get(moduleId);
                // A known count is increased by the batch number, e.g. cached 7 plus 3 inserted
                // gives 10.
                if (curCount != null) {
                    this.moduleCounts.put(
                        moduleId, Integer.valueOf(curCount.intValue() + insertNum.intValue()));
                } else if (getCount(moduleId) == 0) {
                    String tableName = this.dbHelper.getTableName(moduleId);
                    if (!this.dbHelper.isTableExist(
                        database, this.dbHelper.getTableName(moduleId))) {
                        this.dbHelper.createTable(database, tableName);
                        this.moduleCounts.put(moduleId, 0);
                        this.delayCounts.put(moduleId, 0);
                    }
                }
            }
        }
        if (map2.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(this.tag, " batch count : " + JsonUtil.map2Str(map2));
            }
            for (Map.Entry<String, Integer> entry2 : map2.entrySet()) {
                String moduleId2 = entry2.getKey();
                Integer delayNum = entry2.getValue();
                Integer delayCount = this.delayCounts.get(moduleId2);
                // A null delay entry is loaded from the table through getDelayCount rather than
                // incremented.
                if (delayCount != null) {
                    this.delayCounts.put(
                        moduleId2, Integer.valueOf(delayCount.intValue() + delayNum.intValue()));
                } else {
                    getDelayCount(moduleId2);
                }
            }
        }
    }

    public int getValidCount(SQLiteDatabase database, String moduleId) {
        if (database == null) {
            return 0;
        }
        String tableName = this.dbHelper.getTableName(moduleId);
        return this.dbHelper.getTableReguCount(database, tableName);
    }

    /**
     * Folds one insertRow result into the batch tallies and returns the running success count.
     * Example: modules A, A, B, where only the second A has a delay time and all inserts succeed,
     * give map {A=2, B=1}, map2 {A=1} and a return of 3. A failed insert (id 0 or less) returns
     * curRows unchanged and leaves both maps and the record's id alone.
     */
    private int accumulateInserted(int curRows, Map<String, Integer> map, Map<String, Integer> map2, T record, String moduleId, int insertId) {
        if (insertId > 0) {
            record.setId(insertId);
            int curRows2 = curRows + 1;
            Integer moduleCount = map.get(moduleId);
            if (moduleCount == null) {
                moduleCount = 0;
            }
            map.put(moduleId, moduleCount + 1);
            if (record.getDelayTime() > 0) {
                Integer moduleCount2 = map2.get(moduleId);
                if (moduleCount2 == null) {
                    moduleCount2 = 0;
                }
                map2.put(moduleId, moduleCount2 + 1);
                return curRows2;
            }
            return curRows2;
        }
        return curRows;
    }

    public void insertEntity(T record) {
        DbLogger.log(this.tag, "insert " + record.getType() + ", " + record.getModuleId() + ", " + record.getEventId());
        // Runs outside the try, so an exception from it is neither caught nor reported here.
        record.checkValid(getTag());
        try {
            String tableName = this.dbHelper.getTableName(record.getModuleId());
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (database != null) {
                int insertId = 0;
                synchronized (this.lock) {
                    // Counts are read before the insert so the increments below start from current
                    // values; getCount also fills the cache for a module not seen yet.
                    int curCount = getCount(record.getModuleId());
                    // A nonzero count implies the table exists, so the existence check runs only
                    // when the count is 0.
                    if (curCount == 0 && !this.dbHelper.isTableExist(database, tableName)) {
                        this.dbHelper.createTable(database, tableName);
                        this.moduleCounts.put(record.getModuleId(), 0);
                        this.delayCounts.put(record.getModuleId(), 0);
                    }
                    int curDelayCount = getDelayCount(record.getModuleId());
                    int insertId2 = insertRow(database, tableName, record);
                    // Example: cached count 4 and delay count 1, with a successful insert of a
                    // record with a positive delay time, give caches 5 and 2; a failed insert
                    // leaves both unchanged.
                    if (insertId2 > 0) {
                        record.setId(insertId2);
                        int curCount2 = curCount + 1;
                        this.moduleCounts.put(record.getModuleId(), Integer.valueOf(curCount2));
                        if (record.getDelayTime() > 0) {
                           this.delayCounts.put(record.getModuleId(), Integer.valueOf(curDelayCount + 1));
                        }
                        curCount = curCount2;
                    }
                    insertId = insertId2;
                    DbLogger.log(this.tag, "insert id= " + insertId + ", insert " + (insertId > 0 ? true : false) + ", " + record.getModuleId() + " curCount= " + curCount);
                }
                // Called outside lock, with insertId 0 or less when the insert failed.
                onRowInserted(database, record, insertId);
                return;
            }
            // A null database is reported with code 15 and an exception with code 3, and both are
            // also sent through PCConnUtil with code 4.
            LogUtil.e(this.tag, "insert get db error!!" + record.getEventId());
            PCConnUtil.eventReport(record.getRid(), 4, "db error");
            QualityEventReporter.getInstance().report(record.getModuleId(), 15, record.getEventId());
        } catch (Exception e) {
            LogUtil.e(this.tag, e.getMessage());
            PCConnUtil.eventReport(record.getRid(), 4, "db error");
            QualityEventReporter.getInstance().report(record.getModuleId(), 3, record.getEventId());
        }
    }

    /**
     * Sends one PCConnUtil report per entity, and only while PCConnUtil reports a connection and
     * the list is non-empty.
     */
    public void reportEvent(List<T> allEvents, int eventId, String errorMsg) {
        if (PCConnUtil.isConnection() && !CollectionUtil2.isEmpty(allEvents)) {
            for (T entity : allEvents) {
                PCConnUtil.eventReport(entity.getRid(), eventId, errorMsg);
            }
        }
    }

    public void insertBatch(List<T> entities) {
        // The self module id is used only for failure reports and onBatchInserted; each row goes
        // to the table of its own entity's module id.
        String selfModuleId = ModuleIdManager.getSelfModuleId();
        if (selfModuleId == null) {
            selfModuleId = "";
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            if (database == null) {
                LogUtil.e(this.tag, "insert get db error!!" + selfModuleId);
                reportEvent(entities, 4, "db error");
                QualityEventReporter.getInstance().report(selfModuleId, 15);
                return;
            }
            int insertValidCount;
            synchronized (this.lock) {
                ArrayMap<String, Integer> moduleMap = new ArrayMap<>();
                ArrayMap<String, Integer> moduleMapDelay = new ArrayMap<>();
                // An exception before setTransactionSuccessful leaves the transaction unmarked, so
                // the finally block rolls back every row of the batch. The caches are only
                // adjusted by syncBatchCounts after the whole insert loop has finished.
                database.beginTransaction();
                insertValidCount = 0;
                for (T entity : entities) {
                    String moduleId = entity.getModuleId();
                    String tableName = this.dbHelper.getTableName(moduleId);
                    // A failed single insert (non-positive id) does not abort the batch; it is
                    // just left out of the counts.
                    insertValidCount = accumulateInserted(insertValidCount, moduleMap, moduleMapDelay, entity, moduleId, insertRow(database, tableName, entity));
                }
                syncBatchCounts(database, moduleMap, moduleMapDelay);
                // Success is marked before endTransaction, so ending the transaction here commits
                // it.
                database.setTransactionSuccessful();
                LogUtil.d(this.tag, "insert count= " + entities.size() + ", success " + insertValidCount);
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
            // Called after the lock and transaction are released, with the total successful rows
            // across all modules in the batch.
            onBatchInserted(database, selfModuleId, insertValidCount, entities);
        } catch (Exception e) {
            LogUtil.e(this.tag, e.getMessage());
            reportEvent(entities, 4, "db error");
            // The exception path reports code 3 with the batch size rather than a success count.
            QualityEventReporter.getInstance().report(selfModuleId, 3, entities.size());
        } finally {
            // An unfinished transaction is rolled back here
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * No lock is taken and no cache changes, since an update leaves the row count as it is.
     */
    public void updateEntity(T record) {
        LogUtil.d(this.tag, "update " + record.getType() + ", moduleId = " + record.getModuleId());
        record.checkValid(getTag());
        String tableName = this.dbHelper.getTableName(record.getModuleId());
        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (database == null) {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return;
            }
            int curCount = getCount(record.getModuleId());
            // A cached or reloaded count of 0 is taken to mean the table is absent or empty, so no
            // update is tried.
            if (curCount == 0) {
                LogUtil.i(this.tag, "table not exist or empty");
                return;
            }
            int updateId2 = updateRow(database, tableName, record);
            if (updateId2 > 0) {
                LogUtil.d(this.tag, "update success ! count = " + updateId2);
            } else {
                LogUtil.i(this.tag, "update fail !");
            }
            LogUtil.d(this.tag, "update id = " + record.getId() + ", update " + (updateId2 > 0 ? true : false) + ", " + record.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete data in table " + tableName + " , id = " + record.getId(), e);
        }
    }

    /**
     * Returns the number of rows hard-deleted, 0 when none matched and the row was flagged
     * instead, or -1 when the database is null, the module count is 0 or an exception occurs.
     */
    public int deleteEntity(T entity) {
        LogUtil.d(this.tag, "delete " + entity.getType() + ", " + entity.getModuleId());
        entity.checkValid(getTag());
        int delCount = 0;
        String tableName = this.dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (database != null) {
                synchronized (this.lock) {
                    Integer curCount = getCount(entity.getModuleId());
                    if (curCount == 0) {
                        LogUtil.i(this.tag, "table not exist or empty");
                        return -1;
                    }
                    delCount = database.delete(tableName, "_id =? ", new String[]{String.valueOf(entity.getId())});
                    // Example: cached count 6 and delay count 2, with one row deleted that has a
                    // positive delay time, give caches 5 and 1.
                    if (delCount > 0) {
                        Integer curCount2 = Integer.valueOf(curCount.intValue() - delCount);
                        this.moduleCounts.put(entity.getModuleId(), curCount2);
                        if (entity.getDelayTime() > 0) {
                            Integer delayCount = getDelayCount(entity.getModuleId());
                            this.delayCounts.put(entity.getModuleId(), Integer.valueOf(delayCount.intValue() - delCount));
                        }
                        curCount = curCount2;
                    } else {
                        // No row was removed, so the row is flagged deleted = 1 and reported with
                        // code 16. The caches stay unchanged, and the flagged row stays counted
                        // until clearDeletedRecords removes it.
                        markEntityDeleted(database, tableName, entity);
                        QualityEventReporter.getInstance().report(entity.getModuleId(), 16);
                    }
                    LogUtil.d(this.tag, "delete id= " + delCount + ", del " + (delCount > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);
                    // Runs inside the lock, including when delCount is 0.
                    onRowsDeleted(delCount);
                    return delCount;
                }
            }
            LogUtil.w(this.tag, "delete entity error, get db null");
            return -1;
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
            QualityEventReporter.getInstance().report(entity.getModuleId(), 16);
            return -1;
        }
    }


    /**
     * Same return contract as deleteEntity: rows hard-deleted, 0, or -1 on a null database, zero
     * count or exception.
     */
    public int deleteBatch(String moduleId, List<T> needDelete) {
        int delCount = 0;
        String tableName = this.dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (database == null) {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return -1;
            }
            synchronized (this.lock) {
                int curCount = getCount(moduleId);
                // Both counts are read before the delete; delayCount is used only when every
                // listed record was deleted.
                int delayCount = getDelayCount(moduleId);
                if (curCount == 0) {
                    LogUtil.w(this.tag, "table not exist or empty");
                    return -1;
                }
                // Packs the ids of entries that are non-null with a nonzero id into the front of
                // ids, counting how many of them have a delay time.
                String[] ids = new String[needDelete.size()];
                int delDelayCount = 0;
                int i = 0;
                for (T entity : needDelete) {
                    if (!(entity == null || entity.getId() == 0)) {
                        ids[i] = String.valueOf(entity.getId());
                        if (entity.getDelayTime() > 0) {
                            delDelayCount++;
                        }
                        i++;
                    }
                }
                // Builds one placeholder per slot of ids, e.g. three records give "_id in
                // (?,?,?)", so every row goes in a single DELETE statement.
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int index = 0; index < ids.length; index++) {
                    builder.append("?,");
                }
                builder.delete(builder.length() - 1, builder.length());
                builder.append(")");
                delCount = database.delete(tableName, "_id" + " in " + builder.toString(), ids);
                if (delCount > 0) {
                    // On a partial delete the delay cache is recounted from the table, earlier
                    // flagged rows are purged and every listed record is flagged, since the code
                    // cannot tell which ones remained.
                    if (needDelete.size() != delCount) {
                        LogUtil.w(this.tag, "some records can not be deleted!");
                        if (delDelayCount > 0) {
                            int validCount = getValidCount(database, moduleId);
                            this.delayCounts.put(moduleId, Integer.valueOf(validCount));
                        }
                        deleteBatchRecords(database, tableName, moduleId, needDelete);
                        QualityEventReporter.getInstance().report(moduleId, 16);
                    } else if (delDelayCount > 0) {
                        this.delayCounts.put(moduleId, Integer.valueOf(delayCount - delDelayCount));
                    }
                    // moduleCounts is read again instead of using curCount because
                    // clearDeletedRecords may have lowered it. Example: count 10, purge of 2 gives
                    // 8, then delCount 3 gives 5.
                    curCount = this.moduleCounts.get(moduleId) - delCount;
                    this.moduleCounts.put(moduleId, curCount);
                } else {
                    // Nothing was deleted, so the same purge-and-flag fallback runs; only the
                    // purge adjusts moduleCounts.
                    deleteBatchRecords(database, tableName, moduleId, needDelete);
                    QualityEventReporter.getInstance().report(moduleId, 16);
                }
                LogUtil.d(this.tag, "deleteBatch count= " + delCount + ", delete " + (delCount > 0) + ", " + moduleId + " curCount= " + curCount);
                // Called inside the lock, also when delCount is 0.
                onCountUpdated(moduleId, delCount);
            }
            return delCount;
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete entities in table " + tableName + " , list size = " + needDelete.size(), e);
            QualityEventReporter.getInstance().report(moduleId, 16);
            return -1;
        }
    }

    /**
     * Order matters: purging first removes rows flagged by earlier failures, then the current list
     * is flagged and stays for the next purge.
     */
    private void deleteBatchRecords(SQLiteDatabase database, String tableName, String moduleId, List<T> list) {
        clearDeletedRecords(database, tableName, moduleId);
        for (T record : list) {
            markEntityDeleted(database, tableName, record);
        }
    }

    // Soft delete: flags the row so a later cleanup can remove it
    public void markEntityDeleted(SQLiteDatabase database, String tableName, T entity) {
        ContentValues values = new ContentValues(1);
        values.put("deleted", 1);
        // Only sets the flag; moduleCounts and delayCounts are not changed, so a flagged row still
        // counts until it is purged.
        database.update(tableName, values, "_id =?", new String[] {String.valueOf(entity.getId())});
    }

    public void clearDeletedRecords(SQLiteDatabase database, String tableName, String moduleId) {
        // The count is read before the delete so it can be lowered by what was purged, e.g. 9
        // cached and 4 flagged rows purged gives 5; delayCounts is not adjusted here.
        int before = getCount(moduleId);
        int clearCount = database.delete(tableName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(this.tag, "clearDeletedRecords " + clearCount);
        if (clearCount > 0) {
            this.moduleCounts.put(moduleId, before - clearCount);
        }
    }

    /**
     * Returns null when the database is null, the module count is 0 or an exception is caught;
     * otherwise whatever queryRows returns.
     */
    public List<T> query(String moduleId) {
        List<T> entities = null;
        LogUtil.d(this.tag, "query entities " + moduleId);
        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (database == null) {
                LogUtil.i(this.tag, "Get db error");
                return null;
            } else if (getCount(moduleId) == 0) {
                LogUtil.i(this.tag, "table not exist or empty");
                return null;
            } else {
                entities = queryRows(database, this.dbHelper.getTableName(moduleId), moduleId);
                // getCount here runs after queryRows and reads the cache again, reloading it if it
                // holds 0.
                LogUtil.d(this.tag, "query entities " + moduleId + " result.size = " + (entities == null ? 0 : entities.size()) + ", " + moduleId + " curCount= " + getCount(moduleId));
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "query error " + moduleId + e.getMessage());
        }
        return entities;
    }

    /**
     * Does nothing without an available network, a module config or a nonzero row count.
     */
    public void uploadIfNeeded(String moduleId) {
        if (NetworkUtils.isAvailable()) {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(this.tag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }
            int curCount = getCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(this.tag, "uploadCount is not enough or curCount is empty");
                return;
            }
            // Caps consecutive upload triggers; the counter resets once the cap is reached
            int count = this.uploadCounter.incrementAndGet();
            // Trace: calls 1 through 9 reach uploadData, the tenth sets the counter back to 0 and
            // skips, then the cycle repeats; calls that return earlier do not touch the counter.
            if (count >= 10) {
                this.uploadCounter.set(0);
                LogUtil.i(this.tag, "upload count is reach the limit");
                return;
            }
            // Example: 30 cached rows against an upload count of 50 give reachThreshold false; 50
            // or more give true.
            uploadData(moduleId, curCount >= config.getLimitConfig().getUploadCount());
        }
    }

}
