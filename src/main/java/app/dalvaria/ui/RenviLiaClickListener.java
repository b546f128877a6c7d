package app.dalvaria.ui;

import android.view.View;

import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;

/**
 * Click listener with two actions; refreshSelectionState is static and takes the activity.
 */
public final class RenviLiaClickListener implements View.OnClickListener {
    // 0 refreshes the selection state, any other value toggles edit mode
    public final int action;
    public final RenviLiaActivity activity;

    public RenviLiaClickListener(RenviLiaActivity renviLiaActivity, int action) {
        this.action = action;
        this.activity = renviLiaActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        RenviLiaActivity renviLiaActivity = this.activity;
        switch (action) {
            case 0:
                RenviLiaActivity.refreshSelectionState(renviLiaActivity);
                return;
            default:
                // Same toggle as the toolbar menu item in RenviLiaCallback.
                renviLiaActivity.toggleEditMode();
                return;
        }
    }
}
