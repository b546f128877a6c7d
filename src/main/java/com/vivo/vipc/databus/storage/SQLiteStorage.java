/*
 * Stores byte arrays under a combined authority_schema_key string, either in a private SQLite
 * database or by forwarding the request to another process's content provider. put, take and
 * putComplex choose the route with isSelf. When the authority is this process's own, the private
 * insert and take methods use the lazily created singleton database under files/vipc. Otherwise
 * the arguments are packed into a Bundle and sent through ContentProviderClient.call. call(method,
 * extras) is the receiving side of that exchange: it unpacks the same Bundle keys and runs the
 * local database path. Local reads also purge rows written before the current UTC day, and the
 * Bundle-valued (complex) operations return false or null on every route.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 功能：基于SQLite的存储机制
 */
public class SQLiteStorage extends SQLiteOpenHelper implements Storage {
    private static final String TAG = "SQLiteStorage";

    /**
     * Used only to reach the ContentResolver when forwarding to another process's provider.
     */
    private Context mContext;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed helper.
     */
    private static volatile SQLiteStorage mInstance = null;

    private static final int DATABASE_VERSION = 1;
    /**
     * The same text serves as the file name (with ".db") and as the table name in every query.
     */
    private static final String DATABASE_NAME = TAG + ".db";
    private static final String TABLE_NAME = TAG;
    private static final String DATABASE_DIRECTORY = "vipc";

    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;

    /**
     * timestamp defaults to SQLite's UTC "YYYY-MM-DD HH:MM:SS" text, which the expiry checks
     * compare against date('now').
     */
    private static final String CREATION_SQL_STATEMENT = "CREATE TABLE "
            + TABLE_NAME
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT NOT NULL,"
            + "data BLOB"
            + ",timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
            + ");";

    /**
     * Receives an absolute path as the database name, so SQLiteOpenHelper opens that file instead
     * of one in the default databases directory.
     */
    private SQLiteStorage(Context context, String databasePath, int servicePort) {
        super(context, databasePath, null, DATABASE_VERSION);
        this.mContext = context;
        LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
        try {
            // On platform versions without this method, the resulting error is caught and logged,
            // and the helper keeps its default connection handling.
            setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
        } catch (Throwable t) {
            LogUtils.e(TAG, "SQLiteSdCardStorage init exception " + t.getMessage());
        }
    }

    /**
     * Double-checked locking: the helper is created at most once, using the application context
     * held by BusConfig.
     */
    public static SQLiteStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (SQLiteStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new SQLiteStorage(BusConfig.getApplicationContext(), getDbPath(BusConfig.getApplicationContext()), 1);
            return mInstance;
        }
    }

    /**
     * Builds <filesDir>/vipc/SQLiteStorage.db, creating the directory and an empty file if needed.
     * A zero-length file opens as an empty database with version 0, so onCreate still runs on
     * first use. A creation failure is only logged, and the path is returned regardless.
     */
    private static String getDbPath(Context context) {
        File directory = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        File createFile = new File(directory, DATABASE_NAME);
        LogUtils.d(TAG, "createFile path=" + createFile.getAbsolutePath());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            if (!createFile.exists()) {
                createFile.createNewFile();
            }
        } catch (IOException ex) {
            LogUtils.e(TAG, "createFile exception " + ex.getMessage());
        }
        return createFile.getAbsolutePath();
    }

    /**
     * Runs once, when the database file has no schema yet.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATION_SQL_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // 当前仅有一个版本，无需处理
    }

    /*
    * 复杂数据:插入数据库
    * */
    private boolean insertComplexBySqlite(String authority, String schema, String key, Bundle data) {
        // Bundle payloads are not stored locally; this always returns false.
        String id = authority+"_"+schema+"_"+key;
        LogUtils.d(TAG, "insertComplexBySqlite not support for "+id);
        return false;
    }

    /*
    * 非复杂数据:插入数据库
    * */
    private boolean insertBySqlite(String authority, String schema, String key, byte[] data) {
        // Every call appends a new row with a fresh _id, even when the id already exists. Existing
        // rows are never replaced, and reads take the last matching row.
        String id = authority+"_"+schema+"_"+key;
        LogUtils.d(TAG, "insertBySqlite id="+id);
        ContentValues values = new ContentValues();
        values.put(_KEY, id);
        values.put(_DATA, data);

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException ex) {
            LogUtils.e(TAG, "insertBySqlite getWritableDatabase exception " + ex.getMessage());
        }
        if(db == null) {
            LogUtils.e(TAG, "insertBySqlite database=null");
            return false;
        }
        // insert returns -1 on failure, so only a positive row id counts as success.
        long rowid = db.insert(TABLE_NAME, null, values);
        if (rowid > 0) {
            return true;
        }
        return false;
    }

    /*
    * 复杂数据:插入数据库
    * */
    private boolean insertComplexByProvider(String authority, String schema, String key, Bundle data) {
        // Bundle payloads are not forwarded either; this always returns false.
        String id = authority+"_"+schema+"_"+key;
        LogUtils.d(TAG, "insertComplexByProvider not support for "+id);
        return false;
    }

    /*
    * 非复杂数据:插入数据库
    * */
    private boolean insertByProvider(String authority, String schema, String key, byte[] data) {
        // The provider receives the raw authority, schema and key, not the joined id, and rebuilds
        // the id itself.
        String id = authority+"_"+schema+"_"+key;
        LogUtils.d(TAG, "insertByProvider id="+id);
        Uri uri = BusUtil.getUriWithUserID(authority, "SQLite");
        ContentProviderClient client = null;
        try {
            // Uses an unstable client so that the provider process dying produces an exception
            // here, which is caught below and gives false.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider client=null");
                return false;
            }
            Bundle bd = new Bundle();
            bd.putString(_AUTHORITY, authority);
            bd.putString(_SCHEMA, schema);
            bd.putString(_KEY, key);
            bd.putByteArray(_DATA, data);
            // The keys set here match those read by the PUT branch of call().
            Bundle bundle = client.call(PUT, "SQLite", bd);
            if (bundle == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null");
                return false;
            }
            // A reply without the result key reads as false.
            boolean result = bundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider result="+result);
            return result;
        } catch (Exception e) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority+", schema="+schema+", exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority+", schema="+schema+", error=" + error);
        } finally {
            // Runs on every exit path, including the early returns, so the acquired client is
            // always released.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG,"insertByProvider client.release exception "+e.getMessage());
                }
            }
        }
        return false;
    }

    /*
    * 复杂数据:从数据库获取
    */
    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        // Bundle reads are unsupported and always return null.
        return null;
    }

    /*
    * 非复杂数据:从数据库获取
    */
    private byte[] takeBySqlite(String authority, String schema, String key) {
        String id = authority+"_"+schema+"_"+key;
        LogUtils.d(TAG, "takeBySqlite id="+id);
        SQLiteDatabase database = null;
        try {
            // Opened writable rather than readable because the same call may delete expired rows
            // afterwards.
            database = getWritableDatabase();
        } catch (SQLiteException ex) {
            LogUtils.e(TAG, "takeBySqlite getWritableDatabase exception " + ex.getMessage());
        }
        if(database == null) {
            LogUtils.e(TAG, "takeBySqlite database=null");
            return null;
        }

        Cursor cursor = null;
        try {
            // The match is an exact, case-sensitive comparison of the id.
            cursor = database.query(TABLE_NAME,
                    new String[] { _KEY, _DATA},
                    _KEY+" = ?",
                    new String[] {id},
                    null, null, null);
        }catch (Exception error) {
            LogUtils.e(TAG, "takeBySqlite query exception "+error.getMessage());
        }
        if(cursor == null) {
            LogUtils.e(TAG, "takeBySqlite cursor=null");
            return null;
        }
        byte[] data = null;
        try {
            // Because inserts append rows, several rows can match one id. Each iteration
            // overwrites data, so the blob of the last row the cursor yields is returned, or null
            // when none match.
            while (cursor.moveToNext()) {
                data = cursor.getBlob(cursor.getColumnIndex(_DATA));
            }
        } finally {
            try {
                cursor.close();
            } catch (SQLiteException error) {
                LogUtils.e(TAG, "takeBySqlite cursor.close exception "+error.getMessage());
            }
        }
        //只有存在过期数据时才触发清理
        if(hasOverdueData(database)) {
            try {
                // Removes every row whose timestamp text sorts before today's UTC date, meaning
                // anything written before the most recent UTC midnight. This runs after the read,
                // so the value just returned may belong to a row deleted here.
                int count = database.delete(TABLE_NAME,_TIME + " < date('now')", null);
                LogUtils.d(TAG, "takeBySqlite delete count="+count);
            }catch (SQLiteException error) {
                LogUtils.e(TAG, "takeBySqlite delete exception "+error.getMessage());
            }
        }
        return data;
    }

    /**
     * Counts expired rows first so that the delete runs only when needed. If counting fails the
     * count stays 0, and no cleanup happens.
     */
    private boolean hasOverdueData(SQLiteDatabase db) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(db, TABLE_NAME,_TIME + " < date('now')", null);
        }catch (Exception error) {
            LogUtils.e(TAG, "hasOverdueData exception "+error.getMessage());
        }
        LogUtils.d(TAG, "hasOverdueData count="+count);
        return count > 0;
    }

    /*
    * 非复杂数据:从数据库获取
    */
    private byte[] takeByProvider(String authority, String schema, String key) {
        // Returns null when no client is available, when the reply is null, on any caught
        // exception, or when the reply lacks the data key.
        String id = authority+"_"+schema+"_"+key;
        LogUtils.d(TAG, "takeByProvider id="+id);
        Uri uri = BusUtil.getUriWithUserID(authority, "SQLite");
        ContentProviderClient client = null;
        byte[] data = null;
        try {
            // Unstable client, as in insertByProvider; failures end as a null result.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "takeByProvider client=null");
                return data;
            }
            Bundle bd = new Bundle();
            bd.putString(_AUTHORITY, authority);
            bd.putString(_SCHEMA, schema);
            bd.putString(_KEY, key);
            Bundle bundle = client.call(TAKE, "SQLite", bd);
            if (bundle == null) {
                LogUtils.e(TAG, "takeByProvider bundle=null");
                return data;
            }
            // Bundle.getByteArray yields null when the provider found nothing.
            data = bundle.getByteArray(_DATA);
        } catch (Exception e) {
            LogUtils.e(TAG, "takeByProvider authority=" + authority+", schema="+schema+", exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "takeByProvider authority=" + authority+", schema="+schema+", error=" + error);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG,"takeByProvider client.release exception "+e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * Decides whether this process owns the database: true when the authority is this package's
     * own, the package name plus ".vipc" (the form CallProxy and ServerProxy build). An empty or
     * null authority or package name gives false, which routes the request to the provider.
     */
    private boolean isSelf(String authority) {
        String pkgName = BusUtil.pkgName();
        LogUtils.d(TAG, "isSelf authority="+authority+", current pkgName="+pkgName);
        if(TextUtils.isEmpty(authority) || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return authority.equals(pkgName + ".vipc");
    }

    /*
    * 复杂数据:插入数据
    * */
    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle data) {
        // Both routes currently return false for Bundle data.
        if(isSelf(authority)) {
            return insertComplexBySqlite(authority, schema, key, data);
        }else{
            return insertComplexByProvider(authority, schema, key, data);
        }
    }

    /*
    * 非复杂数据:插入数据
    * */
    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        // Own authority writes straight to the local table; any other authority, including an
        // empty or null one, goes through that app's provider.
        if(isSelf(authority)) {
            return insertBySqlite(authority, schema, key, data);
        }else{
            return insertByProvider(authority, schema, key, data);
        }
    }

    /**
     * 非复杂数据:在数据库中获取指定的key对应的value值
     *
     * @param authority 客户端包名
     * @param schema 客户端组件名称
     * @param key 键值
     *
     * @return 对应的数据，获取失败时为null
     */
    @Override
    public byte[] take(String authority, String schema, String key) {
        if(isSelf(authority)) {
            return takeBySqlite(authority, schema, key);
        }else{
            return takeByProvider(authority, schema, key);
        }
    }

    /**
     * Receiving end of insertByProvider/takeByProvider. It always uses the local database without
     * checking isSelf, because the caller already decided this process owns the data. extras must
     * be non-null for PUT and TAKE.
     */
    @Override
    public Bundle call(String method, Bundle extras) {
        LogUtils.d(TAG, "call "+method);
        // A null method throws NullPointerException from the String switch.
        switch (method) {
            case PUT: {
                String authority = extras.getString(_AUTHORITY);
                String schema = extras.getString(_SCHEMA);
                String key = extras.getString(_KEY);
                byte[] data = extras.getByteArray(_DATA);
                // The success flag is always wrapped in a Bundle, so the caller never sees a null
                // reply from this branch.
                boolean success = insertBySqlite(authority, schema, key, data);
                Bundle result = new Bundle();
                result.putBoolean(_RESULT, success);
                return result;
            }
            case TAKE: {
                String authority = extras.getString(_AUTHORITY);
                String schema = extras.getString(_SCHEMA);
                String key = extras.getString(_KEY);
                // A missing row puts a null array under the data key, which the caller reads back
                // as null.
                byte[] data = takeBySqlite(authority, schema, key);
                Bundle result = new Bundle();
                result.putByteArray(_DATA, data);
                return result;
            }
        }
        // Unknown method names get an empty Bundle, which a caller reads as false or null.
        return new Bundle();
    }

    /**
     * Method names and Bundle keys shared by both sides of the provider exchange; _KEY and _DATA
     * also name table columns.
     */
    private static final String PUT = "put";
    private static final String TAKE = "take";
    private static final String _AUTHORITY = "authority";
    private static final String _SCHEMA = "schema";
    private static final String _KEY = "key";
    private static final String _DATA = "data";
    private static final String _RESULT = "result";
    /**
     * Column name used in the expiry conditions.
     */
    private static final String _TIME = "timestamp";
    private static final String _EXTRA = "extra";
}
