/*
 * Serializes one TraceEvent into a visualization upload body along the same path as
 * SingleEventReport. Params are copied in the constructor, then getPostData assembles one
 * PostEvent, the module data and any identifiers. It also sends the event's pierce params as JSON
 * in preParams, and sends no duration.
 */
package com.vivo.vcodeimpl.visualization;

import android.text.TextUtils;

import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.PostEventDataDto.PostEvent;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class TraceEventReport extends VisualizationReportBase {
    private final TraceEvent traceEvent;

    public TraceEventReport(TraceEvent traceEvent) {
        this.traceEvent = traceEvent;
        Map<String, String> params = traceEvent.getParams();
        // Null or empty params leave the inherited map empty.
        if (params != null && !params.isEmpty()) {
            this.params.putAll(params);
        }
    }

    @Override
    public byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload data " + traceEvent.getModuleId());

        PostEventDataDto postEventDataDto = new PostEventDataDto();
        DeviceInfoUtil.fillDto(postEventDataDto, traceEvent.getModuleId(), DeviceInfoUtil.getModuleKey(traceEvent.getModuleId()));

        ArrayList<PostEvent> list = new ArrayList<>();
        PostEvent data = new PostEvent();
        data.setEventId(traceEvent.getEventId());
        data.setType(DeviceInfoUtil.getEventType(traceEvent.getEventId()));
        data.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        data.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        data.setParams(MapUtil.toJson(params));
        // Pierce params are serialized apart from params, so both maps travel in the same event
        // under different fields.
        data.setPreParams(MapUtil.toJson(traceEvent.getPierceParams()));
        data.setTo(String.valueOf(traceEvent.getStartTime()));
        data.setRid(traceEvent.getRid());
        // Here applyCommonFields runs before fillEventFields, the reverse of SingleEventReport's
        // order, so fillEventFields writes to the event last.
        applyCommonFields(data);
        DeviceInfoUtil.fillEventFields(data, traceEvent.getModuleId(), traceEvent.getEventId());
        list.add(data);

        String identifierJson = DeviceInfoUtil.getIds();
        // An empty identifier string leaves ids unset; the event is still sent.
        if (!TextUtils.isEmpty(identifierJson)) {
            postEventDataDto.setIds(identifierJson);
        }
        postEventDataDto.setEvents(list);

        String result = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload single list: " + result);

        // Returns the JSON as UTF-8 bytes, or null for an empty serialization.
        if (!TextUtils.isEmpty(result)) {
            return result.getBytes("UTF-8");
        }
        return null;
    }
}
