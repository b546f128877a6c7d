package com.vivo.service.upgrade.earbud.install;

import com.vivo.tws.quickstart.QuickStartManager;

import base.AppContextHolder;

/**
 * Runs one file-path action, chosen by actionCode.
 */
public final class PathActionRunnable implements Runnable {
    public final int actionCode;

    public final String filePath;

    public PathActionRunnable(String str, int i) {
        this.actionCode = i;
        this.filePath = str;
    }

    @Override
    public final void run() {
        // Code 0 deletes the file at the path and code 1 adds the shortcut with this id to the
        // assistant's entrance. Every other code removes it from there.
        switch (this.actionCode) {
            case 0:
                UpgradePolicyHelper.invokeDeleteFileAtPath(this.filePath);
                break;
            case 1:
                QuickStartManager.INSTANCE.updateShortcut(AppContextHolder.application.getApplicationContext(), this.filePath, true);
                break;
            default:
                QuickStartManager.INSTANCE.updateShortcut(AppContextHolder.application.getApplicationContext(), this.filePath, false);
                break;
        }
    }
}
