/*
 * Opens one SQLite database per process at schema version 3, with a register table and a
 * notification table, and creates or migrates it through the SQLiteOpenHelper callbacks.
 * getInstance builds the single helper lazily with double-checked locking, over a context wrapped
 * by VipcDatabaseContextWrapper. Each time the framework opens a connection, onConfigure first
 * resets the permissions of the database file and its journal. After that, onCreate builds the
 * full current schema on a new file, and onUpgrade replays version steps for a file made at an
 * older version.
 */
package com.vivo.vipc.internal.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.producer.utils.VipcFileUtils;
import com.vivo.vipc.internal.utils.LogUtils;

public class VipcDatabaseHelper  extends SQLiteOpenHelper {

    private final static String TAG = "VipcDatabaseHelper";
    /**
     * The framework closes a pooled connection after it has been idle for this long (30000 ms, or
     * 30 s); the constructor applies it.
     */
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;
    private Context mContext;
    /**
     * Volatile so that a thread reading a non-null value outside the lock in getInstance also sees
     * a fully built helper.
     */
    private static volatile VipcDatabaseHelper mInstance;


    @SuppressLint("NewApi")
    private VipcDatabaseHelper(Context context) {
        // 3 is the newVersion that onUpgrade receives. Raising it needs a matching case in
        // onUpgrade and the same schema change in onCreate.
        super( context, VipcDbConstants.getDatabaseName(context), null,
                3 );
        LogUtils.d(TAG,"DatabaseHelper.constructor");
        mContext = context;
        LogUtils.d(TAG,"DatabaseHelper.constructor idle conn time out set");
        setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
    }


    /**
     * Only the first call's context is used. Later calls return the existing helper and ignore the
     * argument, even when it is null. A null context on the first call is logged and then thrown.
     */
    public static VipcDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VipcDatabaseHelper.class) {
                if (mInstance == null) {
                    if (context == null) {
                        IllegalArgumentException e = new IllegalArgumentException("context is null, can't created " +
                                "DatabaseHelper");
                        LogUtils.e(TAG, "invalid context", e);
                        throw e;
                    }
                    // Runs only on the path that builds the helper, so at most once while the
                    // class lock is held.
                    BusUtil.checkIoError(context);
                    // The wrapped context is kept in mContext, so the path lookups in onConfigure
                    // go through the wrapper.
                    mInstance = new VipcDatabaseHelper(VipcDatabaseContextWrapper.getInstance(context));
                }
            }
        }
        return mInstance;
    }


    @Override
    public void onConfigure (SQLiteDatabase db) {
        LogUtils.d(TAG, "onConfigure setFilePermission");
        // 0600: read and write for the owner only
        VipcFileUtils.setPermissions(VipcDbConstants.getDatabasePath(mContext), 384);
        VipcFileUtils.setPermissions(VipcDbConstants.getDatabaseJournalPath(mContext), 384);

        // The default configuration runs only after both permission changes.
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.d(TAG,"DatabaseHelper.onCreate");

        String register_create =  "CREATE TABLE register (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "source_type INTEGER DEFAULT -1," +
                "pkg_name TEXT DEFAULT '',"+
                "version_code INTEGER DEFAULT -1,"+
                "version_name TEXT DEFAULT '',"+
                "module_path TEXT NOT NULL," +
                "nuwa_layout_file_path TEXT DEFAULT ''," +
                "wake_up_flag INTEGER DEFAULT 0," +
                "sdk_version TEXT DEFAULT ''," +
                "reserved_int0 INTEGER DEFAULT -1,"+
                "reserved_int1 INTEGER DEFAULT -1,"+
                "reserved_int2 INTEGER DEFAULT -1,"+
                "reserved_int3 INTEGER DEFAULT -1,"+
                "reserved_int4 INTEGER DEFAULT -1,"+
                "reserved_txt0 TEXT DEFAULT '',"+
                "reserved_txt1 TEXT DEFAULT '',"+
                "reserved_txt2 TEXT DEFAULT '',"+
                "reserved_txt3 TEXT DEFAULT '',"+
                "reserved_txt4 TEXT DEFAULT '',"+
                "reserved_txt5 TEXT DEFAULT '',"+
                "reserved_txt6 TEXT DEFAULT '',"+
                "reserved_txt7 TEXT DEFAULT '',"+
                "reserved_txt8 TEXT DEFAULT '',"+
                "reserved_txt9 TEXT DEFAULT ''" +
                ");";


        String notification_create = "CREATE TABLE notification (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "producer_pkg_name TEXT NOT NULL," +
                "module_path TEXT NOT NULL," +
                "notification_id TEXT DEFAULT ''," +
                "nuwa_json_content TEXT DEFAULT ''," +
                "deep_link TEXT DEFAULT ''," +
                "priority INTEGER DEFAULT -1,"+
                "type INTEGER NOT NULL DEFAULT 0,"+
                "created_time INTEGER DEFAULT -1,"+
                "updated_time INTEGER DEFAULT -1,"+
                "expired_time INTEGER DEFAULT -1,"+
                "reserved_int0 INTEGER DEFAULT -1,"+
                "reserved_int1 INTEGER DEFAULT -1,"+
                "reserved_int2 INTEGER DEFAULT -1,"+
                "reserved_int3 INTEGER DEFAULT -1,"+
                "reserved_int4 INTEGER DEFAULT -1,"+
                "blob_data BLOB ," +
                "reserved_txt0 TEXT DEFAULT '',"+
                "reserved_txt1 TEXT DEFAULT '',"+
                "reserved_txt2 TEXT DEFAULT '',"+
                "reserved_txt3 TEXT DEFAULT '',"+
                "reserved_txt4 TEXT DEFAULT '',"+
                "reserved_txt5 TEXT DEFAULT '',"+
                "reserved_txt6 TEXT DEFAULT '',"+
                "reserved_txt7 TEXT DEFAULT '',"+
                "reserved_txt8 TEXT DEFAULT '',"+
                "reserved_txt9 TEXT DEFAULT ''," +
                "reserved_txt10 TEXT DEFAULT '',"+
                "reserved_txt11 TEXT DEFAULT '',"+
                "reserved_txt12 TEXT DEFAULT '',"+
                "reserved_txt13 TEXT DEFAULT '',"+
                "reserved_txt14 TEXT DEFAULT '',"+
                "reserved_txt15 TEXT DEFAULT '',"+
                "reserved_txt16 TEXT DEFAULT '',"+
                "reserved_txt17 TEXT DEFAULT '',"+
                "reserved_txt18 TEXT DEFAULT '',"+
                "reserved_txt19 TEXT DEFAULT ''" +
                ");";

        // A plain index, not a unique one, so several rows may share a notification_id; it speeds
        // lookups by that column.
        String notification_index = "CREATE INDEX notify_id_index ON " +
                "notification" + "("+"notification_id" +")";

        db.execSQL(register_create);
        db.execSQL(notification_create);
        db.execSQL(notification_index);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG,"DatabaseHelper.onUpgrade");
        // Each step from oldVersion + 1 up to newVersion runs in order. For example, going from 1
        // to 3 runs case 2, which adds the index and blob_data, then case 3, which adds type.
        for (int version = oldVersion +1; version <= newVersion; version++) {
            switch (version) {
                case 1:
                case 2:
                    String notification_index = "CREATE INDEX notify_id_index ON " +
                            "notification" + "("+"notification_id" +")";
                    String notification_upgrae_blog = "alter table " + "notification" +
                            " add " + "blob_data" + " blob";

                    db.execSQL(notification_index);
                    // Neither statement uses IF NOT EXISTS, so a step fails if it is run twice.
                    // SQLiteOpenHelper runs onUpgrade in a transaction and stores the new version
                    // only afterwards, so a failure leaves the old version recorded.
                    db.execSQL(notification_upgrae_blog);
                    break;
                case 3:
                    String notification_update_type = "alter table " + "notification" +
                            " add " + "type" + " integer not null default 0";
                    db.execSQL(notification_update_type);
                    break;
            }
        }
    }

}
