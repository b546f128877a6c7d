package util;

import com.vivo.tws.bean.SimpleEarInfo;

import java.util.HashMap;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;

/**
 * Event parameters built from the earbuds' info (versions, addresses, serial) and reports that
 * carry them.
 */
public final class EarInfoUtils {
    private EarInfoUtils() {
    }

    /** The common ear info parameters of an event; empty for a null info. */
    public static HashMap<String, Object> buildParams(SimpleEarInfo info) {
        return new HashMap<String, Object>(EarUtils.buildCommonParams(info));
    }

    /**
     * Reports eventId with the ear info parameters, the caller's data and the tag that tells the
     * reporting paths apart.
     */
    public static void reportEarInfo(SimpleEarInfo info, String eventId, String data, String tag) {
        HashMap<String, String> params = EarUtils.buildCommonParams(info);
        params.put("data", data);
        params.put("tag", tag);
        DeviceHelper.reportEventImmediate(eventId, params);
    }
}
