/*
 * Three timed tasks for the learning presenter, chosen by mode. Mode 0 finds the item before the
 * current one and resends that item's command to the Bluetooth device; when the current item is
 * the first of its step, it steps back to the last item of the previous step. Mode 1 is the tips
 * timeout: while any dialog is showing it reschedules itself 20 seconds later, and otherwise it
 * shows the pause dialog and pauses audio. Other modes replay the presenter's stored lastResponse
 * through handleOperation and then drop it.
 */
package app.evnonix;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import ui.base.BaseLearningActivity;
import app.earbud3.EarUtils;
import learning.RalleLixUtils;
import logutil.TwsLogUtils;
import app.model3.Item;
import app.model3.Step;
import app.dialog.AlertDialogBuilder;

public final class RalleLixTask2 implements Runnable {

    public final int mode;
    public final RalleLixPresenter presenter;

    public RalleLixTask2(final RalleLixPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        Dialog earbudDialog;
        RalleLixPresenter presenter;
        Dialog switchDialog;
        Dialog confirmDialog;
        Dialog extraDialog;
        Dialog disconnectDialog;
        Dialog alertDialog;
        Dialog resumeDialog;
        BluetoothDevice bluetoothDevice;
        Step key;
        Item currentItem;
        Item previousItem;
        BaseLearningActivity presenterView;
        RalleLixTask2 tipsTask;
        switch (this.mode) {
            case 0:
                presenter = this.presenter;
                bluetoothDevice = presenter.device;
                key = presenter.currentStep;
                previousItem = null;
                // Item and step keys start at 1. Current item key 3 gives item 2 of the same step,
                // and key 1 looks back to the previous step. When both the step key and the item
                // key are 1, previousItem stays null and nothing is sent.
                if (key != null && (currentItem = presenter.currentItem) != null) {
                    int itemKeyIndex = currentItem.key;
                    if (itemKeyIndex > 1) {
                        previousItem = key.getItem(itemKeyIndex - 1);
                    } else if (key.key > 1) {
                        // take the last item of the previous step
                        key = RalleLixUtils.getModeGroup(key.key - 1);
                        // Calls getItem(1), getItem(2), and so on until one returns null, and
                        // previousItem keeps the last non-null item. For a step with items 1 to 4,
                        // getItem(5) is null and item 4 is used. A step with no items leaves
                        // previousItem null.
                        int itemIndex = 1;
                        if (key != null) {
                            while (true) {
                                currentItem = key.getItem(itemIndex);
                                if (currentItem == null) {
                                    break;
                                }
                                itemIndex++;
                                previousItem = currentItem;
                            }
                        }
                    }
                }
                // A command is sent only when there is a device, a previous item, a non-empty
                // command and a payload; the payload is sent as a hex string.
                if (!(bluetoothDevice == null || previousItem == null || TextUtils.isEmpty(previousItem.command) || previousItem.payload == null)) {
                    RalleLixUtils.sendCommand(previousItem.command, bluetoothDevice, EarUtils.toHexString(previousItem.payload));
                }
                break;
            case 1:
                presenter = this.presenter;
                tipsTask = presenter.timeoutTask;
                presenterView = presenter.presenterView;
                // When the presenter is paused or finishing, the timeout ends here and is not
                // rescheduled.
                if (!presenter.resumed || presenter.finishing) {
                    break;
                }
                // Seven dialogs are checked. confirmDialog is read from the activity rather than
                // the presenter, and the cast expects the view to be a RalleLixActivity.
                if (((earbudDialog = presenter.earbudDialog) != null && earbudDialog.isShowing()) ||
                        ((switchDialog = presenter.switchDialog) != null && switchDialog.isShowing()) ||
                        ((confirmDialog = ((RalleLixActivity) presenterView).confirmDialog) != null && confirmDialog.isShowing()) ||
                        ((extraDialog = presenter.extraDialog) != null && extraDialog.isShowing()) ||
                        ((disconnectDialog = presenter.disconnectDialog) != null && disconnectDialog.isShowing()) ||
                        ((alertDialog = presenter.pauseDialog) != null && alertDialog.isShowing()) ||
                        ((resumeDialog = presenter.resumeDialog) != null && resumeDialog.isShowing())) {
                    // While another dialog is up, the task re-arms itself 20000 ms (20 s) later,
                    // so the pause dialog appears only once no other dialog is showing.
                    presenter.mainHandler.removeCallbacks(tipsTask);
                    presenter.mainHandler.postDelayed(tipsTask, 20000L);
                } else if (presenterView instanceof RalleLixActivity) {
                    RalleLixActivity activity = (RalleLixActivity) presenterView;
                    // When the activity is no longer alive, the task returns without rescheduling,
                    // so the tips timeout stops.
                    if (!RalleLixUtils.isActivityAlive(activity)) {
                        return;
                    }
                    // The dialog is built once and cached. Its negative button goes to
                    // RalleLixDialogListener mode 5, and its positive button goes to
                    // DialogClickListener mode 5, whose default branch restarts learning and
                    // re-arms this timeout.
                    if (presenter.pauseDialog == null) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
                        builder.setTitleRes(2131821066);
                        builder.setSubTitleRes(2131821033);
                        builder.setNegativeButtonRes(2131820802, new RalleLixDialogListener(activity, 5));
                        builder.setPositiveButtonRes(2131820803, new DialogClickListener(presenter, 5));
                        builder.setNotCancelable();
                        presenter.pauseDialog = builder.create();
                        presenter.pauseDialog.setCanceledOnTouchOutside(false);
                    }
                    // When the pause dialog is already showing, nothing happens and the timeout is
                    // not re-armed.
                    if (!presenter.pauseDialog.isShowing()) {
                        presenter.pauseDialog.setCanceledOnTouchOutside(false);
                        presenter.pauseDialog.show();
                        com.bumptech.glide.FontCallbackAndHelpers.W(presenter.pauseDialog);
                        presenter.pauseAudio();
                        return;
                    }
                }
                break;
            default:
                presenter = this.presenter;
                TwsLogUtils.logInfo("RalleLixPresenter", "setShouldHandleResult true");
                presenter.handleOperation(presenter.lastResponse);
                // Clearing the response after it is handled means that running this mode a second
                // time passes null to handleOperation.
                presenter.lastResponse = null;
                break;
        }
    }
}
