/*
 * Logs diagnostics about the app's Room-managed SQLite database. The logged details are the app
 * version, the database file and its side files, and a read-only dump of the schema version,
 * Room's master row, the table list, each listed table's columns and the integrity-check result.
 * The migration constants pair each version step with the id that selects its branch in
 * SchemaMigration.migrate. The methods are independent entry points that each log through
 * TwsLogUtils at error level and catch their own exceptions, so no call throws back to the caller.
 * logRawPragmaInfo calls logTableSchema once per TABLE_NAMES entry and uses closeQuietly for every
 * cursor.
 */
package app.core2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import logutil.TwsLogUtils;

public abstract class DbDiagnostics {
    /**
     * The third argument is the branch id and not a version number. From 1→2 through 9→10 it
     * equals the target version, so MIGRATION_9_10 gets id 10, which no case in migrate matches.
     * 10→11 and 11→12 use ids 0 and 1.
     */
    public static final SchemaMigration MIGRATION_1_2 = new SchemaMigration(1, 2, 2);
    public static final SchemaMigration MIGRATION_2_3 = new SchemaMigration(2, 3, 3);
    public static final SchemaMigration MIGRATION_3_4 = new SchemaMigration(3, 4, 4);
    public static final SchemaMigration MIGRATION_4_5 = new SchemaMigration(4, 5, 5);
    public static final SchemaMigration MIGRATION_5_6 = new SchemaMigration(5, 6, 6);
    public static final SchemaMigration MIGRATION_6_7 = new SchemaMigration(6, 7, 7);
    public static final SchemaMigration MIGRATION_7_8 = new SchemaMigration(7, 8, 8);
    public static final SchemaMigration MIGRATION_8_9 = new SchemaMigration(8, 9, 9);
    public static final SchemaMigration MIGRATION_9_10 = new SchemaMigration(9, 10, 10);
    /**
     * With ids 0 and 1 here, the steps after 10 run cases 0 and 1 in SchemaMigration.migrate.
     */
    public static final SchemaMigration MIGRATION_10_11 = new SchemaMigration(10, 11, 0);
    public static final SchemaMigration MIGRATION_11_12 = new SchemaMigration(11, 12, 1);
    /**
     * logRawPragmaInfo passes each name to logTableSchema, so adding a table here adds one
     * column-dump line to its output.
     */
    public static final String[] TABLE_NAMES = {"download_theme_info", "earbud_data", "tws_config", "tws_config_bitmap_data",
            "tws_config_features", "tws_earphone_config", "tws_earphone_features", "tws_log_info"};

    /**
     * Reads this package's own PackageInfo with flags 0 and logs the version name, version code
     * and package name on one line.
     */
    public static void logAppVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            TwsLogUtils.logError("RoomDiagnostic", "[AppVersion] versionName=" + packageInfo.versionName
                    + ", versionCode=" + packageInfo.versionCode
                    + ", packageName=" + context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            TwsLogUtils.logErrorWithThrowable("RoomDiagnostic", "logAppVersion error", e);
        }
    }

    /**
     * Only File metadata is read and no database connection is opened. Each missing side file is
     * skipped silently, while a missing main file is logged.
     */
    public static void logDbFileInfo(String dbPath) {

        try {
            File dbFile = new File(dbPath);
            // The formatter is created per call and uses the device locale, so timestamps appear
            // in local time.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            TwsLogUtils.logError("RoomDiagnostic", "[DBFile] path: " + dbPath);
            if (dbFile.exists()) {
                String lastModified = sdf.format(new Date(dbFile.lastModified()));
                TwsLogUtils.logError("RoomDiagnostic", "[DBFile] size: " + dbFile.length() + " bytes"
                        + "\n[DBFile] lastModified: " + lastModified);
            } else {
                TwsLogUtils.logError("RoomDiagnostic", "[DBFile] file does not exist (fresh install or cleared)");
            }

            // WAL, journal and shared-memory side files
            File walFile = new File(dbPath + "-wal");
            File journalFile = new File(dbPath + "-journal");
            File shmFile = new File(dbPath + "-shm");
            if (walFile.exists()) {
                String lastModified = sdf.format(new Date(walFile.lastModified()));
                TwsLogUtils.logError("RoomDiagnostic", "[DBFile] WAL exists: " + walFile.length() + " bytes, lastModified: " + lastModified);
            }
            if (journalFile.exists()) {
                TwsLogUtils.logError("RoomDiagnostic", "[DBFile] Journal exists: " + journalFile.length() + " bytes");
            }
            if (shmFile.exists()) {
                TwsLogUtils.logError("RoomDiagnostic", "[DBFile] SHM exists: " + shmFile.length() + " bytes");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomDiagnostic", "logDbFileInfo error", e);
        }
    }

    /**
     * Opens the file directly with the platform SQLite API in read-only mode, outside Room, so a
     * database that Room would reject can still be inspected. The steps run in a fixed order on
     * one connection. Any exception, including a failed open, logs once and skips every later
     * step.
     */
    public static void logRawPragmaInfo(String dbPath) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);

            // PRAGMA user_version
            cursor = db.rawQuery("PRAGMA user_version", null);
            if (cursor.moveToFirst()) {
                int userVersion = cursor.getInt(0);
                // The expected value 12 is the target version of MIGRATION_11_12, the last step
                // defined above.
                TwsLogUtils.logError("RoomDiagnostic", "[PRAGMA] user_version = " + userVersion
                        + " (expected: 12)");
            }
            // Each cursor is closed and nulled before the variable is reused. The finally block
            // then closes only a cursor that is still open.
            closeQuietly(cursor);
            cursor = null;

            // Checks that the table exists before selecting from it, because a SELECT on a missing
            // table throws and would skip the table list, the schema dump and the integrity check.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='room_master_table'", null);
            boolean hasMasterTable = cursor.moveToFirst();
            closeQuietly(cursor);
            cursor = null;

            if (hasMasterTable) {
                cursor = db.rawQuery("SELECT * FROM room_master_table", null);
                if (cursor.moveToFirst()) {
                    // Reads the first row by position, taking column 0 as id and column 1 as
                    // identity_hash.
                    int id = cursor.getInt(0);
                    String identityHash = cursor.getString(1);
                    TwsLogUtils.logError("RoomDiagnostic", "[room_master_table] id=" + id
                            + ", identity_hash=" + identityHash);
                } else {
                    TwsLogUtils.logError("RoomDiagnostic", "[room_master_table] table is empty (DB may not have been initialized by Room)");
                }
                closeQuietly(cursor);
                cursor = null;
            } else {
                TwsLogUtils.logError("RoomDiagnostic", "[room_master_table] table does not exist (DB may be created or corrupted by external process)");
            }

            // sqlite_master
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
            List<String> tableNames = new ArrayList<>();
            // A new cursor starts before the first row, so moveToNext visits every row. No tables
            // gives an empty list, logged as "[]".
            while (cursor.moveToNext()) {
                tableNames.add(cursor.getString(0));
            }
            TwsLogUtils.logError("RoomDiagnostic", "[sqlite_master] tables: " + tableNames);
            closeQuietly(cursor);
            cursor = null;

            // 检查每张用户表的 schema
            for (String table : TABLE_NAMES) {
                logTableSchema(db, table);
            }
            // SQLite returns a single "ok" row for a sound database, or one row per problem. The
            // rows are joined as "row; row; ".
            cursor = db.rawQuery("PRAGMA integrity_check", null);
            StringBuilder sb = new StringBuilder();
            while (cursor.moveToNext()) {
                sb.append(cursor.getString(0)).append("; ");
            }
            TwsLogUtils.logError("RoomDiagnostic", "[PRAGMA integrity_check] " + sb);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomDiagnostic", "logRawPragmaInfo: raw SQLite open failed", e);
        } finally {
            // Runs on success and on failure. Cursor is null here unless the last query or an
            // earlier step threw while a cursor was open.
            closeQuietly(cursor);
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("RoomDiagnostic", "close db error", e);
                }
            }
        }
    }

    public static void logTableSchema(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(tableName).append("] columns: ");
            while (cursor.moveToNext()) {
                int cid = cursor.getInt(0);
                String name = cursor.getString(1);
                String type = cursor.getString(2);
                int notNull = cursor.getInt(3);
                String defaultValue = cursor.getString(4);
                // Columns 0 to 5 of table_info are cid, name, type, notnull, dflt_value and pk. A
                // non-composite primary-key column has pk 1.
                int pk = cursor.getInt(5);
                // Locale.US keeps the output free of locale-specific formatting. For example,
                // model INTEGER, not null and primary key with no default gives "{model INTEGER
                // NOT NULL PK} ".
                sb.append(String.format(Locale.US, "{%s %s%s%s%s} ",
                        name, type,
                        notNull == 1 ? " NOT NULL" : "",
                        defaultValue != null ? " DEFAULT " + defaultValue : "",
                        pk == 1 ? " PK" : ""));
            }
            TwsLogUtils.logError("RoomDiagnostic", sb.toString());
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoomDiagnostic", "logTableSchema error for " + tableName, e);
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Accepts null. Any exception from close is swallowed, so cleanup in a finally block cannot
     * replace an earlier exception.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
