/*
 * Builds and maintains SQLite tables on top of SQLiteOpenHelper: subclasses supply an ordered
 * column layout and a module-to-table-name mapping, and this base turns them into CREATE and ALTER
 * statements, row counts and catalog lookups. The constructor takes its Context from the
 * TrackerConfigImpl singleton, so that singleton must already hold a context before any subclass
 * is built. Count queries that throw feed a per-table error counter shared across threads, and a
 * table that reaches three failures is dropped and recreated empty. Most methods catch exceptions,
 * log them and return 0, null or false instead of throwing.
 */
package com.vivo.vcodeimpl.db.sqlite.interf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.utils.CollectionUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SqliteBaseHelper extends SQLiteOpenHelper {
    private static final String tag = RuleUtil.genTag("SqliteBaseSQLHelper");
    protected File databaseFile;
    protected Context context;
    /**
     * Per-table tally of failed count queries, keyed by table name; a value goes back to 0 once
     * the table has been rebuilt, and recordTableError is synchronized so read-increment-write
     * stays atomic.
     */
    private Map<String, Integer> errorCounts = new ConcurrentHashMap<>();

    /**
     * Ordered map of column name to SQL type and constraint text; iteration order becomes the
     * column order in CREATE TABLE, and an empty map makes createTable leave the table dropped
     * without recreating it.
     */
    public abstract LinkedHashMap<String, String> getColumnDefinitions();

    public abstract String getTableName(String moduleId);

    /**
     * Passes a null cursor factory, which makes SQLite use its default cursors.
     */
    public SqliteBaseHelper(String name, int version) {
        this(name, null, version);
    }

    /**
     * Every table gets an autoincrement _id as its first column; callers append ",name type" pairs
     * and the closing parenthesis themselves.
     */
    private StringBuilder createTableHeader(String tableName) {
        return (new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + "("))
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    /**
     * Drops any existing table first, so all its rows are lost; with columns {a: TEXT, b: INTEGER}
     * it runs "CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b
     * INTEGER);". The table name is concatenated as is, and execSQL errors reach the caller.
     */
    public void createTable(SQLiteDatabase db, String tableName) {
        LogUtil.d(tag, "createTable: " +tableName);
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        LinkedHashMap<String, String> columns = getColumnDefinitions();
        if (columns.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = columns.entrySet().iterator();
        StringBuilder sql1 = this.createTableHeader(tableName);

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // The comma goes before each column because the header already ends with the _id
            // column.
            sql1.append(",");
            sql1.append(entry.getKey());
            sql1.append(" ");
            sql1.append(entry.getValue());
        }

        sql1.append(");");
        db.execSQL(sql1.toString());
    }

    /**
     * Errors are logged and swallowed, so callers cannot tell whether the drop happened.
     */
    public void dropTable(SQLiteDatabase db, String tableName) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            LogUtil.d(tag, "DROP TABLE " + tableName);
        } catch (Exception e) {
            LogUtil.e(tag, "dropTable error " + e.getMessage());
        }

    }

    /**
     * Returns the total row count, or 0 when db is null, the cursor is empty or the query throws;
     * a thrown query also counts toward recordTableError, which may rebuild the table.
     */
    public int getRowCount(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"COUNT(*)"}, null, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.e(tag, "get count error from " + tableName + ", " + e.getMessage());
            this.recordTableError(db, tableName);
            return 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Counts only rows with delay_time > 0, so the subclass layout must include delay_time;
     * without it the query throws, returns 0 and counts as a table error.
     */
    public int getDelayedCount(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"COUNT(*)"}, "delay_time > 0", null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.e(tag, "get reguCount error from " + tableName + ", " + e.getMessage());
            this.recordTableError(db, tableName);
            return 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns null, not an empty list, when db is null, the catalog has no tables or an error
     * occurs (including a null startWith); it returns an empty list when tables exist but none
     * match the prefix.
     */
    public List<String> getAllTableNames(SQLiteDatabase db, String startWith) {
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("sqlite_master", new String[]{"name"}, " type =? ", new String[]{"table"}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            List<String> tableNames = new ArrayList<>();

            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                if (tableName.startsWith(startWith)) {
                    tableNames.add(tableName);
                }
            }

            return tableNames;
        } catch (Exception e) {
            LogUtil.e(tag, "getAllTablesName error " + e.getMessage());
            return null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * True only when sqlite_master lists a table with exactly the trimmed name; a null name, null
     * db or query error all give false.
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        } else if (db == null) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;

        try {
            cursor = db.query("sqlite_master", new String[]{"COUNT(*)"}, " type =? and name = ? ", new String[]{"table", tableName.trim()}, null, null, null);
            // On a fresh cursor moveToNext lands on the single COUNT(*) row.
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(tag, "isTableExist error " + e.getMessage());
            return false;
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return result;
    }

    public SqliteBaseHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TrackerConfigImpl.getInstance().getContext(), name, factory, version);
        this.context = TrackerConfigImpl.getInstance().getContext();
        // getDatabasePath only resolves where Android keeps the named database; the file need not
        // exist yet.
        this.databaseFile = this.context.getDatabasePath(name);
    }

    /**
     * A failing ALTER, for example when the column already exists, is only logged, so repeating
     * the call on an existing column has no other effect.
     */
    public void addColumn(SQLiteDatabase db, String tableName, String columnName, String definition) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + definition);
        } catch (Exception e) {
            LogUtil.e(tag, "appendColumn error!! ", e);
        }

    }

    public void addColumnWithDefault(SQLiteDatabase db, String tableName, String columnName, String definition, String defaultValue) {
        try {
            // defaultValue is placed into the SQL as raw text, so a string default must carry its
            // own quotes.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + definition + " DEFAULT " + defaultValue);
        } catch (Exception e) {
            LogUtil.e(tag, "appendColumn error!! ", e);
        }

    }

    /**
     * Skips sqlite_sequence, which SQLite keeps for AUTOINCREMENT and refuses to drop; each
     * dropTable swallows its own error, but a failing catalog query propagates.
     */
    public void dropAllTables(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            LogUtil.i(tag, "dropDb " + this.getClass().getName());
            cursor = db.query("sqlite_master", new String[]{"name"}, "type =? AND name != ?", new String[]{"table", "sqlite_sequence"}, null, null, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    this.dropTable(db, tableName);
                }
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

    }

    // Counts query errors per table; the table is dropped and recreated on the third one.
    private synchronized void recordTableError(SQLiteDatabase db, String tableName) {
        try {
            // Recreates the map if it was cleared to null, so the tally never throws on a missing
            // map.
            if (this.errorCounts == null) {
                this.errorCounts = new ConcurrentHashMap<>();
            }

            Integer count = CollectionUtil2.getValue(this.errorCounts, tableName);
            // A table with no entry starts at 1.
            if (count == null) {
                count = 1;
            } else {
                ++count;
            }

            // Successful queries never lower the tally: failures 1 and 2 are stored, the third
            // reaches 3, and the table is rebuilt with 0 stored in its place.
            if (count >= 3) {
                LogUtil.e(tag, "delete and create table");
                this.dropTable(db, tableName);
                // createTable reads getColumnDefinitions again, so the rebuilt table has the
                // current layout and no rows.
                this.createTable(db, tableName);
                count = 0;
            }

            this.errorCounts.put(tableName, count);
        } catch (Exception e) {
            LogUtil.e(tag, "checkError failed ", e);
        }

    }
}
