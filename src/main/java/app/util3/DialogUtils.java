package app.util3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.tws.R;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

/**
 * The program's small dialogs: the privacy consent, confirmations, messages and the no-network
 * prompt. A dialog still on screen is reused instead of stacking a second one.
 */
public abstract class DialogUtils {
    /** The Wi-Fi settings, offered when there is no network. */
    public static final Intent networkSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);

    public static boolean canLaunchNetworkSettings(Context context) {
        return networkSettingsIntent.resolveActivity(context.getPackageManager()) != null;
    }

    /** The privacy consent dialog; listener hears the answer. */
    public static PrivacyDemesticDialog showDialog(Context context, PrivacyDemesticDialog dialog, PrivacyDemesticDialog.OnDialogListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setDialogListener(listener);
            return dialog;
        }
        PrivacyDemesticDialog privacyDialog = new PrivacyDemesticDialog(context);
        privacyDialog.setPositiveStr(context.getString(2131822104));
        privacyDialog.setNegativeStr(context.getString(2131822103));
        privacyDialog.setDialogListener(listener);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.show();
        return privacyDialog;
    }

    /**
     * A dialog with a confirm and a cancel button; each runs its action. Title and message may be
     * null.
     */
    public static VDialog showDialog(Context context, DialogActionCallback positive, DialogActionCallback negative, CharSequence title, CharSequence message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessageSequence(message);
        }
        builder.setPositiveButton(context.getString(R.string.confirm), actionListener(positive));
        builder.setNegativeButton(context.getString(R.string.cancel), actionListener(negative));
        VDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static VDialog showDialogWithActions(Context context, DialogActionCallback positive, DialogActionCallback negative, CharSequence title, CharSequence message) {
        return showDialog(context, positive, negative, title, message);
    }

    /** There is no network: the confirm button's action usually opens the network settings. */
    public static VDialog showNoNetworkDialog(Context context, DialogActionCallback positive, DialogActionCallback negative, CharSequence title, CharSequence message) {
        return showDialog(context, positive, negative,
                title != null ? title : context.getString(R.string.network_unavailable),
                message != null ? message : context.getString(R.string.no_network_please_check));
    }

    public static VDialog showNetworkDialog(Context context, DialogActionCallback positive, DialogActionCallback negative, CharSequence title, CharSequence message) {
        return showNoNetworkDialog(context, positive, negative, title, message);
    }

    /** A message with one button that closes it; listener, when given, hears the click. */
    public static VDialog showMessageDialog(Context context, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener, String title, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.confirm), listener != null ? listener : (d, which) -> d.dismiss());
        if (dismissListener != null) {
            builder.setDismissListener(dismissListener);
        }
        VDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** Asks to confirm; listener hears both buttons. An earlier dialog still showing is closed. */
    public static VDialog showConfirmDialog(Context context, VDialog dialog, DialogInterface.OnClickListener listener, CharSequence title, CharSequence message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setTitle(title);
        builder.setMessageSequence(message);
        builder.setPositiveButton(context.getString(R.string.confirm), listener);
        builder.setNegativeButton(context.getString(R.string.cancel), listener);
        VDialog confirmDialog = builder.create();
        confirmDialog.show();
        return confirmDialog;
    }

    /** A notice with one button of the caller's text; listener hears the click. */
    public static VDialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence buttonText, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setTitle(title);
        builder.setMessageSequence(message);
        builder.setPositiveButton(buttonText, listener);
        VDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** Confirmation with the caller's button texts. */
    public static VDialog showConfirmDialog(Context context, CharSequence message, CharSequence positiveText, CharSequence negativeText, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setMessageSequence(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, listener);
        VDialog confirmDialog = builder.create();
        confirmDialog.show();
        return confirmDialog;
    }

    private static DialogInterface.OnClickListener actionListener(DialogActionCallback action) {
        return (dialog, which) -> {
            dialog.dismiss();
            if (action != null) {
                action.requestEarbudInfo();
            }
        };
    }
}
