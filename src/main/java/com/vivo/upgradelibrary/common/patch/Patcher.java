/*
 * Applies a downloaded patch and returns the engine's result code.
 */
package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.DownloadInfo2;

/**
 * 差量升级接口
 *
 */
public interface Patcher {
    int applyPatch(DownloadInfo2 downloadInfo2);
}
