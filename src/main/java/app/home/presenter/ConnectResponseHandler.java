/*
 * Request2 subclass that is built with code 4 and a handler, and on failure only logs the error
 * text, choosing the log call by handlerType.
 */
package app.home.presenter;

import android.os.Handler;

import androidx.preference.LogJoiner;

import io.messages.Request2;

public final class ConnectResponseHandler extends Request2 {
    /**
     * Fixed at construction; 0 picks the dongle-connection log line and any other value picks the
     * check log line.
     */
    public final int handlerType;
    public ConnectResponseHandler(Handler handler, int handlerType) {
        super(4, handler);
        this.handlerType = handlerType;
    }

    @Override
    public final void onFailure(String errorValue) {
        switch (this.handlerType) {
            case 0:
                LogJoiner.l("onResponseToUI, CONN_DONGLE_DEVICE: ", errorValue, "HomePresenter");
                return;
            default:
                LogJoiner.u("CHECK => onResponse:", errorValue, "HomePresenter");
                return;
        }
    }
}
