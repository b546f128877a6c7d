/*
 * Applies a patch with the v3 engine, loading its library on first use. It returns -99 if the
 * library still reports no support after loading.
 */
package com.vivo.upgradelibrary.common.patch;

import com.github.sisong.sfpatcher;
import com.vivo.upgradelibrary.common.bean.DownloadInfo2;
import com.vivo.upgradelibrary.common.log.LogPrinter;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

/**
 * v3版本差分引擎
 *
 */
public final class SfPatcher extends BasePatcher {
    @Override
    public final int applyPatch(DownloadInfo2 downloadInfo2) {
        if (!sfpatcher.isSupportPatch()) {
            // The support check is repeated after loading, so a failed load leads to -99 instead
            // of a patch call.
            sfpatcher.initLib(ModuleBridgeHolder.config.getContext());
        }
        int result;
        LogPrinter.log("SFPatchImpl", "sf patch is support:" + sfpatcher.isSupportPatch());
        if (sfpatcher.isSupportPatch()) {
            result = sfpatcher
                .patch(downloadInfo2.url, downloadInfo2.savePath, downloadInfo2.md5,
                    false, downloadInfo2.threadCount, null);
        } else {
            result = -99;
        }
        return result;
    }
}
