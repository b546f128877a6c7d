/*
 * Lets one Runnable class carry two different posted actions for a PrivacyContentActivity. The
 * stored mode picks the action: 0 calls runContentLoad, and every other value calls
 * runContentRefresh.
 */
package com.vivo.tws.privacy.view;

// Runs one of the activity's posted actions, chosen by mode
public final class PrivacyContentRunnable implements Runnable {
    public final int mode;
    public final PrivacyContentActivity activity;

    public PrivacyContentRunnable(PrivacyContentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        PrivacyContentActivity contentActivity = this.activity;
        switch (i) {
            case 0:
                PrivacyContentActivity.runContentLoad(contentActivity);
                return;
            // Any nonzero mode, including a negative one, falls through to the refresh action.
            default:
                PrivacyContentActivity.runContentRefresh(contentActivity);
                return;
        }
    }
}
