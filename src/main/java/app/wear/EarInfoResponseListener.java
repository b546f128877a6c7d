/*
 * Receives a string response on behalf of WearDetectionPresenter and routes it by type. Type 0
 * posts the text to the presenter's main-looper handler inside a DispatchRunnable tagged 18. Every
 * other type parses the text as SimpleEarInfo JSON and stores the result on the presenter. The
 * presenter's onCreate creates one listener of each type.
 */
package app.wear;

import android.os.Handler;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import app.tasks.DispatchRunnable;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

public final class EarInfoResponseListener implements ResponseCallback2 {
    public final int type;
    public final WearDetectionPresenter presenter;

    public EarInfoResponseListener(WearDetectionPresenter presenter, int i) {
        this.type = i;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(String str) {
        switch (type) {
            case 0: {
                WearDetectionPresenter wearDetectionPresenter = this.presenter;
                Handler handler = wearDetectionPresenter.handler;
                // The handler is null after the presenter's onDestroy, so replies that arrive late
                // are dropped instead of posted.
                if (handler != null) {
                    handler.post(new DispatchRunnable(wearDetectionPresenter, 18, str));
                }
                break;
            }
            default: {
                WearDetectionPresenter wearDetectionPresenter = this.presenter;
                try {
                    SimpleEarInfo simpleEarInfo = new Gson().fromJson(str, SimpleEarInfo.class);
                    // A null parse, which Gson returns for empty input, keeps the previous
                    // earInfo. Malformed JSON throws and is only logged.
                    if (simpleEarInfo != null) {
                        wearDetectionPresenter.earInfo = simpleEarInfo;
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("WearDetectionPresenter", "parse SimpleEarInfo failed", e);
                }
                break;
            }
        }
    }
}
