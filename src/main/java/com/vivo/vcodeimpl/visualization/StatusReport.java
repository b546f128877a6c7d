/*
 * Reports a status and reason tied to one rid. The constructor stores them through the inherited
 * setters, and getPostData sends one PostEvent with that rid plus the common fields.
 */
package com.vivo.vcodeimpl.visualization;

import android.text.TextUtils;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.PostEventDataDto.PostEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class StatusReport extends VisualizationReportBase {
    private final String rid;

    public StatusReport(String rid, int status, String reason) {
        this.rid = rid;
        // Stored on the base class so that applyCommonFields writes them; status 2, for example,
        // is sent as "2".
        setStatus(status);
        setReason(reason);
    }

    @Override
    public byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload status " + rid);

        PostEventDataDto postEventDataDto = new PostEventDataDto();

        ArrayList<PostEvent> list = new ArrayList<>();
        PostEvent data = new PostEvent();
        data.setRid(rid);
        applyCommonFields(data);
        list.add(data);
        postEventDataDto.setEvents(list);

        String result = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload status list: " + result);

        // Null is returned when serialization yields an empty string.
        if (!TextUtils.isEmpty(result)) {
            return result.getBytes("UTF-8");
        }
        return null;
    }
}
