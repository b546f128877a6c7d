/*
 * Produces an upload body whose single PostEvent holds only status, reason and pk, with no module
 * data or identifiers.
 */
package com.vivo.vcodeimpl.visualization;

import android.text.TextUtils;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * VisualizationReport that carries only the common status fields.
 * No rid/eventId is set.
 */
public class StatusOnlyReport extends VisualizationReportBase {

    @Override
    public byte[] getPostData() throws UnsupportedEncodingException {
        PostEventDataDto postEventDataDto = new PostEventDataDto();

        ArrayList<PostEventDataDto.PostEvent> list = new ArrayList<>();
        PostEventDataDto.PostEvent data = new PostEventDataDto.PostEvent();
        // No constructor sets them, so status stays 0 and reason null unless setStatus and
        // setReason run before getPostData; the event then carries status "0".
        applyCommonFields(data);
        list.add(data);
        postEventDataDto.setEvents(list);

        String result = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("EncryptReport", "upload status list: " + result);

        if (!TextUtils.isEmpty(result)) {
            return result.getBytes("UTF-8");
        }
        return null;
    }
}
