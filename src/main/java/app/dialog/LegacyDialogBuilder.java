package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Dialog builder for ROMs before 13, built on the platform AlertDialog. The caller picks the
 * AlertDialog builder (with the ROM's alert theme when it exists) and the dialog's parts.
 */
public final class LegacyDialogBuilder {
    public final Context context;
    public final int dialogType;
    public AlertDialog.Builder alertBuilder;
    public boolean customTheme;
    public boolean fullWidth;
    public CharSequence titleText;
    public CharSequence messageText;
    public View customView;
    public Drawable iconDrawable;

    public LegacyDialogBuilder(Context context, int dialogType) {
        this.context = context;
        this.dialogType = dialogType;
    }
}
