/*
 * Receives async responses for the touch fragment. Both kinds ignore a null response, log the rest
 * and pass only successful ones to TouchOperationFragment.handleResponse; the kinds differ only in
 * log text.
 */
package app.touch;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public final class ResponseSubscriber extends Subscriber {
    public final int kind;
    public final TouchOperationFragment owner;

    public ResponseSubscriber(TouchOperationFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    public final void onResponse(Response response) {
        switch (kind) {
            case 0 -> {
                // The null check must come first, because the log line below calls
                // response.toString().
                if (response == null) {
                    TwsLogUtils.logDebug("TouchOperationNewFragment", "mSettingsFeatureAsyncCall response is null");
                    return;
                }
                TwsLogUtils.logDebug("TouchOperationNewFragment", "onResponse" + response.toString());
                // A failed response is logged above and then dropped, and the fragment is not
                // notified.
                if (response.isSuccess()) {
                    TouchOperationFragment.handleResponse(owner, response);
                }
            }
            default -> {
                if (response == null) {
                    TwsLogUtils.logDebug("TouchOperationNewFragment", "mInformationFeatureAsyncCall response is null");
                    return;
                }
                TwsLogUtils.logDebug("TouchOperationNewFragment", "mInformationFeatureAsyncCall onResponse" + response.toString());
                if (response.isSuccess()) {
                    TouchOperationFragment.handleResponse(owner, response);
                }
            }
        }
    }
}
