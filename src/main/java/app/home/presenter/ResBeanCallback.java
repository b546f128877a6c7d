/*
 * Handles the reply to a resource-bean request. A reply equal to "false" queues ActionDispatcher
 * action 29 on the shared TaskExecutor; any other reply is only logged.
 */
package app.home.presenter;

import android.text.TextUtils;

import app.concurrent.TaskExecutor;
import app.menu.ActionDispatcher;
import io.messages.Request2;
import logutil.TwsLogUtils;

public final class ResBeanCallback extends Request2 {
    public final HomePresenter presenter;

    public ResBeanCallback(HomePresenter owner, HomeUiHandler handler) {
        super(4, handler);
        this.presenter = owner;
    }

    @Override
    public final void onFailure(String data) {
        TwsLogUtils.logDebug("HomePresenter", "GET_RES_BEAN => onResponse:" + data);
        // TextUtils.equals tolerates null, so a null reply is logged and otherwise ignored.
        if (TextUtils.equals("false", data)) {
            TaskExecutor.getInstance().execute(new ActionDispatcher(29, this));
        }
    }
}
