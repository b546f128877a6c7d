/*
 * Tracks download rows in the platform download provider. Lookups query the provider by resource
 * id or row id and turn the projected columns into DownloadingInfo. A registered row gets a
 * DownloadObserver watching that row's URI. Callbacks are kept per row id in observers, the
 * current content observer per id in contentObservers, and the last seen info per id in
 * downloadInfos, which the observers update. context must be set before any query or registration.
 */
package download;

import app.theme.download.DownloadingCallback;
import logutil.TwsLogUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadHelper {
    private static final String TAG = "ThemeDownloadHelper";

    /**
     * extra_one holds the resource id that findByResId matches on and cursorToInfo reads into
     * setResId.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "status",
            "total_bytes",
            "current_bytes",
            "_data",
            "extra_one"
    };

    public static volatile DownloadHelper instance = null;
    
    public Context context;
    public ConcurrentHashMap<Long, List<DownloadingCallback>> observers;
    public ConcurrentHashMap<Long, DownloadObserver> contentObservers;
    public ConcurrentHashMap<Long, DownloadingInfo> downloadInfos;
    public Handler handler;

    /**
     * Double-checked locking: instance is volatile, and the maps and the main-looper Handler are
     * filled in before it is published, so no caller gets a half-built helper.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    DownloadHelper helper = new DownloadHelper();
                    helper.observers = new ConcurrentHashMap<>();
                    helper.contentObservers = new ConcurrentHashMap<>();
                    helper.downloadInfos = new ConcurrentHashMap<>();
                    helper.handler = new Handler(Looper.getMainLooper());
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * Reads the cursor's current row and always closes the cursor, even on failure, so callers
     * must not touch it afterwards; returns null if any column read throws.
     */
    public static DownloadingInfo cursorToInfo(Cursor cursor) {
        DownloadingInfo downloadInfo = null;
        try {
            // Column indices follow PROJECTION.
            downloadInfo = new DownloadingInfo();
            downloadInfo.setDbId(cursor.getInt(0));
            downloadInfo.setStatus(cursor.getInt(1));
            downloadInfo.setTotalBytes(cursor.getLong(2));
            downloadInfo.setCurrentBytes(cursor.getLong(3));
            downloadInfo.setFileName(cursor.getString(4));
            downloadInfo.setResId(cursor.getInt(5));
        } catch (Exception e) {
            TwsLogUtils.logInfo(TAG, "updateThread Exception:" + e);
            downloadInfo = null;
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                TwsLogUtils.logError(TAG, "cursor.close", e);
            }
        }
        return downloadInfo;
    }

    /**
     * Appends the callback to the id's list, keeping duplicates. Any earlier content observer for
     * the id is unregistered before the new one is registered, so each row has at most one live
     * observer; the true flag also covers descendant URIs.
     */
    public void registerObserver(long id, DownloadingCallback callback) {
        if (observers.containsKey(id)) {
            observers.get(id).add(callback);
        } else {
            List<DownloadingCallback> list = new ArrayList<>();
            list.add(callback);
            observers.put(id, list);
        }
        TwsLogUtils.logDebug(TAG, "registerDownloadObserver() called with: dbId = [" + id + "]");
        DownloadObserver downloadObserver = new DownloadObserver(this, id, handler);
        DownloadObserver previousObserver = contentObservers.put(id, downloadObserver);
        if (previousObserver != null) {
            context.getContentResolver().unregisterContentObserver(previousObserver);
        }
        context.getContentResolver().registerContentObserver(ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id),
                true, downloadObserver);
    }

    /**
     * When several downloads share the resource id, the last row is used; the cursor is closed on
     * both paths, by cursorToInfo or directly.
     */
    public DownloadingInfo findByResId(int resId) {
        Cursor cursor = context.getContentResolver().query(
                Downloads.Impl.CONTENT_URI, PROJECTION,
                "extra_one=?", new String[]{String.valueOf(resId)}, null);

        DownloadingInfo downloadingInfo = null;
        if (cursor.moveToLast()) {
            downloadingInfo = cursorToInfo(cursor);
        } else {
            cursor.close();
        }
        return downloadingInfo;
    }

    /**
     * Returns the row id, after registering the callback, only when a matching row exists and its
     * status is not completed; otherwise returns -1, for example when there is no row or the
     * download has finished.
     */
    public long observeRunningTask(int resId, DownloadingCallback callback) {
        DownloadingInfo downloadingInfo = findByResId(resId);
        if (downloadingInfo != null && !Downloads.Impl.isStatusCompleted(downloadingInfo.getStatus())) {
            TwsLogUtils.logWarning(TAG, "download task is running, dbId[" + downloadingInfo.getDbId() + "]");
            registerObserver(downloadingInfo.getDbId(), callback);
            return downloadingInfo.getDbId();
        }
        return -1;
    }
}
