/*
 * Moves the learning flow forward after a result. Mode 0 advances the presenter to the next item,
 * or to item 1 of the next step when the current item has no next, then refreshes the UI. It then
 * schedules an ActivityUpdateRunnable one second later: mode 1 when the new item is enabled, mode
 * 0 when no item is left, and mode 2 when the wear monitor is not ready. Other modes clear the
 * description, hide the result and show the current item with a step-of-total label.
 */
package app.evnonix;

import android.widget.TextView;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import ui.base.BaseLearningActivity;
import holder.AppContextHolder;
import learning.RalleLixUtils;
import logutil.TwsLogUtils;
import app.model3.Item;
import app.model3.Step;

public final class ResultRunnable implements Runnable {
    public final int mode;
    public final RalleLixPresenter presenter;

    public ResultRunnable(final RalleLixPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        RalleLixPresenter presenter;
        BaseLearningActivity presenterView;
        TextView textView;
        switch (this.mode) {
            case 0:
                presenter = this.presenter;
                if (presenter.wearMonitorReady) {
                    // Returning here also skips the notifiedOnce reset at the end.
                    if (!presenter.isReady()) {
                        return;
                    }
                    Step currentStep = presenter.currentStep;
                    boolean hasNext = currentStep.hasNext;
                    int key = currentStep.key;
                    // The item's hasNext takes priority. For example, step 2 item 3 with hasNext
                    // moves to step 2 item 4. Item 3 without hasNext in a step that has a next
                    // moves to step 3 item 1.
                    if (hasNext || presenter.currentItem.hasNext) {
                        int itemKey;
                        if (presenter.currentItem.hasNext) {
                            itemKey = presenter.currentItem.key + 1;
                        } else {
                            key++;
                            itemKey = 1;
                        }
                        TwsLogUtils.logInfo("RalleLixPresenter", "ResultRunnable key: " + key + ", itemKey: " + itemKey);
                        presenter.currentStep = RalleLixUtils.getModeGroup(key);
                        Step currentStep2 = presenter.currentStep;
                        // When getModeGroup finds no step, currentStep stays null and neither the
                        // UI update nor a follow-up happens, but notifiedOnce is still reset.
                        if (currentStep2 != null) {
                            presenter.currentItem = currentStep2.getItem(itemKey);
                            presenter.updateUI(true);
                            // Only an enabled item leads to unsubscribeCalls and the one-second
                            // follow-up; a disabled item only has its UI refreshed.
                            if (presenter.currentItem.enabled) {
                                RalleLixPresenter.unsubscribeCalls(presenter);
                                presenter.mainHandler.postDelayed(new ActivityUpdateRunnable(this, 1), 1000L);
                            }
                        }
                    } else {
                        // The last item of the last step gets follow-up mode 0, which ends the
                        // session.
                        RalleLixPresenter.unsubscribeCalls(presenter);
                        presenter.mainHandler.postDelayed(new ActivityUpdateRunnable(this, 0), 1000L);
                    }
                } else {
                    presenter.mainHandler.postDelayed(new ActivityUpdateRunnable(this, 2), 1000L);
                }
                // Reached on every path except the isReady return, including the path where the
                // wear monitor is not ready.
                presenter.notifiedOnce = false;
                break;
            default:
                RalleLixPresenter presenter2 = this.presenter;
                presenter2.visibleResult = false;
                presenterView = presenter2.presenterView;
                textView = ((RalleLixActivity) presenterView).mDescTv;
                if (textView != null) {
                    textView.setText("");
                }
                Item currentItem = presenter2.currentItem;
                int key2 = presenter2.currentStep.key;
                int size = RalleLixUtils.modeGroups.size();
                ((RalleLixActivity) presenterView).showLearningItem(currentItem, String.format(AppContextHolder.context.getApplicationContext().getString(2131821056), new Object[]{key2, size}));
                break;
        }
    }
}
