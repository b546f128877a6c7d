/*
 * Applies a patch with the v4 engine, loading its library when support is not yet reported. It
 * implements Patcher directly instead of extending BasePatcher.
 */
package com.vivo.upgradelibrary.common.patch;

import com.vivo.appupgrade.wtup.WTUP;
import com.vivo.upgradelibrary.common.bean.DownloadInfo2;
import com.vivo.upgradelibrary.common.log.LogPrinter;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

/**
 * v4版本差分引擎
 *
 */
public final class WtupPatcher implements Patcher {
    @Override
    public final int applyPatch(DownloadInfo2 downloadInfo2) {
        if (!WTUP.support()) {
            // 初始化
            WTUP.initLib(ModuleBridgeHolder.config.getContext());
        }
        LogPrinter.log("PatchV4Impl", "WTUP patch is support:" + WTUP.support());
        if (WTUP.support()) {
            int retCode = WTUP.apkPatch(downloadInfo2.url, downloadInfo2.savePath,
                downloadInfo2.md5, downloadInfo2.threadCount);
            // Codes that the engine flags as errors are passed through unchanged, and every other
            // code is reported as 0.
            if (WTUP.isError(retCode)) {
                return retCode;
            }
            return 0;
        } else {
            // The library is still unsupported after loading, so this returns the same -99 as
            // UnsupportedPatcher.
            return -99;
        }
    }
}
