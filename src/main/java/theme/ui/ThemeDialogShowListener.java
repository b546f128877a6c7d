/*
 * Prepares the custom theme rename dialog each time it is shown. It sets the positive button's
 * text to the confirm string, fills in the item's current title and matching hint, and attaches
 * the confirm click handler. Each step reads the activity's renameDialog again and is skipped when
 * that is null.
 */
package theme.ui;

import android.content.DialogInterface;
import android.view.View;

import com.torviria.widget.button.VButton;

import app.dialog.VDialog;
import app.rename.RenameDialog;
import customtheme.CustomTheme;
import thirdapp.ItemClickListener;

public final class ThemeDialogShowListener implements DialogInterface.OnShowListener {
    public final BaseCustomThemeDetailsActivity activity;
    public final CustomTheme item;

    public ThemeDialogShowListener(BaseCustomThemeDetailsActivity activity, CustomTheme item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        RenameDialog infoDialog = this.activity.renameDialog;
        String str = null;
        if (infoDialog != null) {
            BaseCustomThemeDetailsActivity baseCustomThemeDetailsActivity = this.activity;
            String buttonText = baseCustomThemeDetailsActivity.getString(R.string.confirm);
            VDialog vDialog = infoDialog.dialog;
            if (vDialog != null) {
                VButton button = vDialog.getButton(-1);
                if (button != null) {
                    button.setText(buttonText);
                }
            }
        }
        CustomTheme customTheme = this.item;
        if (customTheme != null) {
            str = customTheme.getTitle();
        }
        // An item without a title leaves the input and the hint untouched.
        if (str != null) {
            this.activity.updateRenameHint(str);
            RenameDialog infoDialog2 = this.activity.renameDialog;
            if (infoDialog2 != null) {
                infoDialog2.prefillName(str);
            }
        }
        RenameDialog infoDialog3 = this.activity.renameDialog;
        if (infoDialog3 != null) {
            // The confirm button is looked up once and cached on the dialog object, so later shows
            // reuse it.
            if (infoDialog3.confirmButton == null) {
                infoDialog3.confirmButton = infoDialog3.dialog.getButton(-1);
            }
            View view5 = infoDialog3.confirmButton;
            if (view5 != null) {
                // The listener is replaced on each show, and a confirm press runs
                // ItemClickListener with this activity, action 5 and this item.
                view5.setOnClickListener(new ItemClickListener(this.activity, 5, this.item));
            }
        }
    }
}
