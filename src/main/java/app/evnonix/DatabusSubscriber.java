/*
 * Passes each data-bus response to the presenter's main handler as a DispatchRunnable, so the
 * response is handled on the main thread rather than on the thread that delivered it. Mode 0 tags
 * the dispatch with code 24 and every other mode with 25. The subscriber itself is the dispatch
 * target.
 */
package app.evnonix;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.tasks.DispatchRunnable;

public final class DatabusSubscriber extends Subscriber {
    public final int mode;
    public final RalleLixPresenter presenter;

    public DatabusSubscriber(final RalleLixPresenter ralleLixPresenter1, int mode) {
        this.mode = mode;
        this.presenter = ralleLixPresenter1;
    }

    @Override
    public final void onResponse(final Response response) {
        RalleLixPresenter ralleLixPresenter;
        switch (this.mode) {
            case 0:
                ralleLixPresenter = this.presenter;
                ralleLixPresenter.mainHandler.post(new DispatchRunnable(this, 24, response));
                break;
            default:
                ralleLixPresenter = this.presenter;
                ralleLixPresenter.mainHandler.post(new DispatchRunnable(this, 25, response));
                break;
        }
    }

}
