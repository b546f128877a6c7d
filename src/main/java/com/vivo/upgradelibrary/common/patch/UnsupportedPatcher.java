/*
 * Returns -99 for every download; this is the fallback engine for unregistered patch keys.
 */
package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.DownloadInfo2;

/**
 * 未支持的差分引擎
 *
 */
public final class UnsupportedPatcher extends BasePatcher {
    @Override
    public final int applyPatch(DownloadInfo2 downloadInfo2) {
        return -99;
    }

}
