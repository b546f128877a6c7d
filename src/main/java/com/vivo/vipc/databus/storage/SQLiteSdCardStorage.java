/*
 * Stores byte arrays in a SQLite table kept in the app's files directory, keyed by authority,
 * schema and keyword joined with underscores. Construction through getInstance first resolves the
 * database path, moving an older database file from external storage into the files directory and
 * removing the external directory. put appends a row. take reads the matching data and then
 * deletes every row whose timestamp falls before the current date. The Bundle-based methods do
 * nothing here: putComplex returns false, while call and takeComplex return empty Bundles.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

public class SQLiteSdCardStorage extends SQLiteOpenHelper implements Storage {
    private static volatile SQLiteSdCardStorage mInstance = null;
    private static final String TAG = "SQLiteSdCardStorage";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "SqliteStorage";
    private static final String DATABASE_NAME = "SQLiteSdCardStorage.db";
    private static final String DATABASE_DIRECTORY = "vipc";
    /**
     * Idle time after which the helper may close its open database connection.
     */
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30 * 1000; // 30s
    private static final String _KEY = "key";
    private static final String _DATA = "data";
    private static final String _TIME = "timestamp";
    /**
     * The timestamp column defaults to CURRENT_TIMESTAMP, the UTC "YYYY-MM-DD HH:MM:SS" text that
     * take compares against date('now') when purging.
     */
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME +
            " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," + _KEY + " TEXT NOT NULL," + _DATA + " BLOB," +
            _TIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);";

    private SQLiteSdCardStorage() {
        // getDbPath runs before the helper is built, so the file location is settled and any old
        // file is moved before the database is opened.
        super(BusConfig.getApplicationContext(), getDbPath(BusConfig.getApplicationContext()), null, DATABASE_VERSION);
        LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
        try {
            // A failure of this setter is only logged, and construction still completes.
            setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
        } catch (Throwable e) {
            LogUtils.e(TAG, "SQLiteSdCardStorage init exception " + e.getMessage());
        }
    }

    /**
     * Removes a directory tree depth first, deleting children before their parent, since a
     * non-empty directory cannot be deleted. A missing plain file returns early, and delete
     * results are ignored.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        } else {
            if (!file.exists()) {
                return;
            }
        }
        file.delete();
    }

    /**
     * Returns the path under the files directory even when moving or creating the file fails,
     * because exceptions here are only logged. renameTo reports failure by returning false rather
     * than throwing.
     */
    private static String getDbPath(Context context) {
        File vipcDirectory1 = new File(Environment.getExternalStorageDirectory(), DATABASE_DIRECTORY);
        File oldDbFile = new File(vipcDirectory1, DATABASE_NAME);

        File vipcDirectory2 = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        File file = new File(vipcDirectory2, DATABASE_NAME);

        LogUtils.d(TAG, "createFile path= " + file.getAbsolutePath() + ", oldDbFile=" + oldDbFile);

        // The target directory must exist before renameTo or createNewFile can place the file in
        // it.
        if (!vipcDirectory2.exists()) {
            vipcDirectory2.mkdirs();
        }

        try {
            boolean isSuc = false;
            if (oldDbFile.exists()) {
                isSuc = oldDbFile.renameTo(file);
                LogUtils.d(TAG, "createFile rename ret= " + isSuc);
            }
            // 删除外存中多余的vipc文件夹
            if (vipcDirectory1.exists()) {
                deleteFile(vipcDirectory1);
            }
            // create the file only when the old one was not moved here
            if (!isSuc) {
                if (!file.exists()) {
                    isSuc = file.createNewFile();
                    LogUtils.d(TAG, "createFile create ret= " + isSuc);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "createFile exception " + e.getMessage());
        }
        return file.getAbsolutePath();
    }

    /**
     * Same double-checked locking as MmkvStorage; the path lookup and file move in the constructor
     * run at most once per process.
     */
    public static SQLiteSdCardStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (SQLiteSdCardStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new SQLiteSdCardStorage();
            return mInstance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the helper only when the database is first created, so the table is built
        // once.
        db.execSQL(CREATION_SQL_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Bundle call(String method, Bundle extras) {
        return new Bundle();
    }

    @Override
    public boolean put(String authority, String schema, String keyWord, byte[] data) {
        boolean result = true;
        // Unlike MmkvStorage, schema is part of the key: authority "a", schema "s" and keyWord "k"
        // give "a_s_k".
        String id = authority + "_" + schema + "_" + keyWord;
        LogUtils.d(TAG, "put id=" + id);
        ContentValues values = new ContentValues();
        values.put(_KEY, id);
        values.put(_DATA, data);

        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "put getWritableDatabase exception " + e.getMessage());
        }
        if (database == null) {
            LogUtils.e(TAG, "put database=null");
            return false;
        }
        // insert always adds a new row, so repeated puts for one key leave several rows. It
        // returns the row id, or -1 on error, and any value of 0 or below is reported as false.
        long insertNum = database.insert(TABLE_NAME, null, values);
        if (insertNum <= 0) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean putComplex(String authority, String schema, String keyWord, Bundle complexData) {
        LogUtils.e(TAG, "putComplex not support authority=" + authority + ", schema=" + schema + ", key=" + keyWord);
        return false;
    }

    @Override
    public byte[] take(String authority, String schema, String keyWord) {
        String id = authority + "_" + schema + "_" + keyWord;
        LogUtils.d(TAG, "take id=" + id);
        SQLiteDatabase database = null;
        try {
            // A writable handle is needed because take may delete rows after reading.
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "take getWritableDatabase exception " + e.getMessage());
        }
        if (database == null) {
            LogUtils.e(TAG, "take database=null");
            return null;
        }
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so duplicate rows come back in whatever order SQLite returns
            // them.
            cursor = database.query(TABLE_NAME, new String[]{_KEY, _DATA},
                    _KEY + " = ?", new String[]{id}, null, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "take query exception " + e.getMessage());
        }
        if (cursor == null) {
            LogUtils.e(TAG, "take cursor=null");
            return null;
        }

        byte data[] = null;
        try {
            // Each row overwrites data, so with several rows for one key the last row the cursor
            // yields is returned; with no rows the result is null.
            while (cursor.moveToNext()) {
                data = cursor.getBlob(cursor.getColumnIndex(_DATA));
            }
        } finally {
            try {
                cursor.close();
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "take cursor.close exception " + e.getMessage());
            }
        }
        // purge rows written before today
        if (hasOverdueData(database)) {
            // Runs after the read, so a row from an earlier day is still returned by this call and
            // removed afterwards. date('now') is today's UTC date, which sorts below any timestamp
            // written today.
            try {
                int deleteCount = database.delete(TABLE_NAME, "timestamp < date('now')", null);
                LogUtils.d(TAG, "take delete count=" + deleteCount);
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "take delete exception " + e.getMessage());
            }
        }
        return data;
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String keyWord) {
        return new Bundle();
    }

    /**
     * Counts rows older than today's UTC date; if counting fails the count stays 0, so take
     * attempts no purge.
     */
    private boolean hasOverdueData(SQLiteDatabase database) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(database, TABLE_NAME, "timestamp < date('now')", null);
        } catch (Exception e) {
            LogUtils.e(TAG, "hasOverdueData exception " + e.getMessage());
        }
        LogUtils.d(TAG, "hasOverdueData: count=" + count);
        if (count > 0) {
            return true;
        }
        return false;
    }
}
