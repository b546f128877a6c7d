/*
 * Data-bus subscriber bound to one UpgradeRepository. Successful responses are forwarded to
 * UpgradeRepository.handleResponse, and unsuccessful ones are dropped; both branches of the mode
 * switch act alike.
 */
package app.upgrade.repository;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

public final class ResponseSubscriber extends Subscriber {
    public final UpgradeRepository repository;
    /**
     * Chosen by the creator at construction; onResponse branches on it.
     */
    public final int mode;

    public ResponseSubscriber(UpgradeRepository repository, int mode) {
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public final void onResponse(Response response) {
        switch (this.mode) {
            case 0:
                if (response.isSuccess()) {
                    UpgradeRepository.handleResponse(this.repository, response);
                }
                return;
            default:
                if (response.isSuccess()) {
                    UpgradeRepository.handleResponse(this.repository, response);
                }
                return;
        }
    }
}
