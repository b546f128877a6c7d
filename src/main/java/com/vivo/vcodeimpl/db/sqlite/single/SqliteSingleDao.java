/*
 * Stores single events in per-module SQLite tables and, after each insert, decides whether to
 * start an upload or only trim the table. The afterInsert and afterBatchInsert overrides check
 * network, the config switch, ConditionManager state and the module and event configs, then call
 * either uploadIfNeeded2 or deleteExpiredData. uploadIfNeeded2 hands over to SingleManager once
 * the non-delayed row count reaches the module's threshold, and queryRecords reads back the rows
 * that may go up on the current network. deleteExpiredData, under the inherited lock, removes rows
 * older than its cutoff and then the oldest surplus rows once a table reaches its max count. It
 * refreshes the shared moduleCounts and delayCounts caches and reports the ids it removed.
 */
package com.vivo.vcodeimpl.db.sqlite.single;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigRequester;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.ConditionManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.single.SingleEvent2;
import com.vivo.vcodeimpl.db.sqlite.interf.DbTableManager;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.single.SingleManager;
import com.vivo.vcodeimpl.utils.CollectionUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SqliteSingleDao extends DbTableManager<SingleEvent2, SingleEventDbHelper> implements DbHelper<SingleEvent2> {
    /**
     * Holder idiom: the instance is built when the holder class first initialises, and JVM class
     * initialisation makes that happen once.
     */
    public static class InstanceHolder {
        private static final SqliteSingleDao instance = new SqliteSingleDao();

        public static SqliteSingleDao getInstance() {
            return instance;
        }
    }

    public static SqliteSingleDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * NetworkUtils type 0 maps to level 0 and type 1 to level 1, and any other type gives -1;
     * queryRecords returns rows whose net_limit is at most this level, so level 1 admits net_limit
     * 0 and 1 while level 0 admits only 0.
     */
    private int getNetworkLevel() {
        int networkType = NetworkUtils.getNetWorkType();
        switch(networkType) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void onUploaded(int size) {
    }

    /**
     * An upload failure only trims the module's table; nothing is retried here.
     */
    @Override
    public void onUploadFail(String moduleId) {
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "onUploadSingleFail get db null!");
                return;
            }
            deleteExpiredData(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(tag, "onUploadSingleFail get db error! " + e.getMessage());
        }

    }

    @Override
    public void onDeleted(String moduleId, int size) {
    }

    @Override
    public SingleEventDbHelper getHelper() {
        // Returns a new helper on every call.
        return new SingleEventDbHelper();
    }

    @Override
    public String getTag() {
        return RuleUtil.genTag("SqliteSingleDao");
    }

    @Override
    public void upload(String moduleId, boolean isForce) {
        SingleManager.getInstance().reportFromDb(moduleId, isForce);
    }

    @Override
    public void uploadIfNeeded(String moduleId) {
        super.uploadIfNeeded(moduleId);
    }

    /**
     * Rows with a positive delay_time are left out of the threshold: count 120, delayCount 30 and
     * threshold 80 give 90 >= 80, so a non-forced report starts.
     */
    public void uploadIfNeeded2(String moduleId) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(tag, "may upload single data error, config is null");
        } else {
            int count = this.getCount(moduleId);
            int delayCount = this.getDelayCount(moduleId);
            if (count - delayCount >= config.getLimitConfig().getUploadThreshold()) {
                LogUtil.d(tag, "trigger upload data");
                SingleManager.getInstance().reportFromDb(moduleId, false);
            }

        }
    }

    @Override
    public int updateRecord(SQLiteDatabase db, String tableName, SingleEvent2 t) {
        LogUtil.w(tag, "update not impl!!");
        return 0;
    }

    @Override
    public List<SingleEvent2> queryRecords(SQLiteDatabase db, String tableName, String moduleId) {
        Cursor cursor = null;

        try {
            int networkLevel = this.getNetworkLevel();
            if (networkLevel == -1) {
                LogUtil.e(tag, "cur network unavailable!, query return null!");
                return null;
            }

            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            // The row limit is never below 100; a configured threshold is used only when it is at
            // least 100, so 50 gives a limit of 100 and 250 gives 250.
            int defaultUploadThreshold = 100;
            if (config != null && defaultUploadThreshold <= config.getLimitConfig().getUploadThreshold()) {
                defaultUploadThreshold = config.getLimitConfig().getUploadThreshold();
            }

            // Picks rows allowed on the current network, not marked deleted, and whose delay has
            // elapsed, |now - event_time| >= delay_time; a delay_time of 0 always passes, and the
            // newest rows come first.
            String where = "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time";
            String[] whereArgs = new String[]{String.valueOf(networkLevel), String.valueOf(0), String.valueOf(System.currentTimeMillis())};
            cursor = db.query(tableName, null, where, whereArgs, null, null, "event_time desc", String.valueOf(defaultUploadThreshold));
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            LogUtil.d(tag, "query singleEntity, cursor.count = " + cursor.getCount());
            List<SingleEvent2> entityList = new ArrayList<>(cursor.getCount());

            do {
                SingleEvent2 entity = new SingleEvent2();
                entity.setModuleId(moduleId);
                entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                // A missing st column yields -1 here, and the start time is then left unset; the
                // other columns are read without this check.
                int columnIndex = cursor.getColumnIndex("st");
                if (columnIndex != -1) {
                    entity.setStartTime(cursor.getLong(columnIndex));
                }

                entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                entity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                entity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                entity.setContent(cursor.getString(cursor.getColumnIndex("event_json")));
                entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                entity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                entityList.add(entity);
            } while(cursor.moveToNext());

            return entityList;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * The tableName argument is a module id, passed both to getModuleConfig and to
     * helper.getTableName; nothing is removed until the row count reaches maxCount.
     */
    private void deleteExpiredData(SQLiteDatabase db, String tableName) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(tableName);
        if (config == null) {
            LogUtil.e(tag, "may delete single data error, config is null");
            return;
        }

        Cursor cursor = null;

        try {
            String[] delEventId;
            // The lock keeps the count read, both deletes and the cache writes together, so two
            // callers cannot trim the same surplus twice.
            synchronized(this.lock) {
                int curCount = this.getCount(tableName);
                if (curCount < config.getLimitConfig().getMaxCount()) {
                    return;
                }

                LogUtil.d(tag, "delete expireData!!!");
                String table = this.helper.getTableName(tableName);
                // Records older than 15 days are expired
                long deleteCondition = System.currentTimeMillis() - 1296000000L;
                // Ids are read with the same condition as the delete that follows, so the reported
                // ids match the removed rows; rows with te equal to 1 survive this pass.
                cursor = db.query(table, new String[]{"event_id"}, "event_time <= ? and te <> 1", new String[]{String.valueOf(deleteCondition)}, null, null, null);
                delEventId = this.readEventIds(cursor);
                int delCount = db.delete(table, "event_time <= ? and te <> 1", new String[]{String.valueOf(deleteCondition)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // When the age-based delete removes nothing, the ids read beforehand are
                    // discarded.
                    delEventId = null;
                }

                if (curCount >= config.getLimitConfig().getMaxCount()) {
                    LogUtil.i(tag, "table " + tableName + " is full! delete more!!!");
                    // Removes the surplus plus a margin of 10% of maxCount, capped at 100:
                    // maxCount 500 and curCount 520 give 20 + 50 = 70 of the lowest _id rows, and
                    // maxCount 2000 gives surplus + 100.
                    delCount = curCount - config.getLimitConfig().getMaxCount() + Math.min((int) ((float) config.getLimitConfig().getMaxCount() * 0.1F), 100);
                    String deleteCondition2 = "_id in (select _id from " + table + " order by _id limit " + delCount + ")";
                    // The first cursor is closed before the variable is reused, since the finally
                    // block closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(table, new String[]{"event_id"}, deleteCondition2, null, null, null, null);
                    String[] delEventId2 = this.readEventIds(cursor);
                    delCount = db.delete(table, deleteCondition2, null);
                    if (delCount > 0) {
                        delEventId = CollectionUtil2.merge(delEventId, delEventId2);
                        curCount -= delCount;
                        LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }

                this.moduleCounts.put(tableName, curCount);
                // countDelayRows comes from DbTableManager and recounts the delayed rows after the
                // deletes.
                this.delayCounts.put(tableName, this.countDelayRows(db, tableName));
            }

            // Reporting happens outside the lock; delEventId may be null when nothing was removed.
            QualityEventReporter.getInstance().report(tableName, 0, delEventId);
        } catch (Exception e) {
            LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }

    }

    /**
     * The array is sized to the row count, so rows with empty ids leave null slots at the end; the
     * cursor must sit before its first row.
     */
    private String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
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
    }

    @Override
    public int insertRecord(SQLiteDatabase db, String tableName, SingleEvent2 t) {
        ContentValues values = new ContentValues();
        values.put("event_id", t.getEventId());
        values.put("event_time", t.getEventTime());
        values.put("st", t.getStartTime());
        values.put("size", t.getSize());
        values.put("no", t.getNo());
        values.put("ms", t.getMs());
        values.put("event_json", t.getContent());
        values.put("net_limit", t.getNetLimit());
        values.put("rid", t.getRid());
        values.put("deleted", 0);
        values.put("versionInfo", t.getVersionInfo());
        values.put("delay_time", Long.valueOf(t.getDelayTime()));
        values.put("te", t.getTimeExc());
        int k = (int)db.insert(tableName, null, values);
        values.clear();
        return k;
    }

    @Override
    public void afterInsert(SQLiteDatabase db, SingleEvent2 m, int groupId) {
        // A positive groupId counts as a successful insert; anything else takes the error path and
        // reports status 4 and quality code 3.
        if (groupId > 0) {
            PCConnUtil.eventReport(m.getRid(), 1, null);
            // When uploads cannot run now, the table is only trimmed so it stays under its limit.
            if (!NetworkUtils.isAvailable() || !ConfigSwitch.isEnabled() || ConditionManager.getInstance().isLimited() || !ConditionManager.getInstance().isReady() || !ConditionManager.getInstance().isAllowed()) {
                this.deleteExpiredData(db, m.getModuleId());
            } else {
                ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(m.getModuleId());
                if (config == null) {
                    return;
                }

                ModuleConfig.EventConfig eventConfig = config.getEventConfig(m.getEventId());
                if (eventConfig == null) {
                    this.deleteExpiredData(db, m.getModuleId());
                    return;
                }

                // An event whose config has a nonzero state is not uploaded now, and, as with a
                // missing event config, the table is only trimmed.
                if (eventConfig.getState() > 0) {
                    this.deleteExpiredData(db, m.getModuleId());
                    return;
                }

                this.uploadIfNeeded2(m.getModuleId());
                return;
            }
        } else {
            LogUtil.e(tag, "insert single error!!!");
            PCConnUtil.eventReport(m.getRid(), 4, "db error");
            QualityEventReporter.getInstance().report(m.getModuleId(), 3, m.getEventId());
        }

    }

    @Override
    public void afterBatchInsert(SQLiteDatabase db, String tableName, int groupId, List<SingleEvent2> models) {
        // An empty model list takes the error path even when groupId is positive.
        if (groupId > 0 && !CollectionUtil2.isEmpty(models)) {
            this.reportToPc(models, 1, null);
            if (!NetworkUtils.isAvailable() || !ConfigSwitch.isEnabled() || ConditionManager.getInstance().isLimited() || !ConditionManager.getInstance().isReady() || !ConditionManager.getInstance().isAllowed()) {
                this.deleteExpiredData(db, tableName);
            } else {
                ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(tableName);
                if (config == null) {
                    // The module's config is asked for; the stored events go up with a later batch.
                    ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(tableName);
                    if (moduleInfo != null) {
                        ConfigRequester.requestConfig(moduleInfo);
                    }
                    return;
                }

                // An upload check runs when a model is uploadable (as for a single insert).
                // Otherwise the table is only trimmed.
                if (this.hasUploadableEvent(config, models)) {
                    this.uploadIfNeeded2(tableName);
                    return;
                }

                this.deleteExpiredData(db, tableName);
            }
        } else {
            LogUtil.e(tag, "insert single error!!!");
            this.reportToPc(models, 4, "insert error");
            QualityEventReporter.getInstance().report(tableName, 3, models.size());
        }

    }

    /**
     * True as soon as one model's event has a config with state 0; models with no config or a
     * nonzero state are skipped, and a null or empty list gives false.
     */
    public boolean hasUploadableEvent(ModuleConfig config, List<SingleEvent2> models) {
        if (CollectionUtil2.isEmpty(models)) {
            return false;
        } else {
            Iterator<SingleEvent2> iterator = models.iterator();

            ModuleConfig.EventConfig eventConfig;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                SingleEvent2 model = iterator.next();
                eventConfig = config.getEventConfig(model.getEventId());
            } while(eventConfig == null || eventConfig.getState() != 0);

            return true;
        }
    }
}
