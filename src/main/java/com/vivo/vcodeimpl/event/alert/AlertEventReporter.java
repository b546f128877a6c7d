/*
 * Turns a quality alert into a single tracker event for the given module, timestamped with the
 * current time, and then starts fusing for that module. A null alert is ignored, so no event is
 * sent and no fusing starts.
 */
package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;

import java.util.Map;

public class AlertEventReporter implements AlertCallback {

    public AlertEventReporter() {
    }

    private void reportAlert(QualityInfo qualityInfo, String module) {
        String eventId = CommonEventUtil.getAlertEventId(module);
        long time = System.currentTimeMillis();
        // Alert fields are flattened into the string map that the event carries.
        Map<String, String> events = JsonUtil.quality2map(qualityInfo);

        SingleEvent singleEvent = new SingleEvent(module, eventId, time, 0L, events);
        TrackerImpl.getInstance().onSingleEvent(singleEvent);
    }

    @Override
    public void onAlert(QualityInfo qualityInfo, String module) {
        if (qualityInfo == null) {
            return;
        }

        // 上报错误
        reportAlert(qualityInfo, module);

        // 开启熔断
        FuseManager.getInstance().startFusing(module);
    }
}
