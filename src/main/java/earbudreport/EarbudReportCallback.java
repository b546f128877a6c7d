package earbudreport;

import android.text.TextUtils;

import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager;
import com.android.vivo.tws.weldezo.earphonelog.UploadResultCallback;

import logutil.TwsLogUtils;

/**
 * Gets the log code requested for a report the earbuds asked for, and starts the export of the
 * earbud log under it. Without a code nothing is exported.
 */
public final class EarbudReportCallback implements UploadResultCallback {

    @Override
    public void onUploadResult(String logCode, boolean canAutoSend) {
        if (TextUtils.isEmpty(logCode)) {
            TwsLogUtils.logError("EarphoneLogManager", "earbud report: no log code");
            return;
        }
        LogUploadManager.getInstance().exportEarphoneLog(logCode, canAutoSend);
    }
}
