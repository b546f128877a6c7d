package app.customtheme;

import app.database.ViewHelper;

/**
 * Reports a successful compose with the given path and no error. Every mode makes the same call.
 */
public final class ComposeCallbackTask implements Runnable {
    public final int mode;
    public final ViewHelper owner;
    public final String path;

    public ComposeCallbackTask(ViewHelper viewHelper, String str, int i) {
        this.mode = i;
        this.owner = viewHelper;
        this.path = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ViewHelper viewHelper = this.owner;
        String str = this.path;
        switch (i) {
            case 0:
                viewHelper.onComposeResult(str, null, false);
                return;
            case 1:
                viewHelper.onComposeResult(str, null, false);
                return;
            default:
                viewHelper.onComposeResult(str, null, false);
                return;
        }
    }
}
