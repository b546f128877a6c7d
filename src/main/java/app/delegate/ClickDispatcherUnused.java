package app.delegate;

import android.view.View;

import com.vivo.tws.privacy.view.PermissionDetailActivity;
import com.vivo.tws.privacy.view.PrivacyContentActivity;
import com.vivo.tws.privacy.view.PrivacyDemesticTermsActivity;
import com.vivo.tws.privacy.view.PrivacyTermsActivity;

/**
 * Branches of ClickDispatcher for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ClickDispatcherUnused {

    /** Kinds 21 to 24: the privacy screens now close from their own toolbar lambdas. */
    private static void onClick(int type, Object target, View view) {
        switch (type) {
            case 21:
                PermissionDetailActivity.handleNavigationClick((PermissionDetailActivity) target, view);
                return;
            case 22:
                PrivacyContentActivity.onToolbarBackClick((PrivacyContentActivity) target, view);
                return;
            case 23:
                PrivacyDemesticTermsActivity.handleNavigationClick((PrivacyDemesticTermsActivity) target, view);
                return;
            case 24:
                PrivacyTermsActivity.invokeToolbarNavigation((PrivacyTermsActivity) target, view);
                return;
        }
    }
}
