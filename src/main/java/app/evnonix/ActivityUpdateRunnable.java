/*
 * Runs one of three follow-ups that ResultRunnable posts to the presenter's main handler one
 * second after a result. Modes 0 and 1 do the same thing: they mark the presenter as finishing,
 * hide the result, refresh the activity's device state and stop learning. Any other mode only
 * clears the description text and hides the result.
 */
package app.evnonix;

import android.widget.TextView;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

public final class ActivityUpdateRunnable implements Runnable {
    public final int mode;
    /**
     * Used only to reach its presenter; the ResultRunnable itself is not run again.
     */
    public final ResultRunnable runnable;

    public ActivityUpdateRunnable(final ResultRunnable runnable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        RalleLixPresenter presenter = this.runnable.presenter;
        switch (this.mode) {
            case 0:
                presenter.finishing = true;
                presenter.visibleResult = false;
                ((RalleLixActivity) presenter.presenterView).refreshDeviceState();
                presenter.stopLearning();
                break;
            case 1:
                presenter.finishing = true;
                presenter.visibleResult = false;
                ((RalleLixActivity) presenter.presenterView).refreshDeviceState();
                presenter.stopLearning();
                break;
            default:
                // The cast assumes the presenter's view is a RalleLixActivity; any other view type
                // throws ClassCastException here, before the null check.
                TextView textView = ((RalleLixActivity) presenter.presenterView).mDescTv;
                if (textView != null) {
                    textView.setText("");
                }
                presenter.visibleResult = false;
                break;
        }
    }
}
