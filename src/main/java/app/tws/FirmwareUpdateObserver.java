/*
 * Reacts to the result of a firmware update check by starting a firmware download when the
 * response describes a usable package. The result's bundle carries a code, a tag and the raw
 * response, and only code 0 is parsed. Missing update info, a nonzero retcode or an invalid zip
 * each log and stop. A passing check stores the current time under key_firmware_timestamp in the
 * shared DataHolder map before the final DownloadTask check, and the download then goes to
 * DownloadServiceHelper.
 */
package app.tws;

import android.content.Context;
import android.os.BaseBundle;

import androidx.lifecycle.Observer;

import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.download.DownloadParam;

import java.util.HashMap;

import app.ota.download.DownloadTask;
import logutil.TwsLogUtils;
import app.update.CheckUpdateTask;

public final class FirmwareUpdateObserver implements Observer {
    public final DataHolder watchManager;
    public final Context context;

    public FirmwareUpdateObserver(DataHolder dataHolder, Context context) {
        this.watchManager = dataHolder;
        this.context = context;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ResultHolder resultHolder = (ResultHolder) obj;
        BaseBundle baseBundle = resultHolder.bundle;
        // A missing code reads as -1 and falls through to the failure log at the end.
        if (baseBundle.getInt("code", -1) == 0) {
            String cleanJson = CheckUpdateTask.cleanJson(baseBundle.getString("response"));
            TwsLogUtils.logDebug("AutoCheckComponent", baseBundle.getString("tag") + "||CheckUpdateRunnable success, response: " + cleanJson);
            UpdateInfo updateInfo = CheckUpdateTask.parseUpdateInfo(cleanJson);
            if (updateInfo == null) {
                TwsLogUtils.logWarning("AutoCheckComponent", "no update info");
                return;
            }
            if (updateInfo.getRetcode().intValue() != 0) {
                TwsLogUtils.logWarning("AutoCheckComponent", "retcode = " + updateInfo.getRetcode());
                return;
            }
            if (!CheckUpdateTask.isValidZip(updateInfo)) {
                TwsLogUtils.logWarning("AutoCheckComponent", "update info is Invalid");
                return;
            }
            ((HashMap) this.watchManager.primary).put("key_firmware_timestamp", System.currentTimeMillis());
            if (!DownloadTask.isValidUpdateInfo(updateInfo)) {
                return;
            }
            String url = updateInfo.getData().getZip().getUrl();
            updateInfo.getData().getZip().getMd5();
            String[] split = url.split("/");
            // The file name is the text after the last slash. For a URL ending in "/fw/pkg.zip",
            // it is "pkg.zip".
            String str = split[split.length - 1];
            Context context = this.context;
            String absolutePath = context.getFilesDir().getAbsolutePath();
            // The response's redirect prefix is joined directly onto the zip URL, with no
            // separator added.
            String str2 = updateInfo.getRedirect() + url;
            updateInfo.getData().getVercode().getClass();
            TwsLogUtils.logDebug("AutoCheckComponent", "Download URL = " + str2 + ", fileStorePath:" + absolutePath + ", " + context.getFilesDir());
            DownloadServiceHelper.startDownloadFirmware(context, new DownloadParam(str2, 2, str, "", "tag_download_firmware"));
            return;
        }
        TwsLogUtils.logDebug("AutoCheckComponent", baseBundle.getString("tag") + "||CheckUpdateRunnable failed, code: " + baseBundle.getInt("code", -1));
    }
}
