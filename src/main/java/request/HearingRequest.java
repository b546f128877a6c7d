package request;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Answer of a request whose result the sender only logs. type names the request: 6 the
 * top-activity count, 29 the hearing-protection switch.
 */
public final class HearingRequest implements ResponseCallback2 {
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
}
