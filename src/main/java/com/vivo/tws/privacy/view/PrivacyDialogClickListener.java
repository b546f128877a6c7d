/*
 * Lets one DialogInterface.OnClickListener class serve two dialog buttons. The mode fixed at
 * construction picks a static handler on PrivacyDemesticDialog, and the stored dialog, the
 * DialogInterface and the button index are passed to it unchanged.
 */
package com.vivo.tws.privacy.view;

import android.content.DialogInterface;

// Forwards dialog button clicks to the handler selected by mode
public final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PrivacyDemesticDialog dialog;

    public PrivacyDialogClickListener(PrivacyDemesticDialog privacyDialog, int mode) {
        this.mode = mode;
        this.dialog = privacyDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = this.mode;
        PrivacyDemesticDialog privacyDialog = this.dialog;
        switch (i) {
            case 0:
                PrivacyDemesticDialog.onConfirmButtonClick(privacyDialog, dialogInterface, which);
                return;
            // Mode 0 goes to the confirm handler; any other value, not only 1, goes to the cancel
            // handler.
            default:
                PrivacyDemesticDialog.onCancelButtonClick(privacyDialog, dialogInterface, which);
                return;
        }
    }
}
