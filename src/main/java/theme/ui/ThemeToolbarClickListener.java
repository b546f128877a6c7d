/*
 * Handles toolbar clicks on the personalized theme details screen, choosing the behavior by an
 * action code fixed when the listener is built.
 */
package theme.ui;

import android.view.View;

import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;

/**
 * Actions 0 and 1 both run the view model's toggleConnection. Any other action closes the activity.
 */
public final class ThemeToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final PersonalizedThemeDetailsActivity activity;

    public ThemeToolbarClickListener(PersonalizedThemeDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        PersonalizedThemeDetailsActivity personalizedThemeDetailsActivity = this.activity;
        switch (i) {
            case 0:
                // The activity's viewModel is read at click time and must be set by then, or the
                // call throws NullPointerException.
                personalizedThemeDetailsActivity.viewModel.toggleConnection();
                return;
            case 1:
                personalizedThemeDetailsActivity.viewModel.toggleConnection();
                return;
            default:
                int noValue = PersonalizedThemeDetailsActivity.NO_VALUE;
                // Closing calls finish directly, so the activity's onBackPressed handling is not
                // run.
                personalizedThemeDetailsActivity.finish();
                return;
        }
    }
}
