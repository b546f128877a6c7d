/*
 * Receives data-bus responses for a config client and hands each successful one to that client's
 * readResponse; the kind value given at construction does not change the outcome, since both
 * branches act the same.
 */
package config.subscribe;

import com.vivo.config.TwsConfigClient;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

public final class ConfigSubscriber extends Subscriber {
    public final int kind;
    public final TwsConfigClient client;

    public ConfigSubscriber(TwsConfigClient client, int kind) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final void onResponse(Response response) {
        switch (this.kind) {
            default:
                // A null response is checked before isSuccess so nothing is dereferenced on null,
                // and failed responses are dropped without retry or logging.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                this.client.readResponse(response);
                return;
            case 0:
                if (response == null || !response.isSuccess()) {
                    return;
                }
                this.client.readResponse(response);
                return;
        }
    }
}
