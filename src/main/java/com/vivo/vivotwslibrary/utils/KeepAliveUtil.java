/*
 * Sends a keep-alive start or stop command for this app's package by updating row id 1 of a
 * content provider. Both methods build the same values except the userKill code, 2 to start and 3
 * to stop. Each acquires an unstable provider client, runs the update and releases the client in
 * finally. They return true only when the update result is not -1; a null context, a missing
 * provider or a RemoteException gives false.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

/**
 * 拉活、防止被一键清除工具类
 */
public class KeepAliveUtil {
    private static final String TAG = "KeepAliveUtil";
    private static final Uri CONTROL_COMMAND_URI = Uri.parse("content://com.vivo.abe.commod.provider/controlcommond");

    public static boolean startKeepAlive(@NonNull Context context) {
        if (context == null) {
            VOSManager.d(TAG, "startKeepAlive ==> context == null");
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("userKill", 2);
            contentValues.put("pkg", context.getPackageName());
            // An unstable client means a crash of the provider process does not take this process
            // down. A null client means the provider is not present, and the method falls through
            // to false.
            ContentProviderClient contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(CONTROL_COMMAND_URI);
            if (contentProviderClient != null) {
                try {
                    // update returns the number of rows changed. Only -1 is treated as failure, so
                    // an update that changes 0 rows still yields true.
                    long rowId = contentProviderClient.update(CONTROL_COMMAND_URI, contentValues, "id = ? ",
                            new String[]{String.valueOf(1)});
                    VOSManager.d(TAG, "startKeepAlive ==> rowId=" + rowId);
                    return rowId != -1;
                } finally {
                    contentProviderClient.release();
                }
            }
        } catch (RemoteException e) {
            VOSManager.e(TAG, "startKeepAlive ==> ", e);
        }
        return false;
    }

    /**
     * Same steps as startKeepAlive, but writes userKill 3 instead of 2.
     */
    public static boolean stopKeepAlive(@NonNull Context context) {
        if (context == null) {
            VOSManager.d(TAG, "stopKeepAlive ==> context == null");
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("userKill", 3);
            contentValues.put("pkg", context.getPackageName());
            ContentProviderClient contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(CONTROL_COMMAND_URI);
            if (contentProviderClient != null) {
                try {
                    long rowId = contentProviderClient.update(CONTROL_COMMAND_URI, contentValues, "id = ? ",
                            new String[]{String.valueOf(1)});
                    VOSManager.d(TAG, "startKeepAlive ==> rowId=" + rowId);
                    return rowId != -1;
                } finally {
                    contentProviderClient.release();
                }
            }
        } catch (RemoteException e) {
            VOSManager.e(TAG, "stopKeepAlive ==> ", e);
        }
        return false;
    }
}
