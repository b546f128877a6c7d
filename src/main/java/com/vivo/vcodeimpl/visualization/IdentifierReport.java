/*
 * Builds an upload body that carries only the device identifier JSON and the mid given at
 * construction, with no event list.
 */
package com.vivo.vcodeimpl.visualization;

import android.text.TextUtils;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;

public class IdentifierReport extends VisualizationReportBase {
    private final String mid;

    public IdentifierReport(String mid) {
        this.mid = mid;
    }

    @Override
    public byte[] getPostData() throws UnsupportedEncodingException {
        PostEventDataDto postEventDataDto = new PostEventDataDto();

        String identifierJson = DeviceInfoUtil.getIds();
        // Without identifiers there is nothing to report, so null is returned before any JSON is
        // built.
        if (TextUtils.isEmpty(identifierJson)) {
            return null;
        }
        postEventDataDto.setIds(identifierJson);
        postEventDataDto.setMid(mid);

        final String result = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload identifierJson list: " + result);

        // Returns the JSON as UTF-8 bytes, or null if serialization produced an empty string.
        if (!TextUtils.isEmpty(result)) {
            return result.getBytes("UTF-8");
        }
        return null;
    }
}
