/*
 * Downloads an update with no UI and forwards each outcome to downloadListener when one is set.
 * Success or an existing file gives code 0 with the path, a failure gives the state's subCode with
 * a null path, a cancel gives 9, and progress values go to onProgress. prepareUpgrade ignores
 * isForce and calls download(false), which starts the download without any network check and
 * reports event 11 when appUpdateInfo is set.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeConfig;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;

public class NoUiDownloadAndUpgrade extends BaseUpgrade {
    public NoUiDownloadAndUpgrade(UpgradeConfig upgradeConfig) {
        super(upgradeConfig);
    }

    @Override
    public void dealDownloadFileExist(String path) {
        // An existing file is reported exactly like a finished download, with code 0 and its path.
        if (downloadListener != null) {
            downloadListener.onApkDownload(0, path);
        }
    }

    @Override
    public void prepareDownload(float totalSize) {

    }

    public void download(boolean isForce) {
        startDownload(isForce, silentFlag);


        if (appUpdateInfo != null) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("download_url", appUpdateInfo.durl);
            extras.put("downloadFileSize", String.valueOf(appUpdateInfo.size));
            extras.put("patch_type", appUpdateInfo.getPatchVersion());
            ModuleBridgeHolder.config.getReporter().reportEventWithExtras(packageName, "11", String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), extras);
        }

    }

    @Override
    public void prepareUpgrade(boolean isForce) {
        download(false);
    }

    @Override
    public void onDownloadSuccess(String path) {
        if (downloadListener != null) {
            downloadListener.onApkDownload(0, path);
        }
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        if (downloadListener != null) {
            // state must be non-null here, because its subCode becomes the listener's result code.
            downloadListener.onApkDownload(state.subCode, null);
        }
    }

    @Override
    public void onProgressUpdate(float progress, boolean isSilent) {
        if (downloadListener != null) {
            downloadListener.onProgress(progress);
        }
    }

    @Override
    public void onDownloadCancel() {
        if (downloadListener != null) {
            downloadListener.onApkDownload(9, null);
        }
    }
}
