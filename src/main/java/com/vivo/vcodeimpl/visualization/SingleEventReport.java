/*
 * Serializes one SingleEvent into a visualization upload body. The constructor copies the event's
 * params into the inherited map. getPostData builds a PostEventDataDto with module data from
 * DeviceInfoUtil and one PostEvent holding the event's id, duration, network subtype, main SIM,
 * type, params, start time and rid. When identifier JSON is available, it is attached too. Unlike
 * DataEventReport, it also sets duration, calls fillEventFields and attaches identifiers.
 */
package com.vivo.vcodeimpl.visualization;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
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

public class SingleEventReport extends VisualizationReportBase {
    private final SingleEvent singleEvent;

    public SingleEventReport(SingleEvent singleEvent) {
        this.singleEvent = singleEvent;
        Map<String, String> params = singleEvent.getParams();
        // Null or empty event params leave the map empty.
        if (params != null && !params.isEmpty()) {
            this.params.putAll(params);
        }
    }

    @Override
    public byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload single " + singleEvent.getModuleId());

        PostEventDataDto postEventDataDto = new PostEventDataDto();
        DeviceInfoUtil.fillDto(postEventDataDto, singleEvent.getModuleId(), DeviceInfoUtil.getModuleKey(singleEvent.getModuleId()));

        ArrayList<PostEvent> list = new ArrayList<>();
        PostEvent data = new PostEvent();
        data.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        data.setEventId(singleEvent.getEventId());
        data.setDuration(singleEvent.getDuration());
        data.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        data.setType(DeviceInfoUtil.getEventType(singleEvent.getEventId()));
        data.setParams(MapUtil.toJson(params));
        // Start time is sent as its decimal string, so 1234 becomes "1234".
        data.setTo(String.valueOf(singleEvent.getStartTime()));
        data.setRid(singleEvent.getRid());
        // Runs before applyCommonFields, so status, reason and pk are written after any per-event
        // fields set here.
        DeviceInfoUtil.fillEventFields(data, singleEvent.getModuleId(), singleEvent.getEventId());
        applyCommonFields(data);
        list.add(data);

        String identifierJson = DeviceInfoUtil.getIds();
        // Identifiers are optional here: an empty string leaves them unset, and the event is still
        // sent.
        if (!TextUtils.isEmpty(identifierJson)) {
            postEventDataDto.setIds(identifierJson);
        }
        postEventDataDto.setEvents(list);

        String result = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload single list: " + result);

        if (!TextUtils.isEmpty(result)) {
            return result.getBytes("UTF-8");
        }
        return null;
    }
}
