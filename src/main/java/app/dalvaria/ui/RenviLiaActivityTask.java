package app.dalvaria.ui;

import android.widget.Toast;

import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;

/**
 * Runnable for the list screen. RenviLiaCallback posts it with runOnUiThread.
 */
public final class RenviLiaActivityTask implements Runnable {
    // 0 scrolls to the list, any other value shows the error toast
    public final int action;
    public final RenviLiaActivity activity;

    public RenviLiaActivityTask(RenviLiaActivity renviLiaActivity, int action) {
        this.action = action;
        this.activity = renviLiaActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        RenviLiaActivity renviLiaActivity = this.activity;
        switch (action) {
            case 0:
                renviLiaActivity.setScrollViewByChild(null, renviLiaActivity.listView);
                return;
            default:
                renviLiaActivity.getClass();
                // Shown when the earbud status is empty, unreadable, or neither earbud is in the
                // ear.
                Toast.makeText(renviLiaActivity, 2131821975, 0).show();
                return;
        }
    }
}
