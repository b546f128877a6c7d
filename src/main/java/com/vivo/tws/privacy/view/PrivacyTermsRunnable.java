/*
 * Captures a PrivacyTermsActivity and a mode, so one Runnable class can carry two posted actions.
 * run passes the activity to runTermsLoad when mode is 0.
 */
package com.vivo.tws.privacy.view;

// Runs one of the activity's posted actions, chosen by mode
public final class PrivacyTermsRunnable implements Runnable {
    public final int mode;
    public final PrivacyTermsActivity activity;

    public PrivacyTermsRunnable(PrivacyTermsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        PrivacyTermsActivity termsActivity = this.activity;
        switch (i) {
            case 0:
                PrivacyTermsActivity.runTermsLoad(termsActivity);
                return;
            // Every other mode value, including negatives, calls runTermsRefresh.
            default:
                PrivacyTermsActivity.runTermsRefresh(termsActivity);
                return;
        }
    }
}
