/*
 * Keeps records in one SQLite table per module through a helper, and mirrors each table with two
 * in-memory counts: all rows, and rows with a positive delay time. Single and batch inserts and
 * deletes, and module wipes, change a table and then adjust its counts while holding a shared
 * lock. getCount and getDelayCount recount from the database whenever a cached value is missing or
 * zero. Subclasses supply the helper, the per-record SQL and hooks that run after inserts, uploads
 * and deletes. When a delete by id removes nothing, rows are flagged in a deleted column instead,
 * and earlier flagged rows are purged before a batch is flagged.
 */
package com.vivo.vcodeimpl.db.sqlite.interf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DbTableManager<T extends DbRecord, P extends SqliteBaseHelper> {

    /**
     * Set while the superclass is being constructed by calling the subclass's getTag, so that
     * override must not rely on subclass instance fields, which are still unset at that point.
     */
    protected final String tag = getTag();

    /**
     * Set the same way as tag, so getHelper must also work before subclass fields are initialised;
     * every table name, existence check, creation and count goes through it.
     */
    protected final P helper = getHelper();

    /**
     * Cached row count per module name, read through getCount and adjusted in place after each
     * insert or delete made under lock.
     */
    protected final Map<String, Integer> moduleCounts = Collections.synchronizedMap(new ConcurrentHashMap<>());

    /**
     * Cached count per module of rows whose delay time is positive; read through getDelayCount and
     * maintained alongside moduleCounts.
     */
    protected final Map<String, Integer> delayCounts = Collections.synchronizedMap(new ConcurrentHashMap<>());

    /**
     * Held while a table is changed and its cached counts are updated, so two threads cannot read
     * the same count and both write back a stale value; query and update do not take it.
     */
    protected final Object lock = new Object();

    /**
     * Shared by every module in uploadIfNeeded; each tenth call resets it to zero and skips the
     * upload.
     */
    private final AtomicInteger uploadCount = new AtomicInteger(0);

    /**
     * 子类tag
     */
    public abstract String getTag();

    /**
     * 返回数据库操作辅助类
     */
    public abstract P getHelper();

    /**
     * 子类后续初始化
     */
    public void onInit() {
    }

    /**
     * 子类处理插入后的操作
     */
    public abstract void afterInsert(SQLiteDatabase db, T data, int id);

    /**
     * 子类插入单条记录
     */
    public abstract int insertRecord(SQLiteDatabase db, String tableName, T data);

    /**
     * Returns the number of rows changed; update counts only a positive result as success and
     * never touches the cached counts.
     */
    public abstract int updateRecord(SQLiteDatabase db, String tableName, T data);

    /**
     * uploadIfNeeded passes all as true once the module's row count reaches the configured upload
     * count.
     */
    public abstract void upload(String module, boolean all);

    public abstract void afterBatchInsert(SQLiteDatabase db, String module, int successCount, List<T> events);

    /**
     * Receives the result of a single delete after the counts are updated, including zero when no
     * row matched.
     */
    public abstract void onUploaded(int count);

    /**
     * Called by deleteBatch and deleteByModule inside the lock with the number of rows removed,
     * which may be zero.
     */
    public abstract void onDeleted(String module, int count);

    /**
     * Only reached from query, after getCount has reported a non-empty table.
     */
    public abstract List<T> queryRecords(SQLiteDatabase db, String tableName, String module);

    /**
     * 查询模块中的记录并返回
     */
    public List<T> query(String module) {
        LogUtil.d(tag, "query entities " + module);
        List<T> result = null;
        SQLiteDatabase db;
        try {
            db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(tag, "Get db error");
                return null;
            }

            // A zero here means the cached count was missing or zero and a fresh recount also
            // found no rows, so null is returned and queryRecords is not run; callers get null
            // both for an empty table and for a missing database.
            if (getCount(module) == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return null;
            }
            result = queryRecords(db, helper.getTableName(module), module);
            LogUtil.d(tag, "query entities " + module + " result.size = " + (result == null ? 0 : result.size())
                    + ", " + module + " curCount= " + getCount(module));
        } catch (Exception e) {
            // The exception is swallowed, so a failure inside queryRecords also yields null.
            LogUtil.e(tag, "query error " + module + e.getMessage());
        }
        return result;
    }

    /**
     * 根据记录id删除记录
     *
     * @param event 需要删除的事件
     *
     */
    public int delete(T event) {
        LogUtil.d(tag, "delete " + event.getType() + ", " + event.getModuleId());
        String tableName;
        int deleteCount = 0;
        // Runs outside the try block, so anything checkValid throws reaches the caller instead of
        // being reported.
        event.checkValid(getTag());
        tableName = helper.getTableName(event.getModuleId());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return -1;
            }
            synchronized (lock) {
                // Read under the lock so the decrement below starts from the value this thread
                // last saw.
                int curCount = getCount(event.getModuleId());
                if (curCount == 0) {
                    LogUtil.i(tag, "table not exist or empty");
                    return -1;
                }
                // Removes the row by its _id; the result is zero when no row has that id, for
                // example when the event was never stored.
                deleteCount = db.delete(tableName, "_id =? ", new String[] { String.valueOf(event.getId()) });
                if (deleteCount > 0) {
                    // For example, a cached count of 5 and one removed row leaves 4.
                    curCount -= deleteCount;
                    moduleCounts.put(event.getModuleId(), curCount);
                    // The delay count is lowered only when this event itself was delayed, keeping
                    // it in step with the rows that carry a delay.
                    if (event.getDelayTime() > 0) {
                        int delayCount = getDelayCount(event.getModuleId()) - deleteCount;
                        delayCounts.put(event.getModuleId(), delayCount);
                    }
                } else {
                    // Nothing was removed, so the row is flagged with deleted = 1 for
                    // clearDeletedRecords to purge later, and a quality event is reported for the
                    // module.
                    markDeleted(db, tableName, event);
                    QualityEventReporter.getInstance().report(event.getModuleId(), 16);
                }
                LogUtil.d(tag, "delete id= " + deleteCount + ", del " + (deleteCount > 0) + ", "
                        + event.getModuleId() + " curCount= " + curCount);
                // Called with deleteCount even when it is zero.
                onUploaded(deleteCount);
            }

        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete data in table " + tableName + " , id = " + event.getId(), e);
            QualityEventReporter.getInstance().report(event.getModuleId(), 16);
            // -1 marks a failure, as distinct from zero rows removed.
            deleteCount = -1;
        }
        return deleteCount;
    }

    public void update(T event) {
        LogUtil.d(tag, "update " + event.getType() + ", moduleId = " + event.getModuleId());
        String tableName;
        int updateCount = 0;

        event.checkValid(getTag());
        tableName = helper.getTableName(event.getModuleId());

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return;
            }

            // Used only to stop early on an empty table and for logging; updating a row leaves
            // both counts unchanged, so no lock is taken.
            int curCount = getCount(event.getModuleId());
            if (curCount == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return;
            }
            updateCount = updateRecord(db, tableName, event);
            if (updateCount > 0) {
                LogUtil.d(tag, "update success ! count = " + updateCount);
            } else {
                LogUtil.i(tag, "update fail !");
            }

            LogUtil.d(tag, "update id = " + event.getId() + ", update " + (updateCount > 0) + ", "
                    + event.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete data in table " + tableName + " , id = " + event.getId(), e);
        }
    }

    /**
     * Creates the module's table if it is absent and sets both counts to zero; otherwise seeds
     * both counts from the table. onInit runs after the lock is released, in either case.
     */
    public void initTable(String module) {
        LogUtil.d(tag, "init db " + module);
        SQLiteDatabase db;
        try {
            db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "open db error!!! return.");
                return;
            }

            String tableName = helper.getTableName(module);
            synchronized (lock) {
                if (!helper.isTableExist(db, tableName)) {
                    helper.createTable(db, tableName);
                    moduleCounts.put(module, 0);
                    delayCounts.put(module, 0);
                } else {
                    // Recounts from the table rather than trusting the cache, so a restart starts
                    // from the stored rows.
                    int curCount = countRows(db, module); // 该表中事件总数
                    moduleCounts.put(module, curCount);
                    // 统计需要延迟上传的事件数
                    int delCount = countDelayRows(db, module);
                    delayCounts.put(module, delCount);
                }

            }
            onInit();
        } catch (Exception e) {
            LogUtil.e(tag, "init table error " + module, e);
        }
    }

    /**
     * 获取表中需要延迟上传的事件条数
     */
    public int getDelayCount(String module) {
        // Returns the cached delay count, recounting when it is missing or zero; for example a
        // cached 0 with three delayed rows stored becomes 3. A true zero is recounted on every
        // call.
        Integer delCount = CollectionUtil2.getValue(delayCounts, module);
        if (delCount == null || delCount == 0) {
            delCount = countDelayRows(helper.getWritableDatabase(), module);
            delayCounts.put(module, delCount);
        }
        return CollectionUtil2.getValue(delayCounts, module);
    }

    /**
     * Yields 0 when there is no database, so the callers' caches settle on zero instead of
     * throwing.
     */
    public int countDelayRows(SQLiteDatabase db, String module) {
        if (db == null) {
            return 0;
        }
        String tableName = helper.getTableName(module);
        return helper.getDelayedCount(db, tableName);
    }

    private int countRows(SQLiteDatabase db, String module) {
        if (db == null) {
            return 0;
        }
        String tableName = helper.getTableName(module);
        return helper.getRowCount(db, tableName);
    }

    /**
     * 插入日志记录
     *
     * @param event 事件
     */
    public void insert(T event) {
        DbLogger.log(tag, "insert " + event.getType() + ", " + event.getModuleId() + ", " + event.getEventId());
        // Outside the try block, so anything checkValid throws is not caught or reported here.
        event.checkValid(getTag());
        SQLiteDatabase db;
        int lastId;
        try {
            db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "insert get db error!!" + event.getEventId());
                // With no database the record is not stored; its rid is reported over the PC
                // connection and a quality event is raised.
                PCConnUtil.eventReport(event.getRid(), 4, "db error");
                QualityEventReporter.getInstance().report(event.getModuleId(), 15, event.getEventId());
                return;
            }
            String tableName = helper.getTableName(event.getModuleId());
            synchronized (lock) {
                // The table is created only when the count is zero and the table is missing; an
                // existing table with no rows is kept as it is.
                int curCount = getCount(event.getModuleId()); // 果该event所属module对应的表中尚无数据或表不存在，则需创建初始化
                if (curCount == 0) {
                    if (!helper.isTableExist(db, tableName)) {
                        helper.createTable(db, tableName);
                        moduleCounts.put(event.getModuleId(), 0);
                        delayCounts.put(event.getModuleId(), 0);
                    }
                }
                // Read before the insert so the increment below applies to the current value.
                int delCount = getDelayCount(event.getModuleId());
                lastId = insertRecord(db, tableName, event);
                // insertRecord returns the new row id, and only a positive id counts as success;
                // the id is written back to the event so a later delete or update by _id finds the
                // row.
                if (lastId > 0) {
                    curCount++;
                    event.setId(lastId);
                    // For example, a count of 7 becomes 8 after one successful insert.
                    moduleCounts.put(event.getModuleId(), curCount);
                    if (event.getDelayTime() > 0) {
                        delCount++;
                        delayCounts.put(event.getModuleId(), delCount);
                    }
                }

                DbLogger.log(tag,
                        "insert id= " + lastId + ", insert " + (lastId > 0) + ", " + event.getModuleId()
                                + " curCount= " + curCount);
            }

            // Runs outside the lock and even when lastId is not positive, so afterInsert must
            // check the id itself.
            afterInsert(db, event, lastId);
        } catch (Exception e) {
            LogUtil.e(tag, e.getMessage());
            PCConnUtil.eventReport(event.getRid(), 4, "db error");
            QualityEventReporter.getInstance().report(event.getModuleId(), 3, event.getEventId());
        }
    }

    /**
     * 获取模块中存储的事件个数
     */
    public int getCount(String module) {
        // Same lazy pattern as getDelayCount: a missing or zero entry is recounted from the table
        // and cached before being returned.
        Integer curCount = CollectionUtil2.getValue(moduleCounts, module);
        if (curCount == null || curCount == 0) {
            curCount = countRows(helper.getWritableDatabase(), module);
            moduleCounts.put(module, curCount);
        }
        return CollectionUtil2.getValue(moduleCounts, module);
    }

    /**
     * Only sets deleted = 1 on the row with this _id; the cached counts are not lowered, so
     * flagged rows stay counted until clearDeletedRecords removes them.
     */
    public void markDeleted(SQLiteDatabase db, String tableName, T event) {
        ContentValues values = new ContentValues(1);
        values.put("deleted", 1);
        int count = db.update(tableName, values, "_id =?", new String[] { String.valueOf(event.getId()) });
        if (count <= 0) { // 更新失败
            LogUtil.w(tag, "markDeletedFlag fail " + event.getEventId());
        }
    }

    /**
     * 新增批量日志记录
     */
    public void insertBatch(List<T> list) {
        String tableName;
        // Used only for logs, failure reports and afterBatchInsert; each record is stored in the
        // table of its own module id.
        String currModule = ModuleIdManager.getSelfModuleId();
        if (currModule == null) {
            currModule = ""; // 为了构造异常参数
        }
        int successCount = 0;
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "insert get db error!!" + currModule);
                reportToPc(list, 4, "db error");
                QualityEventReporter.getInstance().report(currModule, 15);
                return;
            }

            synchronized (lock) {
                // 遍历插入数据，并统计成功插入条数
                ArrayMap<String, Integer> batchCounts = new ArrayMap<>();
                ArrayMap<String, Integer> batchDelCounts = new ArrayMap<>();

                // One transaction wraps every insert in the list, so all of them commit together
                // or none do.
                db.beginTransaction();
                for (T event : list) {
                    String module = event.getModuleId();
                    tableName = helper.getTableName(module);
                    // A module's first batch creates its table, as a single insert does.
                    if (!helper.isTableExist(db, tableName)) {
                        helper.createTable(db, tableName);
                    }
                    int lastId = insertRecord(db, tableName, event);
                    // Adds a successful insert to the per-module tallies; records with no positive
                    // id are left out.
                    successCount = countInserted(successCount, batchCounts, batchDelCounts, event, module, lastId);
                }
                // Marking the transaction successful before ending it commits the batch; if an
                // exception stops the loop first, the finally block ends the still-open
                // transaction without that mark, which rolls it back.
                db.setTransactionSuccessful();
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                // 更新储存的事件条数
                updateCounts(db, batchCounts, batchDelCounts);
                LogUtil.d(tag, "insert count= " + list.size() + ", success " + successCount);
            }

            // Receives the success total across all modules in the list, under the module id of
            // the calling process.
            afterBatchInsert(db, currModule, successCount, list);

        } catch (Exception e) {
            LogUtil.e(tag, e.getMessage());
            reportToPc(list, 4, "db error");
            // On failure the whole list size is reported, since the rollback discards every
            // insert.
            QualityEventReporter.getInstance().report(currModule, 3, list.size());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Reports only while a PC connection exists and the list is not empty, sending one report per
     * record rid.
     */
    public void reportToPc(List<T> list, int errorCode, String errorMsg) {
        if (PCConnUtil.isConnection() && !CollectionUtil2.isEmpty(list)) {
            for (T data : list) {
                PCConnUtil.eventReport(data.getRid(), errorCode, errorMsg);
            }
        }
    }

    /**
     * Folds the batch tallies into the caches. A module with a cached entry gets the tally added;
     * one with no entry is recounted from the table, which already holds the committed batch rows.
     */
    private void updateCounts(SQLiteDatabase db, Map<String, Integer> batchCounts, Map<String, Integer> batchDelCounts) {
        if (batchCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2json(batchCounts));
            }
            Iterator<Map.Entry<String, Integer>> iterator = batchCounts.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String module = entry.getKey();
                Integer count = entry.getValue();
                Integer curCount = moduleCounts.get(module);
                if (curCount == null) {
                    // For example, a module with no cached entry and three rows just committed
                    // recounts to 3; the table is created only if the recount is zero and the
                    // table is missing.
                    if (getCount(module) == 0) {
                        String tableName = helper.getTableName(module);
                        if (!helper.isTableExist(db, helper.getTableName(module))) {
                            helper.createTable(db, tableName);
                            moduleCounts.put(module, 0);
                            delayCounts.put(module, 0);
                        }
                    }
                } else {
                    int temp = curCount;
                    // For example, a cached 4 plus a batch tally of 3 gives 7; a cached 0 becomes
                    // 3.
                    curCount = temp + count;
                    moduleCounts.put(module, curCount);
                }
            }
        }

        if (batchDelCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2Str(batchDelCounts));
            }
            Iterator<Map.Entry<String, Integer>> iterator = batchDelCounts.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String module = entry.getKey();
                Integer count = entry.getValue();
                Integer delCount = delayCounts.get(module);
                if (delCount == null) {
                    // The recount inside getDelayCount already includes the delayed rows just
                    // committed, so nothing is added.
                    getDelayCount(module);
                } else {
                    int temp = delCount;
                    delCount = temp + count;
                    delayCounts.put(module, delCount);
                }
            }
        }

    }

    /**
     * Records one insert: a positive lastId is stored on the event and adds one to success and to
     * the module's tally, and to its delay tally when the event is delayed. For example, two
     * delayed events for module A leave both tallies at 2 for A.
     */
    private int countInserted(int success, Map<String, Integer> batchCounts, Map<String, Integer> batchDelCounts,
            T event, String module, int lastId) {
        if (lastId > 0) {
            event.setId(lastId);
            success++;
            Integer count = batchCounts.get(module);
            if (count == null) {
                count = 0;
            }
            count++;
            batchCounts.put(module, count);

            if (event.getDelayTime() > 0) {
                count = batchDelCounts.get(module);
                if (count == null) {
                    count = 0;
                }
                count++;
                batchDelCounts.put(module, count);
            }
        }
        return success;
    }


    /**
     * 批量删除本地数据
     *
     * @param module 数据库模块名
     * @param list 待删除的单条数据集合，该集合在内部不进行判空处理
     */
    public int deleteBatch(String module, List<T> list) {
        String tableName = helper.getTableName(module);
        int deleteCount;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return -1;
            }
            synchronized (lock) {
                int curCount = getCount(module);
                // Read before the delete so the delay count can be reduced by a known amount when
                // every row goes.
                int delCount = getDelayCount(module);
                if (curCount == 0) {
                    LogUtil.w(tag, "table not exist or empty");
                    return -1;
                }

                int index = 0;
                String[] ids = new String[list.size()];
                int delayDeleteCount = 0;
                for (T event : list) {
                    // Records that are null or have id 0 were never stored with an id, so they are
                    // skipped.
                    if (event == null || event.getId() == 0) {
                        continue;
                    }
                    ids[index++] = String.valueOf(event.getId());
                    if (event.getDelayTime() > 0) {
                        delayDeleteCount++;
                    }
                }

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                // One placeholder per slot of ids, which has one slot per list entry; three
                // entries give "(?,?,?)" once the trailing comma is removed.
                int len = ids.length;
                for (int i = 0; i < len; i++) {
                    stringBuilder.append("?,");
                }
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                stringBuilder.append(")");

                deleteCount =
                        db.delete(tableName, "_id in " + stringBuilder.toString(), ids); // where _id
                                                                                         // in ("0",
                                                                                         // "1", ...)
                if (deleteCount > 0) {
                    // For example, a cached 10 with three rows removed leaves 7.
                    curCount -= deleteCount;
                    moduleCounts.put(module, curCount);
                    // A partial delete gives no way to tell which delayed rows went, so the delay
                    // count is recounted from the table instead of subtracted.
                    if (list.size() != deleteCount) {
                        LogUtil.w(tag, "some records can not be deleted!");
                        // 按照id批量删除的时候，无法保证所有id都存在，
                        // 不存在的话不会抛出异常，但是数据库数量的数量不会为0，
                        // 此时需要重新查询数据库的数量来更新内存中的数量
                        if (delayDeleteCount > 0) {
                            int delCount1 = countDelayRows(db, module);
                            delayCounts.put(module, delCount1);
                        }
                        // 批量删除的情况下，异常情况需要逐条标记删除
                        // 注意方法入参应包含list.size()个eventId
                        markDeletedBatch(db, tableName, module, list); // 兜底方案
                        QualityEventReporter.getInstance().report(module, 16);
                    } else if (delayDeleteCount > 0) {
                        // Every row was removed, so the delayed ones are subtracted directly; 5
                        // cached with 2 delayed removed leaves 3.
                        delayCounts.put(module, delCount - delayDeleteCount);
                    }
                } else {
                    // Nothing was removed, so every record is flagged, and a quality event is
                    // reported.
                    markDeletedBatch(db, tableName, module, list); // 兜底方案
                    QualityEventReporter.getInstance().report(module, 16);
                }

                LogUtil.d(tag,
                        "deleteBatch count= " + deleteCount + ", delete " + (deleteCount > 0) + ", " + module
                                + " curCount= " + curCount);

                // Called inside the lock, including when nothing was removed.
                onDeleted(module, deleteCount);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete entities in table " + tableName + " , list size = " + list.size(), e);
            QualityEventReporter.getInstance().report(module, 16);
            // -1 marks an exception, as distinct from zero rows removed.
            deleteCount = -1;
        }
        return deleteCount;
    }

    private void markDeletedBatch(SQLiteDatabase db, String tableName, String module, List<T> list) {
        // Earlier flagged rows are purged first, so the table holds only the flags set for this
        // list.
        clearDeletedRecords(db, tableName, module);
        // 逐条标记删除
        for (T data : list) {
            // A record whose row is already gone matches nothing, and markDeleted only logs a
            // warning for it.
            markDeleted(db, tableName, data);
        }
    }

    /**
     * 清除已标记为"已删除"的事件
     */
    public void clearDeletedRecords(SQLiteDatabase db, String tableName, String module) {
        // The count is taken before purging so the number removed can be subtracted; a cached 8
        // with 2 flagged rows leaves 6. The delay count is not changed.
        int originCount = getCount(module); // 删除前的事件数量
        int deletedCount = db.delete(tableName, "deleted =?",
                new String[] { String.valueOf(1) });
        LogUtil.d(tag, "clearDeletedRecords " + deletedCount);
        if (deletedCount > 0) {
            moduleCounts.put(module, originCount - deletedCount);
        }
    }

    /**
     * 删除模块中的全部记录
     */
    public void deleteByModule(String module) {
        LogUtil.d(tag, "deleteByModule " + module);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "deleteByModule error, get db null");
                return;
            }
            String tableName = helper.getTableName(module);
            synchronized (lock) {
                int deleteCount = 0;
                // Rows are removed only if the table exists, but both counts are reset to zero in
                // every case.
                if (helper.isTableExist(db, tableName)) {
                    deleteCount = db.delete(tableName, null, null);
                }
                moduleCounts.put(module, 0);
                delayCounts.put(module, 0);
                onDeleted(module, deleteCount);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "deleteByModule error " + module, e);
        }
    }

    public void uploadIfNeeded(String module) {
        // Nothing happens without a network connection.
        if (NetworkUtils.isAvailable()) {
            ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(module);
            if (moduleConfig == null) {
                LogUtil.e(tag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }
            int curCount = getCount(module);

            if (curCount == 0) {
                LogUtil.i(tag, "uploadCount is not enough or curCount is empty");
                return;
            }

            // The counter is shared by all modules: calls one to nine go on to upload, and the
            // tenth resets it to zero and returns.
            int uploadCountValue = uploadCount.incrementAndGet();

            if (uploadCountValue >= 10) {
                uploadCount.set(0);
                LogUtil.i(tag, "upload count is reach the limit");
                return;
            }
            // all is true once the stored rows reach the configured upload count; with a limit of
            // 50, 60 rows give true and 20 give false.
            upload(module, curCount >= moduleConfig.getLimitConfig().getUploadCount());
        }
    }
}
