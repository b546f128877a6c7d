/*
 * Defines the SQLite database behind the file DAO: one database per process at schema version 6,
 * with one table per module named file_event_ plus the module id. The base helper is handed the
 * column list, and this class handles schema changes. An upgrade runs each later migration step in
 * order, adding the deleted, delay_time, params and rid columns to every existing file_event_
 * table. A downgrade drops those tables.
 */
package com.vivo.vcodeimpl.db.sqlite.file;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlite.interf.SqliteBaseHelper;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.LinkedHashMap;
import java.util.List;

class SqliteFileDbHelper extends SqliteBaseHelper {

    private static final String TAG = RuleUtil.genTag("SqliteFileDBHelper");

    @Override
    public String getTableName(String module) {
        return StringUtils2.concat("file_event_", module);
    }

    /**
     * The database file name is derived per process from the application context, and 6 is the
     * schema version that decides whether onUpgrade or onDowngrade runs.
     */
    public SqliteFileDbHelper() {
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(),
                "VCodeFileEvent.db"), 6);
        LogUtil.d(TAG, "FileDBHelper 6");
    }

    @Override
    public LinkedHashMap<String, String> getColumnDefinitions() {
        // A LinkedHashMap keeps the columns in insertion order; file_id is UNIQUE, which
        // updateRecord in the DAO relies on to match a single row.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(8);
        columns.put("event_id", "TEXT");
        columns.put("url", "TEXT");
        columns.put("start_time", "LONG");
        columns.put("file_retry", "INTEGER DEFAULT 0");
        columns.put("file_id", "TEXT UNIQUE");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("params", "TEXT");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER DEFAULT 0");
        return columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;

        try {
            db = super.getReadableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
        }

        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;

        try {
            db = super.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
        }

        return db;
    }

    /*
     * version 6: adds the rid column
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> tbNames = this.getAllTableNames(db, "file_event_");
        if (tbNames == null || tbNames.size() == 0) {
            return;
        }
        for (String tbName : tbNames) {
            addColumn(db, tbName, "rid", "TEXT");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
     LogUtil.d(TAG, StringUtil
            .concat("onUpgrade oldVersion :", oldVersion , StringUtils2.concatInt(newVersion, ", newVersion: ")));
        // The cases fall through on purpose: a database at version 3 runs the version 4, 5 and 6
        // steps in that order, and version 1 first drops all tables before the same chain.
        switch (oldVersion) {
            case 1:
                dropAllTables(db);
            case 2:
            case 3:
                upgradeToVersion4(db);
            case 4:
                upgradeToVersion5(db);
            case 5:
                upgradeToVersion6(db);
            default:
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tbNames = this.getAllTableNames(db, "file_event_");
        if (tbNames == null || tbNames.size() == 0) {
            return;
        }
        for (String tbName : tbNames) {
            // Dropping every file_event_ table discards all stored records, since the newer schema
            // cannot be turned back into the older one.
            dropTable(db, tbName);
        }
        onCreate(db);
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tbNames = this.getAllTableNames(db, "file_event_");
        if (tbNames == null || tbNames.size() == 0) {
            return;
        }
        for (String tbName : tbNames) {
            // Added without a default here, unlike delay_time in the version 5 step, which gets a
            // default of 0.
            addColumn(db, tbName, "deleted", "INTEGER");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tbNames = this.getAllTableNames(db, "file_event_");
        if (tbNames == null || tbNames.size() == 0) {
            return;
        }
        for (String tbName : tbNames) {
            addColumnWithDefault(db, tbName, "delay_time", "INTEGER", "0");
            addColumn(db, tbName, "params", "TEXT");
        }
    }
}
