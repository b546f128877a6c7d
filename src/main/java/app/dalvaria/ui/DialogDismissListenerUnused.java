package app.dalvaria.ui;

import android.content.DialogInterface;

import com.vivo.tws.privacy.view.PrivacyTermsDialogActivity;

/**
 * Branches of DialogDismissListener for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DialogDismissListenerUnused {

    /** The default kind: the privacy terms dialog now finishes from its own dismiss lambda. */
    private static void kindDefault(Object target, DialogInterface dialogInterface) {
        PrivacyTermsDialogActivity.invokeDismissFinish((PrivacyTermsDialogActivity) target, dialogInterface);
    }
}
