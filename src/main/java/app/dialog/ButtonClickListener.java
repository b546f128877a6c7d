/*
 * Routes a click on the dialog's positive, negative or neutral button to the message stored for
 * that button in the controller, then signals the controller's messenger.
 */
package app.dialog;

import android.os.Message;
import android.view.View;

import com.torviria.core.utils.LogUtils2;

public final class ButtonClickListener implements View.OnClickListener {
    public final DialogController controller;

    public ButtonClickListener(DialogController dialogController) {
        this.controller = dialogController;
    }

    @Override
    public void onClick(View v) {
        DialogController dc = this.controller;
        Message m = null;
        LogUtils2.log("VDialog/VController", "click button id:" + v.getId());
        if (v == dc.positiveButton && dc.positiveMessage != null) {
            // A copy is sent because a sent Message is recycled after handling, and the stored one
            // must survive for later clicks.
            m = Message.obtain(dc.positiveMessage);
        } else if (v == dc.negativeButton && dc.negativeMessage != null) {
            m = Message.obtain(dc.negativeMessage);
        } else if (v == dc.neutralButton && dc.neutralMessage != null) {
            m = Message.obtain(dc.neutralMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        // Runs after every click, whether a button matched or not, posting what=1 with no object.
        dc.messenger.obtainMessage(1, null).sendToTarget();
    }
}
