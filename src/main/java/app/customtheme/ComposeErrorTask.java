package app.customtheme;

import app.database.ViewHelper;

/**
 * Reports a compose failure with no path. The mode picks the message: 0 and 1 are file operation,
 * 2 and 4 are sticker compose, 3 is file move, and any other value is audio-track removal.
 */
public final class ComposeErrorTask implements Runnable {
    public final int mode;
    public final ViewHelper owner;

    public ComposeErrorTask(ViewHelper viewHelper, int i) {
        this.mode = i;
        this.owner = viewHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ViewHelper viewHelper = this.owner;
        switch (i) {
            case 0:
                viewHelper.onComposeResult(null, "File operation failed", true);
                return;
            case 1:
                viewHelper.onComposeResult(null, "File operation failed", true);
                return;
            case 2:
                viewHelper.onComposeResult(null, "Sticker compose failed", true);
                return;
            case 3:
                viewHelper.onComposeResult(null, "File move failed", true);
                return;
            case 4:
                viewHelper.onComposeResult(null, "Sticker compose failed", true);
                return;
            default:
                viewHelper.onComposeResult(null, "Remove audio track failed", true);
                return;
        }
    }
}
