/*
 * Caps the input at a character count and shows RenameDialog's over-limit warning when typed or
 * pasted text would pass it.
 */
package app.rename;

import android.text.InputFilter;
import android.text.Spanned;

public final class NameLengthFilter implements InputFilter {
    public final int maxLength;
    public final RenameDialog dialog;

    public NameLengthFilter(RenameDialog renameDialog, int i) {
        this.maxLength = i;
        this.dialog = renameDialog;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed; e.g. max 10, 8 chars present, nothing
        // replaced: pasting 5 gives remain 2, a warning, and only the first 2 chars are kept.
        int remain = this.maxLength - (dest.length() - (dend - dstart));
        int coster = end - start;
        if (remain < coster) {
            RenameDialog dialog = this.dialog;
            dialog.showWarning(dialog.config.overLimitWarning);
        }
        // With no room the insertion is dropped; returning null keeps the source as typed.
        if (remain <= 0) {
            return "";
        }
        if (remain >= coster) {
            return null;
        }
        return source.subSequence(start, start + remain);
    }
}
