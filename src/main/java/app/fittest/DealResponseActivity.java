package app.fittest;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

/**
 * Subscriber of the fit test screen's information (kind 0) and settings (kind 1) notifications;
 * both hand the response to FitTestRepository.handleResponse, kind only chooses the log text.
 */
public final class DealResponseActivity extends Subscriber {
    public final FitTestRepository repository;
    public final int kind;

    public DealResponseActivity(FitTestRepository repository, int kind) {
        super();
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public final void onResponse(Response response) {
        TwsLogUtils.logDebug("FitTestRepository", (kind == 0 ? "InformationFeature" : "SettingsFeature") + " onResponse" + response);
        FitTestRepository.handleResponse(repository, response);
    }
}
