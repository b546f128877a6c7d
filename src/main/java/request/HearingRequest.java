package request;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;

import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Answer of a request whose result the sender only logs. type names the request: 6 the
 * top-activity count, 29 the hearing-protection switch. As an ear-info reporter it reports a click on
 * the temperature page: 11 to 14 the health authorization in state 2, 1, 4 and 3, the other types
 * (9 and 15 to 17 the day, week, month and year tabs, 10 the average card, 18 the high card, 19 the
 * low card, 20 the about link) a card click under the type's number.
 */
public final class HearingRequest implements ResponseCallback2, EarInfoReporter {
    public final int type;

    public HearingRequest(int type) {
        this.type = type;
    }

    @Override
    public void onResponse(String str) {
        switch (type) {
            case 6:
                TwsLogUtils.logDebug("TwsApplication", "tws_activity_top_count response: " + str);
                break;
            case 29:
                TwsLogUtils.logDebug("HearingModel", "get_hearing_protection_switch response: " + str);
                break;
            default:
                TwsLogUtils.logDebug("HearingRequest", "response type " + type + ": " + str);
                break;
        }
    }

    @Override
    public void reportInfo(SimpleEarInfo earInfo) {
        switch (type) {
            case 11:
                EarUtils.reportTemperatureHealthAuth(earInfo, "2");
                break;
            case 12:
                EarUtils.reportTemperatureHealthAuth(earInfo, "1");
                break;
            case 13:
                EarUtils.reportTemperatureHealthAuth(earInfo, "4");
                break;
            case 14:
                EarUtils.reportTemperatureHealthAuth(earInfo, "3");
                break;
            default:
                EarUtils.reportTemperatureCardClick(earInfo, String.valueOf(type));
                break;
        }
    }
}
