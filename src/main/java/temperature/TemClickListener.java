/*
 * Routes a click to the temperature detail activity. Action 0 closes the activity with finish. Any
 * other action value passes the clicked view on to the activity's own onClick.
 */
package temperature;

import android.view.View;

import com.vivo.tws.settings.temperature.TemDetailActivity;

public final class TemClickListener implements View.OnClickListener {
    public final TemDetailActivity activity;
    public final int action;

    public TemClickListener(TemDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int indexDefault = TemDetailActivity.INDEX_DEFAULT;
                this.activity.finish();
                return;
            default:
                this.activity.onClick(view);
                return;
        }
    }
}
