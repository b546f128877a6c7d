/*
 * Turns one DataEvent into the UTF-8 JSON body of a visualization upload. The constructor copies
 * the event's params into the inherited params map. getPostData then builds a PostEventDataDto
 * from two parts: module data filled by DeviceInfoUtil, and a single PostEvent made from the event
 * plus the status, reason and pk set by applyCommonFields. It serializes that DTO.
 */
package com.vivo.vcodeimpl.visualization;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class DataEventReport extends VisualizationReportBase {
    private final DataEvent dataEvent;

    public DataEventReport(DataEvent dataEvent) {
        this.dataEvent = dataEvent;
        Map<String, String> params = dataEvent.getParams();
        // A null or empty map leaves params empty, so the params sent later are serialized from an
        // empty map and nothing fails on null.
        if (params != null && !params.isEmpty()) {
            this.params.putAll(params);
        }
    }

    @Override
    public byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload data " + dataEvent.getModuleId());

        PostEventDataDto postEventDataDto = new PostEventDataDto();
        DeviceInfoUtil.fillDto(postEventDataDto, dataEvent.getModuleId(), DeviceInfoUtil.getModuleKey(dataEvent.getModuleId()));

        ArrayList<PostEventDataDto.PostEvent> list = new ArrayList<>();
        PostEventDataDto.PostEvent data = new PostEventDataDto.PostEvent();
        data.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        data.setEventId(dataEvent.getEventId());
        data.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        data.setType(DeviceInfoUtil.getEventType(dataEvent.getEventId()));
        data.setParams(MapUtil.toJson(params));
        data.setTo(String.valueOf(dataEvent.getStartTime()));
        data.setRid(dataEvent.getRid());
        // Status, reason and pk are read when this call runs, so setStatus or setReason calls made
        // after construction still reach the event.
        applyCommonFields(data);
        list.add(data);
        postEventDataDto.setEvents(list);

        String result = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload data list: " + result);

        // An empty serialization yields null, not an empty array; UTF-8 is always supported, so
        // the declared exception is not expected.
        if (!TextUtils.isEmpty(result)) {
            return result.getBytes("UTF-8");
        }
        return null;
    }
}
