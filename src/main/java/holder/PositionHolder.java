package holder;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import java.util.HashMap;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reports how long a features page was open, once the earbud information of the device arrives.
 * Kind 2 is the web features page, kind 3 the native one; both send the time in milliseconds as
 * "duration" beside the common earbud parameters, on the features page's event.
 */
public final class PositionHolder implements ResponseCallback2 {
    private static final String TAG = "PositionHolder";
    private static final String FEATURES_EVENT = "A102|10181";

    public final int kind;
    public final long duration;

    public PositionHolder(int kind, long duration) {
        this.kind = kind;
        this.duration = duration;
    }

    @Override
    public final void onResponse(String response) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(response, SimpleEarInfo.class);
            if (earInfo == null) {
                TwsLogUtils.logError(TAG, "reportFeaturesDuration earInfo == null");
                return;
            }
            HashMap<String, String> params = EarUtils.buildCommonParams(earInfo);
            params.put("duration", String.valueOf(this.duration));
            DeviceHelper.reportSingleEvent(FEATURES_EVENT, params);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "parse SimpleEarInfo failed", e);
        }
    }
}
