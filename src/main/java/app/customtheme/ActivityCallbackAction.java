/*
 * Wraps a view click as a no-argument callback that returns Unit: invoke casts the target to a
 * StickerThemeCreateActivity and hands the stored view to that activity's view model, doing
 * nothing when there is no view model. A target of any other type fails at the cast with
 * ClassCastException.
 */
package app.customtheme;

import android.view.View;

import com.vivo.tws.theme.StickerThemeCreateActivity;

import functions.Callback;
import kotlin.Unit;
import theme.ui.BaseCustomThemeDetailsActivity;

public final class ActivityCallbackAction implements Callback {
    public final int mode;
    public final Object target;
    public final View view;

    public ActivityCallbackAction(Object obj, View view, int i) {
        this.mode = i;
        this.target = obj;
        this.view = view;
    }

    @Override // functions.Callback
    public final Object invoke() {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        View view = this.view;
        Object obj = this.target;
        // The switch has only a default branch, so every mode value takes the same path.
        switch (i) {
            default:
                BaseCustomThemeDetailsActivity baseCustomThemeDetailsActivity = (StickerThemeCreateActivity) obj;
                int flag = StickerThemeCreateActivity.DEFAULT_FLAG;
                CustomThemeViewModel customThemeViewModel = baseCustomThemeDetailsActivity.getViewModel();
                if (customThemeViewModel != null) {
                    customThemeViewModel.onClick(view);
                }
                return unit;
        }
    }
}
