/*
 * Runs one of four fit-test UI reactions on a FitTestRepository, chosen by the action code fixed
 * at construction. Codes 0 and 1 show a one-button alert that cannot be cancelled, and only while
 * the repository is testing. Code 0 also needs the wearLeft and wearRight flags not both set, and
 * restarts the test first. Code 2 and any other code show a short toast.
 */
package app.fittest;

import android.widget.Toast;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

public final class PromptRunnable implements Runnable {
    public final int action;
    public final FitTestRepository owner;

    public PromptRunnable(FitTestRepository owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FitTestRepository owner = this.owner;
                boolean bothWorn = owner.wearLeft && owner.wearRight;
                // Both conditions are checked on the same snapshot of the flags. If both wear
                // flags are set, or no test is running, nothing happens.
                if (owner.isTesting && !bothWorn) {
                    // The repository's test state is reset through startFitTest(0) before the
                    // alert appears, and setShowOrHide(1) updates the view model.
                    owner.startFitTest(0);
                    owner.fitTestViewModel.setShowOrHide(1);
                    AlertDialogBuilder builder = new AlertDialogBuilder(owner.activity, -2);
                    builder.setTitleRes(2131822362);
                    builder.setSubTitleRes(2131821910);
                    // setNotCancelable combined with setCanceledOnTouchOutside(false) stops back
                    // presses and outside taps from closing the alert, leaving its single button.
                    builder.setNotCancelable();
                    builder.setPositiveButtonRes(2131821097, null);
                    VDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            // Same alert as case 0 but with a different subtitle, and with no wear check and no
            // test restart.
            case 1:
                if (this.owner.isTesting) {
                    this.owner.fitTestViewModel.setShowOrHide(1);
                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
                        this.owner.activity, -2);
                    dialogBuilder.setTitleRes(2131822362);
                    dialogBuilder.setSubTitleRes(2131821909);
                    dialogBuilder.setNotCancelable();
                    dialogBuilder.setPositiveButtonRes(2131821097, null);
                    VDialog alertDialog = dialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
                break;
            case 2:
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.owner.activity, 2131822337,
                        0).show();
                break;
            // Covers every action value other than 0, 1 and 2, with a different message.
            default:
                Toast.makeText(this.owner.activity, 2131821003,
                        0).show();
                break;
        }
    }
}
