/*
 * Handles RenameDialog's two buttons: type 0 validates and reports the entered name, and any other
 * type dismisses the dialog.
 */
package app.rename;

import android.content.DialogInterface;
import android.text.TextUtils;

public final class RenameConfirmListener implements DialogInterface.OnClickListener {
    public final int type;
    public final RenameDialog dialog;

    public RenameConfirmListener(RenameDialog renameDialog, int panelId) {
        this.type = panelId;
        this.dialog = renameDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        switch (this.type) {
            case 0:
                RenameDialog dialog2 = this.dialog;
                RenameDialogConfig config = dialog2.config;
                if (dialog2.callback != null) {
                    // Does nothing without a callback. An empty field is checked as its hint, so
                    // the hint must be set; a duplicate shows the duplicate warning and reports
                    // nothing.
                    String text = dialog2.inputView.getText().toString();
                    String name = TextUtils.isEmpty(text) ? dialog2.inputView.getHint().toString() : text;
                    // The config's attribValues must hold a NameValidator or null here; null skips
                    // the duplicate check.
                    NameValidator validator = (NameValidator) config.attribValues;
                    if (validator == null || !validator.isDuplicate(name)) {
                        // The callback gets the typed text, or the hint through onEmptyInput when
                        // the field is empty.
                        if (!TextUtils.isEmpty(text)) {
                            dialog2.callback.onRename(dialog2, text);
                        } else {
                            dialog2.callback.onEmptyInput(dialog2, dialog2.inputView.getHint().toString());
                        }
                    } else {
                        dialog2.showWarning(config.duplicateWarning);
                        return;
                    }
                }
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
