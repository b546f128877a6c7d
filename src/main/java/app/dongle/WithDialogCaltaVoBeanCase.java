/*
 * Bean case for the dialog-hosted view. It holds the dialog handed over by ViewServiceTask and
 * hides that dialog before asking the window manager to dismiss a locked keyguard. It also skips
 * the process-kill check, so destroy only unregisters and clears references.
 */
package app.dongle;

import app.caltavo.dialog.CaltaVoDialog;
import app.msg.CaltaVoViewModel;
import logutil.TwsLogUtils;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;

public final class WithDialogCaltaVoBeanCase extends CaltaVoBeanCase {
    public CaltaVoDialog dialog;
    public IWindowManager windowManager;
    /**
     * Set to true when the dialog is hidden for unlocking; nothing in this class clears it.
     */
    public boolean dismissedForKeyguard;

    @Override
    public final void clickWhenLock(Context context) {
        KeyguardManager keyguardManager = this.keyguardManager;
        TwsLogUtils.logInfo("WithDialogTwsCaltaVoBeanCase", "onClick isClickButton , isKeyguardLocked == " + keyguardManager.isKeyguardLocked());
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            try {
                // The dialog is hidden only when the device is locked, not merely when the
                // keyguard is showing. hide keeps the dialog object so it can be shown again.
                if (keyguardManager.isDeviceLocked()) {
                    CaltaVoDialog caltaVoDialog = this.dialog;
                    if (caltaVoDialog != null && caltaVoDialog.isShowing()) {
                        this.dialog.hide();
                        this.dismissedForKeyguard = true;
                    }
                }
                // The window manager proxy is fetched on first use and cached until destroy drops
                // it.
                if (this.windowManager == null) {
                    this.windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
                }
                this.windowManager.dismissKeyguard(null, null);
                TwsLogUtils.logInfo("WithDialogTwsCaltaVoBeanCase", "clickWhenLock success");
            } catch (RemoteException e) {
                TwsLogUtils.logError("WithDialogTwsCaltaVoBeanCase", "clickWhenLock", e);
            }
        }
    }

    /**
     * Empty, so destroy here never decrements the shared limit or ends the process.
     */
    @Override
    public final void checkMainActivityAlive() {
    }

    @Override
    public final void destroy() {
        super.destroy();
        this.windowManager = null;
        this.dialog = null;
    }

    public WithDialogCaltaVoBeanCase(CaltaVoViewModel caltaVoViewModel, Application application) {
        super(caltaVoViewModel, application);
    }
}
