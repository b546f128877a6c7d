/*
 * Analytics reporter built from a type string and an action code. As a response callback, it
 * parses the result string into SimpleEarInfo with a new Gson and, by action, reports a
 * personalized item type (1), a temperature notification click (2) or a hearing notification click
 * (any other action), each using noiseType as the type. Parse failures are logged and dropped. As
 * an EarInfoReporter, it sends a noise-control event carrying the same string.
 */
package app.home.presenter;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.temperature.TemDetailActivity;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;

import java.util.HashMap;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

public final class NotificationClickReporter implements EarInfoReporter, ResponseCallback2 {
    /**
     * Only onResponse branches on action; reportInfo ignores it.
     */
    public final int action;
    public final String noiseType;

    public NotificationClickReporter(String noiseType, int action) {
        this.action = action;
        this.noiseType = noiseType;
    }

    @Override
    public void onResponse(String result) {
        final String str = this.noiseType;
        switch (this.action) {
            case 1:
                try {
                    final SimpleEarInfo earInfo = new Gson().fromJson(result, SimpleEarInfo.class);
                    // A null parse result is skipped without logging, whereas the default branch
                    // logs that case.
                    if (earInfo != null) {
                        EarUtils.reportPersonalizedItemType(earInfo, str);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("QuabeTraVcodeUtil", "parse SimpleEarInfo failed", e);
                }
                return;
            case 2:
                int i = TemDetailActivity.INDEX_DEFAULT;
                try {
                    final SimpleEarInfo earInfo2 = new Gson().fromJson(result, SimpleEarInfo.class);
                    if (earInfo2 != null) {
                        TwsLogUtils.logDebug("VCodeHelper", "reportTemperatureNotificationClick: " + str);
                        final HashMap commonParams = EarUtils.buildCommonParams(earInfo2);
                        // Putting "type" replaces any type key that buildCommonParams may already
                        // have set.
                        commonParams.put("type", str);
                        DeviceHelper.reportEventImmediate("A102|10151", commonParams);
                    }
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("TemDetailActivity", "parse SimpleEarInfo failed", e2);
                }
                return;
            default:
                try {
                    final SimpleEarInfo earInfo3 = new Gson().fromJson(result, SimpleEarInfo.class);
                    if (earInfo3 == null) {
                        TwsLogUtils.logDebug("HearingModel", "reportClickNotification EarInfo is null, not report.");
                    } else {
                        final HashMap commonParams2 = EarUtils.buildCommonParams(earInfo3);
                        commonParams2.put("type", str);
                        DeviceHelper.reportEventImmediate("A102|10193", commonParams2);
                    }
                } catch (Exception e3) {
                    TwsLogUtils.logErrorWithThrowable("HearingModel", "reportClickNotification parse SimpleEarInfo failed", e3);
                }
        }
    }

    @Override
    public void reportInfo(SimpleEarInfo simpleEarInfo) {
        final String str = this.noiseType;
        TwsLogUtils.logDebug("VCodeHelper", "report noise control: " + str);
        HashMap commonParams = EarUtils.buildCommonParams(simpleEarInfo);
        // As in onResponse, the caller's string overrides any type entry in the common params.
        commonParams.put("type", str);
        DeviceHelper.reportEventImmediate("A102|10070", commonParams);
    }
}
