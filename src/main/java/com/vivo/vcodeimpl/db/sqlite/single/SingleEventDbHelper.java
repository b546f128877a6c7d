/*
 * Maintains the per-process SQLite database of single events, where each event id gets its own
 * table named with the "single_event_" prefix. getTableName builds those names, and
 * getColumnDefinitions gives the current column set. onUpgrade walks an old database forward
 * through a fall-through chain of column migrations, each applied to every table whose name has
 * that prefix. onDowngrade drops those tables instead. getReadableDatabase and getWritableDatabase
 * return null rather than throwing SQLException, so every caller has to check the result.
 */
package com.vivo.vcodeimpl.db.sqlite.single;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlite.interf.SqliteBaseHelper;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class SingleEventDbHelper extends SqliteBaseHelper {
    private static final String TAG = RuleUtil.genTag("SqliteSingleDbHelper");
    /**
     * Only the log line uses this constant; the constructor passes the literal 9, so raising the
     * schema version means changing both.
     */
    private static final int DB_VERSION = 9;

    public SingleEventDbHelper() {
        // The file name comes from SystemUtil.getProcessDBName with the base name
        // "VCodeSingleEvent.db", and a null cursor factory means the default cursors are used.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeSingleEvent.db"), null, 9);
        LogUtil.d(TAG, "db version = " + DB_VERSION);
    }

    /**
     * Returns true when the table has a column named exactly columnName. A failed query yields
     * false.
     */
    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // Embedded double quotes are doubled so the identifier stays quoted, for example a"b
            // becomes "a""b"; limit 0 reads no rows, but the cursor still reports the column
            // names.
            String sql = "select * from \"" + tableName.replace("\"", "\"\"") + "\" limit 0";
            cursor = db.rawQuery(sql, null);
            // getColumnIndex returns -1 when the name is absent, so result stays false and the
            // method reports the column as missing.
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "checkColumn error!! ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Migration from schema 2 to 3; the log calls it upgradeToVersion3. It adds a nullable rid
     * column to each matching table, and does nothing when no table matches.
     */
    private void addRidColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            for (String table : allTables) {
                addColumn(db, table, "rid", "TEXT");
            }
        }
    }

    private void addDeletedColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            for (String table : allTables) {
                addColumn(db, table, "deleted", "INTEGER");
            }
        }
    }

    /**
     * The delay_time column gets default 0 so rows that already exist read as not delayed; this
     * matches the "INTEGER DEFAULT 0" entry in getColumnDefinitions.
     */
    private void addVersionInfoAndDelayColumns(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            for (String table : allTables) {
                addColumn(db, table, "versionInfo", "TEXT");
                addColumnWithDefault(db, table, "delay_time", "INTEGER", "0");
            }
        }
    }

    private void addStColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            for (String table : allTables) {
                addColumnWithDefault(db, table, "st", "LONG", "0");
            }
        }
    }

    /**
     * Unlike addStColumn, this checks each table first. An upgrade from 5 runs addStColumn and
     * then falls into this step, which finds st already present and skips that table instead of
     * adding it twice.
     */
    private void addStColumnIfMissing(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion7");
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            for (String table : allTables) {
                if (!hasColumn(db, table, "st")) {
                    addColumnWithDefault(db, table, "st", "LONG", "0");
                }
            }
        }
    }

    private void addTeColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion8");
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            for (String table : allTables) {
                addColumnWithDefault(db, table, "te", "INTEGER", "0");
            }
        }
    }

    /**
     * The step to version 9 only logs and changes no schema.
     */
    private void upgradeToVersion9(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion9");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }

    /**
     * Only SQLException is caught and turned into null; other exceptions still propagate to the
     * caller.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            return super.getReadableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    /**
     * Only logs, so a new database gets no tables from this callback.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new Single DB");
    }

    /**
     * Drops every table with the "single_event_" prefix and then calls onCreate, which only logs.
     * Tables without that prefix are kept, and onCreate is not called when no prefixed table
     * exists.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> allTables = getAllTableNames(db, "single_event_");
        if (allTables != null && allTables.size() != 0) {
            Iterator<String> it = allTables.iterator();

            while (it.hasNext()) {
                String table = it.next();
                dropTable(db, table);
            }

            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion,
                StringUtils2.concatInt(newVersion, ", newVersion: ")));
        // fall-through switch: each step applies all later migrations
        switch (oldVersion) {
            // Version 1 first runs dropAllTables and then, with no break, runs every later column
            // step. An oldVersion of 9, or any value not listed, reaches default and changes
            // nothing.
            case 1:
                dropAllTables(db);
            case 2:  // add rid column
                addRidColumn(db);
            case 3:  // add deleted column
                addDeletedColumn(db);
            case 4: // add versionInfo column and a delay_time column
                addVersionInfoAndDelayColumns(db);
            case 5: // add st column
                addStColumn(db);
            case 6: // add st column if not exist
                addStColumnIfMissing(db);
            case 7: // add te column
                addTeColumn(db);
            case 8: // upgrade to version 9
                upgradeToVersion9(db);
            default:
                break;
        }
    }

    @Override
    public String getTableName(String eventId) {
        // For example, eventId "A1" gives "single_event_A1", which is the prefix the migrations
        // and onDowngrade search for.
        return StringUtils2.concat("single_event_", eventId);
    }

    @Override
    public LinkedHashMap<String, String> getColumnDefinitions() {
        // The LinkedHashMap keeps the order of the put calls. delay_time, st and te carry the same
        // DEFAULT 0 that the migrations add, so new tables and upgraded tables agree.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(11);
        columns.put("event_json", "TEXT");
        columns.put("no", "TEXT");
        columns.put("ms", "TEXT");
        columns.put("event_id", "TEXT");
        columns.put("net_limit", "INTEGER");
        columns.put("event_time", "LONG");
        columns.put("size", "LONG");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER");
        columns.put("versionInfo", "TEXT");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("st", "LONG DEFAULT 0");
        columns.put("te", "INTEGER DEFAULT 0");
        return columns;
    }
}
