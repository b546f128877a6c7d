/*
 * Manages the SQLite database of traced events, where each event id has its own table named with
 * the prefix "trace_event_", and keeps those tables' columns current across schema versions.
 * getColumnDefinitions gives the full column set at version 8, while onUpgrade brings tables made
 * under older versions up to that set by adding the columns introduced since. onDowngrade drops
 * every such table instead of converting it. The two database getters turn an SQLException into a
 * null return, so callers must check for null.
 */
package com.vivo.vcodeimpl.db.sqlite.trace;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlite.interf.SqliteBaseHelper;

import java.util.LinkedHashMap;
import java.util.List;

class SqliteTraceDbHelper extends SqliteBaseHelper {
    /**
     * Schema version passed to the base helper together with the database file name.
     */
    private final static int VERSION = 8;
    private static final String tag = RuleUtil.genTag("SqliteTraceDbHelper");

    public SqliteTraceDbHelper() {
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), VERSION);
    }

    @Override
    public String getTableName(String eventId) {
        // An event id of "123" maps to table "trace_event_123"; the upgrade and downgrade code
        // finds tables by this same prefix, so the two must stay in step.
        return "trace_event_" + eventId;
    }

    /**
     * 此处定义字段名。
     */
    @Override
    public LinkedHashMap<String, String> getColumnDefinitions() {
        // LinkedHashMap keeps put order, so iteration yields the columns as listed; the columns
        // added by the upgrade steps (rid, deleted, versionInfo, delay_time, st, te) are listed
        // here too, so a fresh table already matches an upgraded one.
        LinkedHashMap<String, String> target = new LinkedHashMap<>(15);
        target.put("event_id", "TEXT NOT NULL");
        target.put("tid", "TEXT");
        target.put("sid", "TEXT");
        target.put("params", "TEXT");
        target.put("pierce_params", "TEXT");
        target.put("pre_params", "TEXT");
        target.put("net_limit", "INTEGER");
        target.put("setup", "INTEGER");
        target.put("size", "LONG");
        target.put("no", "TEXT");
        target.put("ms", "TEXT");
        target.put("event_time", "LONG NOT NULL");
        target.put("st", "LONG DEFAULT 0");
        target.put("rid", "TEXT");
        target.put("deleted", "INTEGER");
        target.put("versionInfo", "TEXT");
        target.put("delay_time", "INTEGER DEFAULT 0");
        target.put("te", "INTEGER DEFAULT 0");
        return target;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            // On SQLException this returns null instead of throwing, so every caller must treat
            // null as "database unavailable".
            return super.getReadableDatabase();
        } catch (SQLException e) {
            LogUtil.e(tag, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            // Same null-on-SQLException rule as the readable getter.
            return super.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.e(tag, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table is created here; only a log line is written.
        LogUtil.d(tag, "Creating new TraceDB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(tag, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // The cases have no break, so execution falls through from the stored version to the last
        // step: oldVersion 5 runs upgradeToVersion6, 7 and 8 in order. Version 1 first drops all
        // tables and then still runs every later step. An oldVersion outside 1 to 7 matches no
        // case and changes nothing.
        switch (oldVersion) {
            case 1:
                dropAllTables(db);
            case 2:
                upgradeToVersion3(db);
            case 3:
                upgradeToVersion4(db);
            case 4:
                upgradeToVersion5(db);
            case 5:
                upgradeToVersion6(db);
            case 6:
                upgradeToVersion7(db);
            case 7:
                upgradeToVersion8(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every trace_event_ table rather than converting it, so a downgrade loses all
        // stored trace rows; when no such table exists, nothing happens and onCreate is not
        // called.
        List<String> tables = getAllTableNames(db, "trace_event_");
        if (tables != null && tables.size() != 0) {
            for (String tableName : tables) {
                dropTable(db, tableName);
            }
            onCreate(db);
        }
    }

    /**
     * 此函数创建一个新的Column，名字为"rid"
     *
     * @param db Database
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion3");
        List<String> tables = getAllTableNames(db, "trace_event_");
        // A null or empty table list means there is nothing to alter.
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            addColumn(db, tableName, "rid", "TEXT");
        }
    }

    /**
     * 事件表增加删除标识字段
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion4");
        List<String> tables = getAllTableNames(db, "trace_event_");
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            addColumn(db, tableName, "deleted", "INTEGER");
        }
    }

    /**
     * 增加 versionInfo 和 delay_time 字段
     *
     * @param db Database
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion5");
        List<String> tables = getAllTableNames(db, "trace_event_");
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            addColumn(db, tableName, "versionInfo", "TEXT");
            // delay_time gets default 0, matching its entry in getColumnDefinitions.
            addColumnWithDefault(db, tableName, "delay_time", "INTEGER", "0");
        }
    }

    /**
     * 增加 st 字段，默认值为0
     *
     * @param db Database
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion6");
        List<String> tables = getAllTableNames(db, "trace_event_");
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            // st gets default 0, matching its entry in getColumnDefinitions.
            addColumnWithDefault(db, tableName, "st", "LONG", "0");
        }
    }

    private void upgradeToVersion7(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion7");
        List<String> tables = getAllTableNames(db, "trace_event_");
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            addColumnWithDefault(db, tableName, "te", "INTEGER", "0");
        }
    }

    private void upgradeToVersion8(SQLiteDatabase db) {
        // Version 8 adds no column; this step only logs, ending the chain in onUpgrade.
        LogUtil.d(tag, "upgradeToVersion8");
    }
}
