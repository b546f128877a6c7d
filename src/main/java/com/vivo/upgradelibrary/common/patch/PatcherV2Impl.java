/*
 * Applies a patch with the v2 engine, passing along channel information read from the patch file
 * when that information is valid. downloadInfo2.url is used as a local file path here.
 */
package com.vivo.upgradelibrary.common.patch;

import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.patcher.v2.PatcherV2;
import com.vivo.patcher.v2.UnsupportedChannelException;
import com.vivo.upgradelibrary.common.bean.DownloadInfo2;

import java.io.File;

/**
 * v2版本差分引擎
 *
 */
public final class PatcherV2Impl extends BasePatcher {
    @Override
    public final int applyPatch(DownloadInfo2 downloadInfo2) {
        //1.读取渠道信息
        ChannalInfo channalInfo = ChannelReaderUtil.readChannel(new File(downloadInfo2.url), "");
        //2.合成
        int result;
        // A missing or invalid channel falls through to the plain patch call without channel data.
        if ((channalInfo != null) && channalInfo.isRight()) {
            try {
                result = PatcherV2
                    .patch(downloadInfo2.url, downloadInfo2.savePath, downloadInfo2.md5,
                        channalInfo);
            } catch (UnsupportedChannelException unsupportedChannelException) {
                unsupportedChannelException.printStackTrace();
                // -99 is the same code UnsupportedPatcher returns.
                result = -99;
            }
        } else {
            result = PatcherV2.patch(downloadInfo2.url, downloadInfo2.savePath, downloadInfo2.md5);
        }
        return result;
    }
}
