/*
 * Listens for databus responses for a FitTestRepository, logs each one, and passes successful ones
 * to FitTestRepository.handleResponse. A kind of 0 tags the log lines as the information listener
 * and any other kind as the setting listener. Apart from the log text, both branches behave the
 * same.
 */
package app.fittest;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public final class ResponseSubscriber extends Subscriber {
    public final int kind;
    public final FitTestRepository owner;

    public ResponseSubscriber(FitTestRepository owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResponse(Response response) {
        switch (kind) {
            case 0:
                // A null response is checked first so that isSuccess() is never called on null; it
                // is only logged.
                if (response == null) {
                    TwsLogUtils.logDebug("FitTestRepository", "mInformationListener, response is null");
                } else {
                    String str = "mInformationListener, response.isSuccess = " + response.isSuccess();
                    TwsLogUtils.logDebug("FitTestRepository", str);
                    // Failed responses are logged but never reach the repository.
                    if (response.isSuccess())
                        FitTestRepository.handleResponse(owner, response);
                }
                break;
            default:
                if (response == null) {
                    TwsLogUtils.logDebug("FitTestRepository", "mSettingListener, response is null");
                } else {
                    String str = "mSettingListener, response.isSuccess = " + response.isSuccess();
                    TwsLogUtils.logDebug("FitTestRepository", str);
                    if (response.isSuccess())
                        FitTestRepository.handleResponse(owner, response);
                }
                break;
        }
    }
}
