/*
 * Bridges dialog key events to one of two static callbacks on PrivacyDemesticDialog, passing along
 * the stored onKeyDownListener. The callback's boolean is returned as it is, and under the Android
 * contract it tells the dialog whether the key was consumed.
 */
package com.vivo.tws.privacy.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Forwards dialog key events to the callback selected by mode
public final class PrivacyKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final PrivacyDemesticDialog.onKeyDownListener listener;

    public PrivacyKeyListener(PrivacyDemesticDialog.onKeyDownListener keyDownListener, int mode) {
        this.mode = mode;
        this.listener = keyDownListener;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        int i = this.mode;
        PrivacyDemesticDialog.onKeyDownListener keyDownListener = this.listener;
        switch (i) {
            case 0:
                return PrivacyDemesticDialog.onKeyCallBack(keyDownListener, dialogInterface, keyCode, keyEvent);
            // Every mode other than 0 uses the alternate callback.
            default:
                return PrivacyDemesticDialog.onAltKeyCallBack(keyDownListener, dialogInterface, keyCode, keyEvent);
        }
    }
}
