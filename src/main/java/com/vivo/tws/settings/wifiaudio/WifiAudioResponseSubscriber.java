/*
 * Passes every response delivered to this subscriber to the use case's handleResponse. Both mode
 * branches make the same call.
 */
package com.vivo.tws.settings.wifiaudio;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

public final class WifiAudioResponseSubscriber extends Subscriber {
    public final int mode;
    /**
     * The use case whose handleResponse receives the responses.
     */
    public final WlanAudioUsecase usecase;

    public WifiAudioResponseSubscriber(WlanAudioUsecase usecase, int mode) {
        this.mode = mode;
        this.usecase = usecase;
    }

    @Override
    public final void onResponse(Response response) {
        switch (this.mode) {
            case 0:
                this.usecase.handleResponse(response);
                return;
            default:
                this.usecase.handleResponse(response);
                return;
        }
    }
}
