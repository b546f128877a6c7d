/*
 * Handles a dialog button on the test screen: type 0 finishes the activity, and any other type
 * opens the detail page.
 */
package app.dalvaria.ui;

import android.content.DialogInterface;

import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

public final class RenviLiaTestClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final RenviLiaTestActivity activity;

    public RenviLiaTestClickListener(RenviLiaTestActivity renviLiaTestActivity, int i) {
        this.type = i;
        this.activity = renviLiaTestActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The which argument i is not read, so buttons are told apart only by the type given at
        // construction.
        switch (this.type) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.openDetailPage();
                return;
        }
    }
}
