/*
 * Lets one View.OnClickListener class serve two click sources on PrivacyTermsListActivity by
 * storing the activity and a mode. Mode 0, used by the toolbar navigation, calls the navigation
 * dispatcher, which finishes the activity. Any other mode calls the find-earphone dispatcher,
 * which shows the confirmation dialog.
 */
package com.vivo.tws.privacy.view;

import android.view.View;

// Forwards clicks to the activity handler selected by mode
public final class PrivacyTermsListClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacyTermsListActivity activity;

    public PrivacyTermsListClickListener(PrivacyTermsListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        PrivacyTermsListActivity listActivity = this.activity;
        switch (i) {
            case 0:
                PrivacyTermsListActivity.dispatchNavigationClick(listActivity, view);
                return;
            default:
                PrivacyTermsListActivity.dispatchFindEarphoneClick(listActivity, view);
                return;
        }
    }
}
