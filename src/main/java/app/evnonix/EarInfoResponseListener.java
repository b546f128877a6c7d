/*
 * Handles the string reply to the earbud status request. Mode 0 posts the raw string to the
 * presenter's main handler as DispatchRunnable code 23 and leaves parsing to that dispatch. Other
 * modes parse the string with Gson into a SimpleEarInfo and store it on the presenter on the
 * calling thread.
 */
package app.evnonix;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;
import app.tasks.DispatchRunnable;
import vipc.helper.ResponseCallback2;

public final class EarInfoResponseListener implements ResponseCallback2 {
    public final int mode;
    public final RalleLixPresenter presenter;

    public EarInfoResponseListener(final RalleLixPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(final String s) {
        RalleLixPresenter ralleLixPresenter;
        switch (this.mode) {
            case 0:
                ralleLixPresenter = this.presenter;
                ralleLixPresenter.mainHandler.post(new DispatchRunnable(ralleLixPresenter, 23, s));
                break;
            default:
                ralleLixPresenter = this.presenter;
                try {
                    // Malformed JSON throws, and the exception is caught and logged. A null or
                    // empty string makes Gson return null. In both cases the presenter keeps its
                    // previous earInfo.
                    SimpleEarInfo earInfo = (SimpleEarInfo) new Gson().fromJson(s, SimpleEarInfo.class);
                    if (earInfo != null) {
                        ralleLixPresenter.earInfo = earInfo;
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("RalleLixPresenter", "parse SimpleEarInfo failed", e);
                }
                break;
        }
    }
}
