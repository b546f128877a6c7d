/*
 * Helpers for the data bus: building content URIs, adding the calling user's ID to a URI through
 * reflective calls, argument and thread checks that log and then throw, and recovery from a
 * recorded database I/O error. checkIoError is the only caller of hasIoError and
 * removeIoErrorRecord. If a record file exists in the app's files directory, it deletes the
 * database file under a fixed directory and then deletes the record. maybeAddUserId and pkgName
 * both read the application context from BusConfig.
 */
package com.vivo.vipc.databus.utils;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

public class BusUtil {
    private static final String TAG = "BusUtil";

    public static Uri.Builder build(String schema, String packageName, String executor) {
        return Uri.parse("content://" + schema + '/' + executor + '/' + packageName).buildUpon();
    }

    /**
     * If the database file is already absent, it returns early and leaves the record in place. The
     * record is removed whenever delete() returns without throwing, even if it returned false.
     */
    public static void checkIoError(Context context) {
        if (!hasIoError(context)) {
            return;
        }
        String dbName = VipcDbConstants.getDatabaseName(context);
        File dbFile = new File("/data/bbkcore", dbName);
        if (!dbFile.exists()) {
            LogUtils.d(TAG, "dbFile " + dbName + " not exists");
            return;
        }
        try {
            boolean result = dbFile.delete();
            LogUtils.d(TAG, "delete dbFile success?" + result);
            removeIoErrorRecord(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "delete dbFile error" + e.getMessage());
        }
    }

    public static void checkNull(Object obj, String name) {
        if (obj != null) {
            return;
        }
        LogUtils.e(TAG, "checkNull--" + name);
        throw new NullPointerException(name);
    }

    /**
     * An empty string fails the same as null, and both raise NullPointerException rather than
     * IllegalArgumentException.
     */
    public static void checkString(String str, String name) {
        if (!TextUtils.isEmpty(str)) {
            return;
        }
        LogUtils.e(TAG, "checkString--" + name);
        throw new NullPointerException(name);
    }

    /**
     * Passes on any thread whose looper is not the main one, including threads with no looper; it
     * throws only on the main thread.
     */
    public static void checkThread(String errorMessage) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        LogUtils.d(TAG, "checkThread " + errorMessage);
        throw new IllegalStateException(errorMessage);
    }

    /**
     * Appends the 36-character UUID text directly, so "req" becomes "req" followed by the UUID
     * with no separator.
     */
    public static String getRandomStr(String str) {
        return str + UUID.randomUUID();
    }

    public static Uri getUriWithUserID(String schema, String packageName) {
        return maybeAddUserId(Uri.parse("content://" + schema + "/" + packageName));
    }

    private static boolean hasIoError(Context context) {
        File ioErrorRecord = new File(context.getFilesDir(), "vipc_io_error_record.txt");
        return ioErrorRecord.exists();
    }

    // Hidden framework APIs, reached through reflection
    public static Uri maybeAddUserId(Uri uri) {
        // Any failure returns the input URI unchanged, such as a missing method, a null
        // application context or a failed invoke.
        try {
            Method method = ContentProvider.class
                    .getMethod("maybeAddUserId", Uri.class, int.class);
            int callingUserId = (Integer) Context.class.getMethod("getUserId")
                    .invoke(BusConfig.getApplicationContext());
            // The receiver is null because the reflected method is static.
            return (Uri) method.invoke(null, uri, callingUserId);
        } catch (Exception e) {
            LogUtils.e(TAG, "maybeAddUserId" + e.getMessage());
            return uri;
        }
    }

    /**
     * Never returns null: it falls back to an empty string when the context is unavailable or the
     * call throws.
     */
    public static String pkgName() {
        String pkgName = null;
        try {
            pkgName = BusConfig.getApplicationContext().getPackageName();
        } catch (Exception e) {
            LogUtils.e(TAG, "pkgName() fail!", e);
        }
        return (pkgName == null ? "" : pkgName);
    }

    /**
     * A failed delete is only logged, so the record survives and the next checkIoError sees it
     * again.
     */
    private static void removeIoErrorRecord(Context context) {
        File ioErrorRecord = new File(context.getFilesDir(), "vipc_io_error_record.txt");
        if (ioErrorRecord.exists()) {
            try {
                boolean result = ioErrorRecord.delete();
                LogUtils.d(TAG, "delete io error record File success?" + result);
            } catch (Exception e) {
                LogUtils.d(TAG, "delete io error record File error " + e.getMessage());
            }
        }
    }
}
