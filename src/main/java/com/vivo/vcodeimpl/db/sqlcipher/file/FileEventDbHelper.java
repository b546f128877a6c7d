/*
 * Opens the per-process encrypted file-event database through SqlCipherUtils and names one table
 * per module with the prefix "file_event_". It declares the column set and brings existing tables
 * up to schema version 6 by appending columns. Open failures are logged and returned as null. A
 * downgrade drops every prefixed table.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.db.sqlcipher.interf.CipherDb;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

class FileEventDbHelper extends CipherDb {
    private static final String TAG = RuleUtil.genTag("SqlcipherFileDBHelper");

    public FileEventDbHelper() {
        // Schema version is 6; the file name is derived per process from the base name returned by
        // getDBName.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        LogUtil.d(TAG, "FileDBHelper 6");
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            return SqlCipherUtils.openReadableDb(this.mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return SqlCipherUtils.openWritableDb(this.mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public String getTableName(String str) {
        // Module "abc" maps to "file_event_abc"; the upgrade and downgrade steps find tables by
        // this same prefix.
        return StringUtils2.concat("file_event_", str);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Only logs; no table is created here.
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        LogUtil.d(TAG, "onOpen");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i2) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", Integer.valueOf(i), StringUtils2.concatNumber(i2, ", newVersion: ")));
        // Migration chain: version 1 drops the database and then adds the v4, v5 and v6 columns; 2
        // or 3 add v4, v5 and v6; 4 adds v5 and v6; 5 adds v6; any other old version returns
        // unchanged.
        if (i == 1) {
            dropDb(database);
            upgradeToVersion4(database);
            upgradeToVersion5(database);
        } else if (!(i == 2 || i == 3)) {
            if (i != 4) {
                if (i != 5) {
                    return;
                }
            } else {
                upgradeToVersion5(database);
            }
            upgradeToVersion6(database);
            return;
        } else {
            upgradeToVersion4(database);
            upgradeToVersion5(database);
        }
        upgradeToVersion6(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int i, int i2) {
        // Drops every file_event_ table; onCreate afterwards only logs.
        List<String> allTablesName = getAllTablesName(database, "file_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            Iterator<String> it = allTablesName.iterator();
            while (it.hasNext()) {
                dropTable(database, it.next());
            }
            onCreate(database);
        }
    }

    private void upgradeToVersion4(SQLiteDatabase sQLiteDatabase) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> allTablesName = getAllTablesName(sQLiteDatabase, "file_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            for (String tableName : allTablesName) {
                // Defaults to 0, so existing rows stay visible to the deleted = 0 filter.
                appendColumn(sQLiteDatabase, tableName, "deleted", "INTEGER", "0");
            }
        }
    }

    private void upgradeToVersion5(SQLiteDatabase sQLiteDatabase) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> allTablesName = getAllTablesName(sQLiteDatabase, "file_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            for (String next : allTablesName) {
                // Defaults to 0, so old rows count as not delayed.
                appendColumn(sQLiteDatabase, next, "delay_time", "INTEGER", "0");
                appendColumn(sQLiteDatabase, next, "params", "TEXT");
            }
        }
    }

    private void upgradeToVersion6(SQLiteDatabase sQLiteDatabase) {
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> allTablesName = getAllTablesName(sQLiteDatabase, "file_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            for (String tableName : allTablesName) {
                appendColumn(sQLiteDatabase, tableName, "rid", "TEXT");
            }
        }
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        // Insertion order keeps the column order as declared; the nine entries exceed the initial
        // capacity of 8, so the map grows.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(8);
        linkedHashMap.put("event_id", "TEXT");
        linkedHashMap.put("url", "TEXT");
        linkedHashMap.put("start_time", "LONG");
        linkedHashMap.put("file_retry", "INTEGER DEFAULT 0");
        // A second insert with the same file_id violates this constraint and fails, which
        // onInserted reports as an insert error.
        linkedHashMap.put("file_id", "TEXT UNIQUE");
        linkedHashMap.put("delay_time", "INTEGER DEFAULT 0");
        linkedHashMap.put("params", "TEXT");
        linkedHashMap.put("rid", "TEXT");
        linkedHashMap.put("deleted", "INTEGER DEFAULT 0");
        return linkedHashMap;
    }

    @Override
    public String getDBName() {
        // The bare base name, without the per-process form used in the constructor.
        return "VCodeFileEvent.db";
    }
}
