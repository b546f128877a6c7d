/*
 * Handles clicks on the custom theme details screen for one action code fixed at construction.
 * Code 0 sends the activity back through onBackPressed. Every other code, 1 to 6 and anything
 * else, hands the clicked view to the activity's view model, which must tell the buttons apart by
 * the view it receives. When getViewModel returns null, the click does nothing.
 */
package theme.ui;

import android.view.View;

import app.customtheme.CustomThemeViewModel;

public final class ThemeActionClickListener implements View.OnClickListener {
    public final int action;
    public final BaseCustomThemeDetailsActivity activity;

    /**
     * One class is built with different codes for different views, and no code is rejected,
     * because the default branch covers unknown ones.
     */
    public ThemeActionClickListener(BaseCustomThemeDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        BaseCustomThemeDetailsActivity baseCustomThemeDetailsActivity = this.activity;
        switch (i) {
            case 0:
                // Back handling runs in the activity, so whatever it does on a back press also
                // applies to this button.
                baseCustomThemeDetailsActivity.onBackPressed();
                return;
            case 1:
                // The view model is fetched on each click rather than stored, so one set after
                // this listener was made is still used.
                CustomThemeViewModel customThemeViewModel = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel != null) {
                    customThemeViewModel.onClick(view);
                }
                return;
            case 2:
                CustomThemeViewModel customThemeViewModel2 = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel2 != null) {
                    customThemeViewModel2.onClick(view);
                }
                return;
            case 3:
                CustomThemeViewModel customThemeViewModel3 = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel3 != null) {
                    customThemeViewModel3.onClick(view);
                }
                return;
            case 4:
                CustomThemeViewModel customThemeViewModel4 = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel4 != null) {
                    customThemeViewModel4.onClick(view);
                }
                return;
            case 5:
                CustomThemeViewModel customThemeViewModel5 = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel5 != null) {
                    customThemeViewModel5.onClick(view);
                }
                return;
            case 6:
                CustomThemeViewModel customThemeViewModel6 = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel6 != null) {
                    customThemeViewModel6.onClick(view);
                }
                return;
            default:
                CustomThemeViewModel customThemeViewModel7 = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel7 != null) {
                    customThemeViewModel7.onClick(view);
                    return;
                }
                return;
        }
    }
}
