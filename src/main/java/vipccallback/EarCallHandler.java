package vipccallback;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.database.EarphoneRepository;

/**
 * Subscription of the transparency page: kind 0 for settings_feature, kind 1 for
 * information_feature. Both hand the response to the repository, which tells the settings and
 * status changes apart itself.
 */
public final class EarCallHandler extends Subscriber {
    public final EarphoneRepository repository;
    public final int kind;

    public EarCallHandler(EarphoneRepository repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public void onResponse(Response response) {
        EarphoneRepository.handleResponse(repository, response);
    }
}
