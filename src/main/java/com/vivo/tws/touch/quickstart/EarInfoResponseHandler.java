/*
 * Parses a JSON ear-info response into SimpleEarInfo, builds the common parameter map from it with
 * EarUtils.buildCommonParams and passes the map to the callback. When parsing throws, the error is
 * logged and null goes to buildCommonParams, so the callback still runs for that response. Mode
 * only picks the log tag: 0 uses one tag and any other value uses another.
 */
package com.vivo.tws.touch.quickstart;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import app.earbud3.EarUtils;

import logutil.TwsLogUtils;

import java.util.HashMap;

import callback.MapCallback;

import vipc.helper.ResponseCallback2;

public final class EarInfoResponseHandler
        implements ResponseCallback2 {
    /**
     * Fixed at construction; only 0 is tested, and every other value takes the default branch.
     */
    public final int mode;
    public final MapCallback callback;

    public EarInfoResponseHandler(MapCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        switch (mode) {
            case 0: {
                SimpleEarInfo simpleEarInfo = null;
                try {
                    simpleEarInfo = new Gson().fromJson(response, SimpleEarInfo.class);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("QuickStartListAdapter", "getSimpleEarInfo, parse SimpleEarInfo failed", e);
                }

                HashMap<String, String> map = EarUtils.buildCommonParams(simpleEarInfo);

                callback.invoke(map);
                break;
            }

            default: {
                SimpleEarInfo simpleEarInfo = null;
                try {
                    simpleEarInfo = new Gson().fromJson(response, SimpleEarInfo.class);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("TwsQuickStartViewModel", "getSimpleEarInfo, parse SimpleEarInfo failed", e);
                }

                HashMap<String, String> map = EarUtils.buildCommonParams(simpleEarInfo);

                callback.invoke(map);
            }
        }
    }
}
