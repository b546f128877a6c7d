/*
 * Holds the settings a dialog is built from: texts, icon, custom view, button labels with their
 * listeners, list items or an adapter, and cancel, dismiss and key listeners. All fields except
 * the context and inflater are public and mutable. The choice-list classes read checkable, and
 * they both read and write checkedItem.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.tws.privacy.view.PrivacyKeyListener;

public final class AlertParams {
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    public View view;
    public Drawable icon;
    public int iconId;
    public CharSequence title;
    public CharSequence message;
    public SpannableStringBuilder spannedMessage;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public ItemAdapter adapter;
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public int mode = 0;
    /**
     * -1 means no row is checked yet; in a checkable list, a click on any other row stores that
     * row's position here.
     */
    public int checkedItem = -1;
    public boolean checkable;
    public PrivacyKeyListener onKeyListener;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
        this.cancelable = true;
        // The inflater comes from the context's layout inflater system service. Note that
        // cancelable starts as true.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
