/*
 * Sends analytics reports about earbud info, with kind picking the report and value the number it
 * carries. As an EarInfoReporter it receives an already parsed SimpleEarInfo in reportInfo. As a
 * ResponseCallback2 it gets a JSON string in onResponse, parses it with Gson and reports; kinds 9
 * and 15 only log the raw response. EarbudInfoRequest, for one, creates instances with a fixed
 * kind.
 */
package app.theme.download;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

import java.util.HashMap;

public final class EarInfoCallback implements ResponseCallback2, EarInfoReporter {
    public final int kind;
    public final int value;

    /**
     * Parameters come as (value, kind), the reverse of field order. new EarInfoCallback(2, 0) has
     * value 2 and kind 0.
     */
    public EarInfoCallback(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void reportInfo(SimpleEarInfo info) {
        // Kinds 11 to 13 and every unlisted kind report a page item click that differs only in
        // item name, so any unknown kind is reported as "fall_detection_alert".
        switch (this.kind) {
            case 5:
                {
                // Builds the common parameter map from info and adds value as a string under
                // "type", sent with reportEventImmediate.
                final int value = this.value;
                TwsLogUtils.logDebug("VCodeHelper", "reportShowPridaVia: " + value);
                HashMap map = EarUtils.buildCommonParams(info);
                map.put("type", String.valueOf(value));
                DeviceHelper.reportEventImmediate("A102|10137", map);
                return;
                }
            case 6:
                EarUtils.reportEarStatus(info, 6, this.value);
                return;
            case 10:
                {
                final int value = this.value;
                TwsLogUtils.logDebug("VCodeHelper", "Third: reportWearDetect: " + value);
                // Same map building as kind 5, but value goes under "on_off" and the event goes
                // through reportTraceEvent instead.
                HashMap map = EarUtils.buildCommonParams(info);
                map.put("on_off", String.valueOf(value));
                DeviceHelper.reportTraceEvent("A102|1|5|10", map);
                return;
                }
            case 11:
                EarUtils.reportMoreEarphonePageItemClick(this.value, info, "wearing_switch");
                return;
            case 12:
                EarUtils.reportMoreEarphonePageItemClick(this.value, info, "noise_switch");
                return;
            case 13:
                EarUtils.reportMoreEarphonePageItemClick(this.value, info, "adaptive_ear_side");
                return;
            default:
                EarUtils.reportMoreEarphonePageItemClick(this.value, info, "fall_detection_alert");
                return;
        }
    }

    @Override
    public final void onResponse(String s) {
        int kind = this.kind;
        int value = this.value;
        // Kinds 0, 3, 4 and the default send the same personalized-item switch report with value
        // as the third argument. They differ only in the log tag used on a parse failure. Kinds 1
        // and 2 send their own events, with value under "page" or "btn_name".
        switch (kind) {
            case 0:
                // Any parse exception is logged and swallowed. A null parse result reports
                // nothing.
                try {
                    SimpleEarInfo info = new Gson().fromJson(s, SimpleEarInfo.class);
                    if (info != null) {
                        EarUtils.reportPersonalizedItemSwitch(info, "1", String.valueOf(value), "false");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("DownloadingUseCase", "parse SimpleEarInfo failed", e);
                }
                return;
            case 1:
                try {
                    SimpleEarInfo info = new Gson().fromJson(s, SimpleEarInfo.class);
                    if (info != null) {
                        TwsLogUtils.logDebug("VCodeHelper", "reportAppDalvaRiaEffectShow");
                        HashMap map = EarUtils.buildCommonParams(info);
                        map.put("page", String.valueOf(value));
                        DeviceHelper.reportEventImmediate("A102|10188", map);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("HumanBaseActivity", "parse SimpleEarInfo failed", e);
                }
                return;
            case 2:
                int defaultPosition = RenviLiaActivity.DEFAULT_POSITION;
                try {
                    SimpleEarInfo info = new Gson().fromJson(s, SimpleEarInfo.class);
                    if (info != null) {
                        TwsLogUtils.logDebug("VCodeHelper", "reportAppDalvaRiaEffectClick");
                        HashMap map = EarUtils.buildCommonParams(info);
                        map.put("btn_name", String.valueOf(value));
                        DeviceHelper.reportEventImmediate("A102|10187", map);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "parse SimpleEarInfo failed", e);
                }
                return;
            case 3:
                try {
                    SimpleEarInfo info = new Gson().fromJson(s, SimpleEarInfo.class);
                    if (info != null) {
                        EarUtils.reportPersonalizedItemSwitch(info, "1", String.valueOf(value), "false");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("PersonalizedThemeListViewModel", "parse SimpleEarInfo failed", e);
                }
                return;
            case 4:
                try {
                    SimpleEarInfo info = new Gson().fromJson(s, SimpleEarInfo.class);
                    if (info != null) {
                        EarUtils.reportPersonalizedItemSwitch(info, "1", String.valueOf(value), "false");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ThemeDetailViewModel", "parse SimpleEarInfo failed", e);
                }
                return;
            case 9:
                // Kinds 9 and 15 do not parse; they only log value together with the raw response.
                TwsLogUtils.logDebug("FindViewModel", "findPlayAudio " + value + " => onResponse:" + s);
                return;
            case 15:
                TwsLogUtils.logDebug("HearingModel", "setHearingNoticeSound: progress = " + value + ", result = " + s);
                return;
            // Every unlisted kind takes this path, including 16, which
            // EarbudInfoRequest.requestEarbudStatus uses.
            default:
                int noValue = PersonalizedThemeDetailsActivity.NO_VALUE;
                try {
                    SimpleEarInfo info = new Gson().fromJson(s, SimpleEarInfo.class);
                    if (info != null) {
                        EarUtils.reportPersonalizedItemSwitch(info, "1", String.valueOf(value), "false");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("PersonalizedThemeDetailsActivity", "parse SimpleEarInfo failed", e);
                }
                return;
        }
    }

}
