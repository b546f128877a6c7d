/*
 * Receives data bus responses for the model, logs each one, and passes only successful ones to
 * TwsCaltaVoModel.handleResponse; failed responses are dropped after logging.
 */
package app.caltavo.model;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public final class ResponseSubscriber extends Subscriber {
    public final int kind;
    public final TwsCaltaVoModel pairModel;

    public ResponseSubscriber(TwsCaltaVoModel pairModel, int kind) {
        this.kind = kind;
        this.pairModel = pairModel;
    }

    @Override // com.vivo.vipc.databus.interfaces.Subscriber
    public final void onResponse(Response response) {
        int kind = this.kind;
        TwsCaltaVoModel twsCaltaVoModel = this.pairModel;
        // Both kinds run identical code, so the kind value does not change behaviour.
        switch (kind) {
            case 0:
                TwsLogUtils.logDebug("TwsCaltaVoModel", "onResponse" + response.toString());
                if (response.isSuccess()) {
                    TwsCaltaVoModel.handleResponse(twsCaltaVoModel, response);
                    return;
                }
                return;
            default:
                TwsLogUtils.logDebug("TwsCaltaVoModel", "onResponse" + response.toString());
                if (response.isSuccess()) {
                    TwsCaltaVoModel.handleResponse(twsCaltaVoModel, response);
                    return;
                }
                return;
        }
    }
}
