/*
 * Forwards VIPC subscription responses to QuabeTraPresenter.handleResponse, logging each response
 * first and passing on only successful ones. The type field selects the log text: 0 for the
 * settings subscription, and anything else, such as 1 for the information subscription, takes the
 * default branch. Both branches otherwise act the same.
 */
package app.quabetra;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

/**
 * 订阅
 */
public final class QuabeTraSubscriber extends Subscriber {
    public final int type;

    public final QuabeTraPresenter presenter;

    public QuabeTraSubscriber(QuabeTraPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(Response response) {
        switch (this.type) {
            default:
                TwsLogUtils.logDebug(QuabeTraPresenter.TAG, "onResponse" + response.toString());
                if (response.isSuccess()) {
                    QuabeTraPresenter.handleResponse(this.presenter, response);
                    break;
                }
                break;
            case 0:
                TwsLogUtils.logDebug(QuabeTraPresenter.TAG, "InformationFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess())
                    QuabeTraPresenter.handleResponse(this.presenter, response);
                break;
        }
    }
}
