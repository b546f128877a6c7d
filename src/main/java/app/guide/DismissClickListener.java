/*
 * Click handler that closes the guideDialog of the ThirdAppGuideActivity reached through a
 * GuideDialog's holder. That field on the activity need not be the dialog the listener was built
 * with.
 */
package app.guide;

import android.view.View;

import app.delegate2.DelegatingHandler;
import com.vivo.weldezo.home.guide.ThirdAppGuideActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final GuideDialog dialog;

    public DismissClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The holder is read on each click, so one set after the listener is attached still works;
        // while it is null, the click does nothing.
        DelegatingHandler handler = this.dialog.holder;
        if (handler != null) {
            ((ThirdAppGuideActivity)handler.target).guideDialog.dismiss();
        }

    }
}
