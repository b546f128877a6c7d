/*
 * Watches the rename dialog's text field for a custom theme. Any edit hides the dialog's warning.
 * After each edit, the name goes to the activity's rename hint and is cut to 32 characters, and
 * the clear button and placeholder hint are switched by whether the name is empty. Each dialog
 * view is read again from the activity's renameDialog on every use and skipped when absent, so the
 * watcher works before or after the dialog exists.
 */
package theme.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import app.rename.RenameDialog;
import customtheme.CustomTheme;
import ui.callbacks.StringUtils2;

public final class NameInputWatcher implements TextWatcher {
    public final BaseCustomThemeDetailsActivity activity;
    public final CustomTheme item;

    public NameInputWatcher(BaseCustomThemeDetailsActivity activity, CustomTheme item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Hides the warning as soon as the text changes, whatever the change was.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        BaseCustomThemeDetailsActivity baseCustomThemeDetailsActivity = this.activity;
        TextView textView = null;
        RenameDialog infoDialog = baseCustomThemeDetailsActivity.renameDialog;
        if ((infoDialog != null ? infoDialog.warningView : null) != null) {
            RenameDialog infoDialog2 = baseCustomThemeDetailsActivity.renameDialog;
            if (infoDialog2 != null) {
                textView = infoDialog2.warningView;
            }
            if (textView != null) {
                textView.setVisibility(8);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            // The checks below use the string returned by StringUtils2.trim, not the raw editable
            // text.
            String name = StringUtils2.trim(editable.toString()).toString();
            BaseCustomThemeDetailsActivity baseCustomThemeDetailsActivity = this.activity;
            baseCustomThemeDetailsActivity.updateRenameHint(name);
            if (name.length() > 32) {
                // indexOf finds where that name starts in the raw text, so only characters past
                // its 32nd are deleted. For example, a 40-character name after 2 leading spaces
                // loses positions 34 to 41. The deletion calls this method again with a
                // 32-character name, which deletes nothing more.
                int offset = editable.toString().indexOf(name);
                editable.delete(offset + 32, offset + name.length());
            }
            if (name.length() == 0) {
                CustomTheme customTheme = this.item;
                // With no item this is Integer.MIN_VALUE - Integer.MAX_VALUE, which wraps to 1.
                // Otherwise it is the item's resId minus Integer.MAX_VALUE.
                String hint = Integer.toString((customTheme != null ? customTheme.getResId() : Integer.MIN_VALUE) - Integer.MAX_VALUE);
                RenameDialog infoDialog = baseCustomThemeDetailsActivity.renameDialog;
                TextView editTextView = infoDialog != null ? infoDialog.inputView : null;
                if (editTextView != null) {
                    editTextView.setHint(baseCustomThemeDetailsActivity.getString(R.string.custom_theme_name_hint, hint));
                }
                RenameDialog infoDialog2 = baseCustomThemeDetailsActivity.renameDialog;
                if ((infoDialog2 != null ? infoDialog2.clearButton : null) != null) {
                    RenameDialog infoDialog3 = baseCustomThemeDetailsActivity.renameDialog;
                    ImageView imageView = infoDialog3 != null ? infoDialog3.clearButton : null;
                    if (imageView != null) {
                        imageView.setVisibility(8);
                    }
                }
            } else {
                RenameDialog infoDialog4 = baseCustomThemeDetailsActivity.renameDialog;
                if ((infoDialog4 != null ? infoDialog4.clearButton : null) != null) {
                    RenameDialog infoDialog5 = baseCustomThemeDetailsActivity.renameDialog;
                    ImageView imageView2 = infoDialog5 != null ? infoDialog5.clearButton : null;
                    if (imageView2 != null) {
                        imageView2.setVisibility(0);
                    }
                }
            }
        }
    }
}
