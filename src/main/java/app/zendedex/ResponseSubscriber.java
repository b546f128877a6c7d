/*
 * Passes successful vipc data-bus responses to ZendeDexPresenter.handleVipcResponse for the
 * presenter it was built with. Failed responses are only logged.
 */
package app.zendedex;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public final class ResponseSubscriber extends Subscriber {
    /**
     * The only difference between kinds is the log prefix: 0 marks the information-feature schema,
     * and any other value takes the default branch.
     */
    public final int kind;
    public final ZendeDexPresenter presenter;

    public ResponseSubscriber(ZendeDexPresenter zendeDexPresenter, int kind) {
        this.kind = kind;
        this.presenter = zendeDexPresenter;
    }

    @Override // com.vivo.vipc.databus.interfaces.Subscriber
    public final void onResponse(Response response) {
        switch (this.kind) {
            case 0:
                TwsLogUtils.logDebug("ZendeDexPresenter", "InformationFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess()) {
                    ZendeDexPresenter.handleVipcResponse(this.presenter, response);
                }
                break;
            default:
                TwsLogUtils.logDebug("ZendeDexPresenter", "onResponse" + response.toString());
                if (response.isSuccess()) {
                    ZendeDexPresenter.handleVipcResponse(this.presenter, response);
                }
                break;
        }
    }
}
