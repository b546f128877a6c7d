/*
 * Records a consent action when run, by inserting one row into a content provider. The row carries
 * the package name, a version string chosen by the action code, the action as type, the default
 * time zone's name and the flag as agree, plus a timestamp only when the flag is 1. If the insert
 * returns null, it is tried once more without the state column. Any exception is logged, not
 * thrown.
 */
package app.text2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.icu.util.TimeZone;
import android.net.Uri;

import androidx.preference.LogJoiner;

import logutil.TwsLogUtils;

public final class ConsentReportTask implements Runnable {
    public final Context context;
    public final int lastAction;
    public final int flag;

    public ConsentReportTask(Context context, int lastAction, int flag) {
        this.context = context;
        this.lastAction = lastAction;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Uri uri = Uri.parse("content://com.vivo.abe.user.conset.record.provider");
        ContentValues contentValues = new ContentValues();
        Context context = this.context;
        contentValues.put("package_name", context.getPackageName());
        int i = this.lastAction;
        // Only action 19504 takes the first version string. Every other action takes the second.
        if (i == 19504) {
            contentValues.put("version", "20240810");
        } else {
            contentValues.put("version", "20241230");
        }
        if (this.flag == 1) {
            contentValues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        }
        contentValues.put("type", Integer.valueOf(i));
        // Asks for the zone's short standard-time name, even while daylight time is in effect.
        String displayName = TimeZone.getDefault().getDisplayName(false, 0);
        LogJoiner.l("getCurrentTimeZone, strTz = ", displayName, "PrivacyVivoUtils");
        contentValues.put("timezone", displayName);
        int i2 = this.flag;
        contentValues.put("agree", Integer.valueOf(i2));
        contentValues.put("state", 1);
        try {
            Uri insert = context.getContentResolver().insert(uri, contentValues);
            TwsLogUtils.logInfo("PrivacyVivoUtils", "reportToABE, insert new value: " + insert);
            // On a null result the row is inserted again without state. That second result is only
            // logged.
            if (insert == null) {
                contentValues.remove("state");
                contentValues.remove("openid");
                ContentResolver contentResolver = context.getContentResolver();
                TwsLogUtils.logInfo("PrivacyVivoUtils", "reportToABE, insert old value: " + contentResolver.insert(uri, contentValues));
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("PrivacyVivoUtils", "reportToABE exception", e);
        }
    }
}
