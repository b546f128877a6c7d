package app.database;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.vivo.commonbase.video.StickerVideoComposer;
import com.vivo.database.data.TwsLogCacheInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder for several jobs; which fields are set depends on the constructor and on who built it:
 * the earphone DAO (database and its two adapters), the ambient light registry (owner effect,
 * context and its nodes by effect id), a warp mesh (source and warped points, indices), the three
 * config rows written for one model (config, bitmap, features), a cached triple (first, second,
 * third), the click option lists of the touch settings (keys, secondary keys and titles), and the
 * sticker compose manager (context, composer and the callbacks run when a compose ends).
 */
public final class AnimationHost {
    public Object database;
    public Object insertAdapter;
    public Object deleteUpdateAdapter;

    public Object owner;
    public Context context;
    public Object nodes;

    public Object sourcePoints;
    public Object warpedPoints;
    public Object indices;

    public Object config;
    public Object bitmap;
    public Object features;

    public Object first;
    public Object second;
    public Object third;

    public StickerVideoComposer composer;
    public Object refreshAction;
    public Object onComplete;

    private List<String> keys;
    private List<String> secondaryKeys;
    private List<String> titles;

    public AnimationHost() {
    }

    /**
     * The option lists, each with room for the given number of entries.
     */
    public AnimationHost(int capacity) {
        this.keys = new ArrayList<>(capacity);
        this.secondaryKeys = new ArrayList<>(capacity);
        this.titles = new ArrayList<>(capacity);
    }

    public AnimationHost(Object config, Object bitmap, Object features) {
        this.config = config;
        this.bitmap = bitmap;
        this.features = features;
    }

    /**
     * Adds one option: its value for the left ear, its value for the right ear and its title.
     */
    public void put(int key, int secondaryKey, String title) {
        keys.add(String.valueOf(key));
        secondaryKeys.add(String.valueOf(secondaryKey));
        titles.add(title);
    }

    public String[] getKeys() {
        return keys.toArray(new String[0]);
    }

    public String[] getSecondaryKeys() {
        return secondaryKeys.toArray(new String[0]);
    }

    public String[] getValues() {
        return titles.toArray(new String[0]);
    }

    public String[] getLeftValues() {
        return getKeys();
    }

    public String[] getRightValues() {
        return getSecondaryKeys();
    }

    public String[] getTitles() {
        return getValues();
    }

    /**
     * DAO role: every row of tws_log_info, in the table's order. A NULL number column gives a null
     * value.
     */
    public List<TwsLogCacheInfo> getAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_log_info", 0);
        RoomDatabase db = (RoomDatabase) this.database;
        // Blocking queries are rejected inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(statement, null);
        try {
            int logCode = cursor.getColumnIndexOrThrow("log_code");
            int issueDescription = cursor.getColumnIndexOrThrow("issue_description");
            int issueTime = cursor.getColumnIndexOrThrow("issue_time");
            int submitTime = cursor.getColumnIndexOrThrow("submit_time");
            int batchId = cursor.getColumnIndexOrThrow("batch_id");
            int logType = cursor.getColumnIndexOrThrow("log_type");
            int logName = cursor.getColumnIndexOrThrow("log_name");
            int downloadSuccess = cursor.getColumnIndexOrThrow("download_success");
            int success = cursor.getColumnIndexOrThrow("success");
            int errorCode = cursor.getColumnIndexOrThrow("error_code");
            List<TwsLogCacheInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TwsLogCacheInfo item = new TwsLogCacheInfo();
                item.setLogCode(cursor.getInt(logCode));
                item.setIssueDescription(cursor.isNull(issueDescription) ? null : cursor.getString(issueDescription));
                item.setIssueTime(cursor.isNull(issueTime) ? null : cursor.getString(issueTime));
                item.setSubmitTime(cursor.isNull(submitTime) ? null : cursor.getString(submitTime));
                item.setBatchId(cursor.isNull(batchId) ? null : cursor.getString(batchId));
                item.setLogType(cursor.isNull(logType) ? null : cursor.getString(logType));
                item.setLogName(cursor.isNull(logName) ? null : cursor.getString(logName));
                item.setDownloadSuccess(cursor.isNull(downloadSuccess) ? null : cursor.getInt(downloadSuccess));
                item.setSuccess(cursor.isNull(success) ? null : cursor.getInt(success));
                item.setErrorCode(cursor.isNull(errorCode) ? null : cursor.getInt(errorCode));
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * DAO role: the tws_log_info row whose log_code is code, or null when there is none.
     */
    public TwsLogCacheInfo findByCode(int code) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_log_info WHERE log_code = ? LIMIT 1", 1);
        statement.bindLong(1, code);
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(statement, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TwsLogCacheInfo item = new TwsLogCacheInfo();
            item.setLogCode(cursor.getInt(cursor.getColumnIndexOrThrow("log_code")));
            int issueDescription = cursor.getColumnIndexOrThrow("issue_description");
            item.setIssueDescription(cursor.isNull(issueDescription) ? null : cursor.getString(issueDescription));
            int issueTime = cursor.getColumnIndexOrThrow("issue_time");
            item.setIssueTime(cursor.isNull(issueTime) ? null : cursor.getString(issueTime));
            int submitTime = cursor.getColumnIndexOrThrow("submit_time");
            item.setSubmitTime(cursor.isNull(submitTime) ? null : cursor.getString(submitTime));
            int batchId = cursor.getColumnIndexOrThrow("batch_id");
            item.setBatchId(cursor.isNull(batchId) ? null : cursor.getString(batchId));
            int logType = cursor.getColumnIndexOrThrow("log_type");
            item.setLogType(cursor.isNull(logType) ? null : cursor.getString(logType));
            int logName = cursor.getColumnIndexOrThrow("log_name");
            item.setLogName(cursor.isNull(logName) ? null : cursor.getString(logName));
            int downloadSuccess = cursor.getColumnIndexOrThrow("download_success");
            item.setDownloadSuccess(cursor.isNull(downloadSuccess) ? null : cursor.getInt(downloadSuccess));
            int success = cursor.getColumnIndexOrThrow("success");
            item.setSuccess(cursor.isNull(success) ? null : cursor.getInt(success));
            int errorCode = cursor.getColumnIndexOrThrow("error_code");
            item.setErrorCode(cursor.isNull(errorCode) ? null : cursor.getInt(errorCode));
            return item;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Drops the running composer; its result is no longer delivered.
     */
    public void cancelCompose() {
        StickerVideoComposer current = this.composer;
        if (current != null) {
            current.setComposeCallback(null);
            this.composer = null;
        }
    }

    public void onComposeFinished() {
        this.composer = null;
    }
}
